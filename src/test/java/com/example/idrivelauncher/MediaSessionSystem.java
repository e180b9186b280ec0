package com.example.idrivelauncher;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Process;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-side stand-in for Android's media session service, which Robolectric lacks. It plays the system's part only:
 * it binds MediaServiceBrowser for PlayerActivity's MediaBrowserCompat, hands transport controls and media buttons
 * to the service's session the way the system does (through the session's callback binder), and starts the service
 * for a MEDIA_BUTTON broadcast. The app's code runs unchanged. Tests using it register the two shadows below.
 */
public final class MediaSessionSystem {

    /**
     * Session of the last started service; send() delivers into it, so startService must run
     * before any transport control or media key.
     */
    private static MediaSession session;

    private MediaSessionSystem() {
    }

    /** Creates MediaServiceBrowser and lets a bindService for it reach the service's binder, as the system does. */
    static MediaServiceBrowser startService() {
        Application app = RuntimeEnvironment.getApplication();
        MediaServiceBrowser service = Robolectric.setupService(MediaServiceBrowser.class);
        // Ties the service's component to the binder it returns for SERVICE_INTERFACE, so
        // MediaBrowserCompat's bindService connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaServiceBrowser.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // Read by reflection, so renaming this field in MediaServiceBrowser breaks every playback
        // test.
        MediaSessionCompat sessionCompat = ReflectionHelpers.getField(service, "mMediaSessionCompat");
        // The framework session under the compat wrapper; its callback stub is where send() hands
        // commands in.
        session = (MediaSession) sessionCompat.getMediaSession();
        return service;
    }

    /** A media key pressed on the head unit: the MEDIA_BUTTON broadcast to the manifest's MediaButtonReceiver. */
    static void pressMediaKey(MediaServiceBrowser service, int keyCode) {
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // The receiver turns the broadcast into a service start that Robolectric only records, so
        // it is looked up and delivered by hand.
        new MediaButtonReceiver().onReceive(app, broadcast);
        Intent started;
        // Recorded starts are skipped until the one carrying ACTION_MEDIA_BUTTON; if none was
        // recorded, started is null and the loop ends in an exception.
        do {
            started = shadowOf(app).getNextStartedService();    // the bind of the MediaBrowser was handled already
        } while (!Intent.ACTION_MEDIA_BUTTON.equals(started.getAction()));
        // Flags 0 and start id 1, as for a plain start.
        service.onStartCommand(started, 0, 1);
    }

    private static void send(String method, Object... extra) {
        Object callback = ReflectionHelpers.getField(session, "mCbStub");
        // Three leading parameters (package, pid, uid) plus one per (Class, value) pair in extra;
        // onMediaButton's three pairs make six.
        ReflectionHelpers.ClassParameter<?>[] parameters = new ReflectionHelpers.ClassParameter<?>[3 + extra.length / 2];
        parameters[0] = from(String.class, RuntimeEnvironment.getApplication().getPackageName());
        parameters[1] = from(int.class, Process.myPid());
        parameters[2] = from(int.class, Process.myUid());
        for (int i = 0; i < extra.length; i += 2) {
            parameters[3 + i / 2] = from((Class<?>) extra[i], extra[i + 1]);
        }
        ReflectionHelpers.callInstanceMethod(callback, method, parameters);
    }

    /** The system's part of MediaController.TransportControls: hand the command to the session. */
    @Implements(MediaController.TransportControls.class)
    public static class TransportControlsShadow {

        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void skipToNext() {
            send("onNext");
        }

        @Implementation
        protected void skipToPrevious() {
            send("onPrevious");
        }
    }

    /** The system's part of MediaController.dispatchMediaButtonEvent: hand the key to the session. */
    @Implements(MediaController.class)
    public static class ControllerShadow extends ShadowMediaController {

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            send("onMediaButton", Intent.class, intent, int.class, 0, ResultReceiver.class, null);
            // The key always counts as handled.
            return true;
        }
    }
}
