/*
 * Runs audio playback as a media browser service. A media session receives transport commands and
 * media button intents, and its callback drives the static MediaPlayer held in MusicPlayer, whose
 * playList and cursor choose the track. onCreate builds the player before the session, so the
 * callbacks find both ready. Loading is asynchronous: onPlay sets a data source and calls
 * prepareAsync, onPrepared records currentSong and starts playback, and onCompletion advances
 * through the skip callback. The paused and focusPaused flags are shared by the callback and the
 * audio focus listener, and decide whether play resumes or reloads and whether regaining focus
 * resumes.
 */
package com.example.idrivelauncher;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import java.util.List;

public class MediaServiceBrowser extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Set by a pause command; onPlay resumes in place only while this is true and currentSong
     * still matches the cursor entry, otherwise it reloads.
     */
    private boolean paused = false;
    /**
     * True only when a focus loss paused a player that was playing; AUDIOFOCUS_GAIN resumes
     * playback only in that case.
     */
    private boolean focusPaused = false;
    private MediaSessionCompat mMediaSessionCompat;

    private AudioManager audioManager;

    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            System.out.println("MediaServiceBrowser: onPlay()");
            super.onPlay();
            // Without granted audio focus the command is dropped and the session state is left
            // unchanged.
            if (!successfullyRetrievedAudioFocus()) {
                return;
            } else {

                // Comparing IDs means that moving the cursor while paused forces a reload of the
                // new entry instead of resuming the old track.
                if (paused && MusicPlayer.currentSong.getID() == MusicPlayer.playList.get(MusicPlayer.cursor).getID()) {
                    mMediaSessionCompat.setActive(true);
                    paused = false;
                    MusicPlayer.mMediaPlayer.start();
                    setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                } else {
                    if (MusicPlayer.playList != null) {
                        setMediaPlaybackState(PlaybackStateCompat.STATE_NONE);

                        mMediaSessionCompat.setActive(true);
                        // reset returns the player to its idle state, which setDataSource
                        // requires; the state is reported as playing before onPrepared actually
                        // starts it.
                        MusicPlayer.mMediaPlayer.reset();
                        try {
                            MusicPlayer.mMediaPlayer.setDataSource(MusicPlayer.playList.get(MusicPlayer.cursor).path);
                            MusicPlayer.mMediaPlayer.prepareAsync();
                            setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR);
                        }
                    }
                    // Shows the title at the cursor; any exception here is swallowed so it cannot
                    // interrupt playback.
                    try {
                        Toast.makeText(getApplicationContext(), MusicPlayer.playList.get(MusicPlayer.cursor).title, Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                }
            }
        }

        @Override
        public void onPause() {
            System.out.println("MediaServiceBrowser: onPause()");
            super.onPause();
            if (MusicPlayer.mMediaPlayer.isPlaying()) {
                MusicPlayer.mMediaPlayer.pause();
            }
            // Lets the next onPlay resume the loaded track rather than reload it.
            paused = true;
            focusPaused = false; // the user's pause: regaining audio focus does not resume
            setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            try {
                Toast.makeText(getApplicationContext(), "Pause", Toast.LENGTH_SHORT).show();
            }catch (Exception e){

            }
        }

        @Override
        public void onSkipToNext() {
            System.out.println("MediaServiceBrowser: onSkipToNext()");
            super.onSkipToNext();
            if (MusicPlayer.playList != null) {
                // Wraps to the first track after the last, e.g. with 3 tracks cursor 2 becomes 3
                // and then 0, before onPlay loads the entry.
                MusicPlayer.setCursor(MusicPlayer.cursor + 1);
                if (MusicPlayer.cursor >= MusicPlayer.playList.size()) {
                    MusicPlayer.setCursor(0);
                }
                onPlay();
            }
        }

        @Override
        public void onSkipToPrevious() {
            System.out.println("MediaServiceBrowser: onSkipToPrevious()");
            super.onSkipToPrevious();
            if (MusicPlayer.playList != null) {
                // Stops at the first track instead of wrapping, so at cursor 0 the first entry is
                // played again.
                if (MusicPlayer.cursor > 0) {
                    MusicPlayer.setCursor(MusicPlayer.cursor - 1);
                }
                onPlay();
            }
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }

    };

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Runs once prepareAsync completes; only here does currentSong become the cursor entry,
        // which the resume check in onPlay compares against.
        System.out.println("MediaServiceBrowser: onPrepared() Song: " + MusicPlayer.playList.get(MusicPlayer.cursor).title);
        MusicPlayer.currentSong = MusicPlayer.playList.get(MusicPlayer.cursor);
        paused = false;
        mediaPlayer.start();
        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onCreate() {
        System.out.println("MediaServiceBrowser: onCreate()");
        super.onCreate();
        // Must exist before any play command, since onPlay requests focus through it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initMediaPlayer();
        initMediaSession();

    }

    @Override
    public void onDestroy() {
        System.out.println("MediaServiceBrowser: onDestroy()");
        super.onDestroy();
    }

    private void initMediaPlayer() {
        System.out.println("MediaServiceBrowser: initMediaPlayer()");
        // The player is shared through MusicPlayer, and this service registers for its prepared
        // and completion events.
        MusicPlayer.mMediaPlayer = new MediaPlayer();
        MusicPlayer.mMediaPlayer.setOnPreparedListener(this);
        MusicPlayer.mMediaPlayer.setOnCompletionListener(this);
    }

    private void initMediaSession() {
        System.out.println("MediaServiceBrowser: initMediaSession()");
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "Tag", mediaButtonReceiver, null);

        mMediaSessionCompat.setCallback(mMediaSessionCallback);
        // These flags let the session receive hardware media buttons and transport controls.
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        // Media button broadcasts go to MediaButtonReceiver, which hands them back to this
        // service's onStartCommand.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
        mMediaSessionCompat.setMediaButtonReceiver(pendingIntent);

        // Publishing the token lets connected browsers build a controller for this session.
        setSessionToken(mMediaSessionCompat.getSessionToken());
    }

    /**
     * A playing state offers pause and any other state offers play; both offer play/pause and
     * skipping, with unknown position and speed 0.
     */
    private void setMediaPlaybackState(int state) {
        System.out.println("MediaServiceBrowser: setMediaPlaybackState()");
        PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            playbackStateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        } else {
            playbackStateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        }
        playbackStateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        mMediaSessionCompat.setPlaybackState(playbackStateBuilder.build());
    }

    private boolean successfullyRetrievedAudioFocus() {
        System.out.println("MediaServiceBrowser: successfullyRetrievedAudioFocus()");
        // Requests lasting focus on the music stream; this object then receives later focus
        // changes.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        System.out.println("MediaServiceBrowser: onGetRoot()");
        // Only this app's own package gets a root; any other client is refused with null.
        if (TextUtils.equals(clientPackageName, getPackageName())) {
            return new BrowserRoot(getString(R.string.app_name), null);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        System.out.println("MediaServiceBrowser: onLoadChildren()");
        // No browsable items are offered; every parent receives null.
        result.sendResult(null);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        System.out.println("MediaServiceBrowser: onAudioFocusChange()");

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // The flag is set only if playback was running, so a user pause stays paused when
                // focus returns.
                if (MusicPlayer.mMediaPlayer.isPlaying()) {
                    MusicPlayer.mMediaPlayer.pause();
                    focusPaused = true;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (MusicPlayer.mMediaPlayer.isPlaying()) {
                    MusicPlayer.mMediaPlayer.pause();
                    focusPaused = true;
                }
                // falls through to lower the volume as well

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducks to 30% volume; after a transient loss this also runs, so the volume is
                // lowered while paused too.
                if (MusicPlayer.mMediaPlayer != null) {
                    MusicPlayer.mMediaPlayer.setVolume(0.3f, 0.3f);
                }
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                if (MusicPlayer.mMediaPlayer == null) return;

                // Resumes only playback that a focus loss paused, and restores full volume in
                // every case.
                if (!MusicPlayer.mMediaPlayer.isPlaying() && focusPaused) {
                    MusicPlayer.mMediaPlayer.start();
                    focusPaused = false;
                }
                MusicPlayer.mMediaPlayer.setVolume(1.0f, 1.0f);
                break;
        }
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        System.out.println("MediaServiceBrowser: onCompletion()");

        // Stepping back one first makes onSkipToNext land on the finished track again, e.g. cursor
        // 4 goes to 3 and back to 4.
        if (MusicPlayer.loopMode) {
            MusicPlayer.setCursor(MusicPlayer.cursor - 1);
            mMediaSessionCallback.onSkipToNext();
        } else {
            mMediaSessionCallback.onSkipToNext();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("MediaServiceBrowser: onStartCommand()");
        // Hands media button intents to the session, which turns them into calls on the callback
        // above.
        MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent);
        return super.onStartCommand(intent, flags, startId);
    }

}
