package com.example.idrivelauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

// Helpers shared by the tests: the app's statics outlive a Robolectric test, so each test starts from a first start.
final class TestSupport {

    /** The task's back stack, top last, and which of its activities are paused under another. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static final Set<ActivityController<?>> paused = new HashSet<>();

    private TestSupport() {
    }

    /**
     * Screens are forgotten, not destroyed; each field goes back to its value on a first start.
     */
    static void resetApp() {
        screens.clear();
        paused.clear();
        Main.mode = 0;
        Main.viewMode = 0;
        Main.noAnim = false;
        Main.appArray = null;
        Main.homeShortcuts = Main.multimediaShortcuts = Main.navigationShortcuts = Main.connectedDriveShortcuts = null;
        Main.context = null;
        Main.selectedPackage = Main.selectedName = "";
        Menu.mode = 0;
        ReflectionHelpers.setStaticField(MenuActivity.class, "rename", false);
        ReflectionHelpers.setStaticField(MenuActivity.class, "addAll", false);

        MusicPlayer.playList = new ArrayList<>();
        MusicPlayer.songList = new ArrayList<>();
        MusicPlayer.favouritesLists = new ArrayList<>();
        MusicPlayer.shuffleMode = MusicPlayer.playIntent = MusicPlayer.loopMode = false;
        MusicPlayer.cursor = 0;
        MusicPlayer.mMediaPlayer = null;
        MusicPlayer.playerName = "Musik Kollektion";
        MusicPlayer.mode = 2;
        MusicPlayer.artistMode = MusicPlayer.albumMode = MusicPlayer.favouritesMode = 1;
        MusicPlayer.parentFolder = MusicPlayer.currentArtist = MusicPlayer.currentAlbum = MusicPlayer.currentFavourite = "";
        MusicPlayer.viewModePlayer = MusicPlayer.listCheckMode = MusicPlayer.plsUpdateView = false;
        MusicPlayer.listOrderChanged = MusicPlayer.dontMakeSlideAnimation = false;
        MusicPlayer.currentSong = null;
        MusicPlayer.mediaBrowserCompat = null;
        MusicPlayer.mediaControllerCompat = null;
        MusicPlayer.tempList = MusicPlayer.tempListFull = null;
        MusicPlayer.context = null;
    }

    /** Runs the main looper past the screens' fade-in animations, after which the lists take clicks. */
    static void idle() {
        // Reaping first means a screen that finished during the last step is gone before the
        // looper runs.
        reapFinished();
        // Three seconds covers the fade-in; shorter idling leaves the lists ignoring clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The texts of a list's rows, as its adapter shows them. */
    static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes a fresh row each time; the row layout must hold R.id.label.
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.label);
            labels.add(label.getText().toString());
        }
        return labels;
    }

    /** Installs a launchable app, as the head unit's package manager lists it. */
    static void installApp(String label, String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Start");
        // The label is set on the stored info and written back with addOrUpdateActivity, so the
        // package manager reports it.
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        pm.addOrUpdateActivity(info);
        // Without the MAIN and LAUNCHER filter, a launcher query does not list the app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** Starts the activity that a screen asked for, as the system would, and idles past its fade-in. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Peek before assertStarted, because assertStarted takes the intent off the queue and it
        // would then be gone for the launch.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertStarted(from, expected);
        return launch(expected, intent);
    }

    /** The activity that a screen asked for, not started (PlayerActivity needs the media session's system part). */
    static void assertStarted(Activity from, Class<?> expected) {
        // This consumes the intent, so the next call sees the next started activity, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, was " + intent);
        }
    }

    /** Starts an activity through its lifecycle over the paused top one, as the system does, and idles past its fade-in. */
    static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // Screens that finished during the last step are dropped first, so the new one goes over
        // the screen actually showing.
        reapFinished();
        // The add fails if the top is already paused, so a screen is never paused twice.
        if (!screens.isEmpty() && paused.add(top())) {
            top().pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** The system's part: a finished activity is destroyed, its window goes away and the one below resumes. */
    private static void reapFinished() {
        for (Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (controller.get().isFinishing()) {
                // A finishing screen not yet paused must go through pause before stop and destroy;
                // one already paused under another skips it.
                if (!paused.remove(controller)) controller.pause();
                controller.stop().destroy();
                it.remove();
            }
        }
        // Only a screen that was paused under a removed one is resumed; an already running top is
        // left alone.
        if (!screens.isEmpty() && paused.remove(top())) {
            top().resume();
        }
    }

    private static ActivityController<?> top() {
        return screens.get(screens.size() - 1);
    }

    static void uninstallApp(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Same component name as installApp builds, package plus ".Start".
        pm.removeActivity(new ComponentName(packageName, packageName + ".Start"));
        pm.removePackage(packageName);
    }

    /** A tap on a row, then the time a person takes before the next one. */
    static void click(ListView list, int position) {
        // Both position and id are the row's position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    static void click(ListView list, String label) {
        click(list, position(list, label));
    }

    static void longClick(ListView list, String label) {
        int position = position(list, label);
        // The view passed is null, so this works only while the listener ignores its view
        // argument.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    private static int position(ListView list, String label) {
        int position = labels(list).indexOf(label);
        if (position < 0) {
            // The message lists the rows that exist, to show what was there instead.
            throw new AssertionError("no row \"" + label + "\" in " + labels(list));
        }
        return position;
    }

    /**
     * Music on the external storage, as a person would have it: tagged files in two folders, one file without tags,
     * one in an "Android" folder and one that is no music. Each music file is known to Robolectric's MediaPlayer.
     */
    static void putMusicFiles() {
        put("Music/zebra.mp3", "Zebra", "Anna", "Eins", 200_000);
        put("Music/apfel.mp3", "Apfel", "Anna", "Zwei", 185_000);
        put("Music/mond.flac", "Mond", "Anna", null, 61_000);
        put("Music/d.wav", null, null, null, 30_000);
        put("Other/berg.mp3", "Berg", "Bernd", "Eins", 90_000);
        put("Other/wind.mp3", "Wind", "Bernd", null, 125_000);
        put("Android/media/x.mp3", "Versteckt", "Anna", "Eins", 1_000);
        put("Music/notes.txt", "Notiz", "Anna", "Eins", 1_000);
    }

    static String path(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath).getAbsolutePath();
    }

    /**
     * A null tag is not registered, so the file has no such tag; the file itself stays empty.
     */
    private static void put(String relativePath, String title, String artist, String album, int durationMs) {
        File file = new File(path(relativePath));
        try {
            file.getParentFile().mkdirs();
            // An existing file is kept; createNewFile then only returns false.
            file.createNewFile();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Metadata and media info are keyed by the absolute path, which must match the path the
        // scanner opens.
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        if (title != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        if (artist != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        if (album != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The library as "Bibliothek aktualisieren" leaves it: the files put, scanned by SongFinder. */
    static void scannedLibrary() {
        putMusicFiles();
        // The context is set first because it is handed to SongFinder; run() scans on the test
        // thread.
        MusicPlayer.context = RuntimeEnvironment.getApplication();
        new SongFinder(MusicPlayer.context).run();
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    /** The player menu's "Musik Kollektion" (Menu.mode 12), as the player's options button opens it. */
    static MenuActivity collectionMenu() {
        // Set before the launch so it is in place when the screen is created.
        Menu.mode = 12;
        return launch(MenuActivity.class, null);
    }

    /** MusicActivity as the collection menu's entry opens it. */
    static MusicActivity browse(String entry) {
        MenuActivity menu = collectionMenu();
        click(menu.findViewById(R.id.listview), entry);
        return follow(menu, MusicActivity.class);
    }
}
