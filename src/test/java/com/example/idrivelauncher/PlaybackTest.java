/*
 * Plays titles end to end: a title tapped in MusicActivity opens PlayerActivity, and
 * MediaServiceBrowser plays it through the static MusicPlayer.mMediaPlayer. Robolectric's shadow
 * of that player exposes its data source and volume. Media keys go through
 * MediaSessionSystem.pressMediaKey and the two shadows registered in @Config, which pass them on
 * to the service's session. Effects that take time, such as a title ending, a loop or the screens'
 * clock updates, are reached by idling the main looper for a set duration, not by waiting. Before
 * each test, libraryScanned resets state, loads the scanned library and starts the service.
 */
package com.example.idrivelauncher;

import static com.example.idrivelauncher.TestSupport.click;
import static com.example.idrivelauncher.TestSupport.follow;
import static com.example.idrivelauncher.TestSupport.labels;
import static com.example.idrivelauncher.TestSupport.tap;
import static com.example.idrivelauncher.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// Jobs 8-10: playback through PlayerActivity, MediaServiceBrowser and MusicPlayer; media keys and audio focus;
// the player menu. MediaSessionSystem plays the system's media session part.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionSystem.TransportControlsShadow.class, MediaSessionSystem.ControllerShadow.class})
public class PlaybackTest {

    // The six library titles in sorted order, which is also the queue after tapping any title in
    // "Alle Titel".
    private static final List<String> ALL_TITLES = Arrays.asList("Apfel", "Berg", "d.wav", "Mond", "Wind", "Zebra");

    // A fresh service each test; pressMediaKey hands the MEDIA_BUTTON start command to this
    // instance.
    private MediaServiceBrowser service;

    @Before
    public void libraryScanned() {
        TestSupport.resetApp();
        TestSupport.scannedLibrary();
        // Started before any play call, so the player's MediaBrowserCompat finds the service when
        // it binds.
        service = MediaSessionSystem.startService();
    }

    /** "Alle Titel", a title tapped: the player opens and the service plays it. */
    private static PlayerActivity play(String title) {
        MusicActivity music = TestSupport.browse("Alle Titel");
        click(music.findViewById(R.id.main_listview), title);
        return follow(music, PlayerActivity.class);
    }

    /** The player's options button: the player menu (Menu.mode 1). */
    private static MenuActivity playerMenu(PlayerActivity player) {
        tap(player, R.id.options_button);
        return follow(player, MenuActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ShadowMediaPlayer mediaPlayer() {
        return shadowOf(MusicPlayer.mMediaPlayer);
    }

    private static void swipe(View view, float fromX, float toX) {
        // Sends a down and an up event at y 10, 10 ms apart. From 300 to 100 (right to left) skips
        // to the next title, and 100 to 300 goes back one, as the swipe test shows. idle lets the
        // title update land before the checks.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 10, 0));
        TestSupport.idle();
    }

    @Test
    public void playerPlaysTheTappedTitleAndShowsIt() {
        PlayerActivity player = play("Mond");

        assertTrue(MusicPlayer.mMediaPlayer.isPlaying());
        // The data source is the file path, mond.flac, while the label shows the tagged title
        // "Mond".
        assertEquals(DataSource.toDataSource(TestSupport.path("Music/mond.flac")), mediaPlayer().getDataSource());
        assertEquals("Mond", text(player, R.id.title_label));
        assertEquals("Anna", text(player, R.id.artist_label));
        assertEquals("Music", text(player, R.id.album_label));
        // "4/6" is the cursor plus one over the queue length: Mond is at index 3 of 6.
        assertEquals("4/6", text(player, R.id.track_number));
        assertEquals("01:01", text(player, R.id.duration));
        // The home screen's title view shows the title now playing.
        assertEquals("Mond", text(TestSupport.launch(MainActivity.class, null), R.id.title));

        Bitmap cover = ((BitmapDrawable) ((ImageView) player.findViewById(R.id.album_art)).getDrawable()).getBitmap();
        // The cover is drawn 1.5 times as tall as it is wide: a width of 200 gives a height of
        // 300.
        assertEquals(cover.getWidth() * 3 / 2, cover.getHeight());

        SeekBar seekBar = player.findViewById(R.id.seekBar);
        // Calls the listener directly with fromUser true, as a drag would. The regex accepts 00:30
        // to 00:39, so a few seconds of playback after the seek cannot fail the check.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
        TestSupport.idle();
        assertTrue(text(player, R.id.progress), text(player, R.id.progress).matches("00:3\\d"));
    }

    @Test
    public void swipesSkipAndTheFullViewPlaysATappedQueueEntry() {
        PlayerActivity player = play("Mond");

        swipe(player.findViewById(R.id.album_art), 300, 100);
        assertEquals("Wind", MusicPlayer.currentSong.title);
        assertEquals("Wind", text(player, R.id.title_label));
        swipe(player.findViewById(R.id.album_art), 100, 300);
        assertEquals("Mond", MusicPlayer.currentSong.title);

        // Tapping the track number swaps the player's view for the queue list inside the same
        // activity. Tapping an entry there plays it, and tapping the album art brings the full
        // view back.
        tap(player, R.id.track_number);
        ListView queue = player.findViewById(R.id.main_listview);
        assertEquals(ALL_TITLES, labels(queue));
        click(queue, "Apfel");
        assertEquals("Apfel", MusicPlayer.currentSong.title);
        assertEquals("Apfel", text(player, R.id.title_label));

        tap(player, R.id.album_art);
        assertNotNull(player.findViewById(R.id.track_number));
    }

    @Test
    public void atTheEndOfATitleTheNextPlaysWrappingAtTheQueuesEnd() {
        play("Zebra");
        // Idling 200 s runs past Zebra's end. Zebra is last in the queue, so the cursor wraps to 0
        // and Apfel plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));

        assertEquals(0, MusicPlayer.cursor);
        assertEquals("Apfel", MusicPlayer.currentSong.title);
        assertTrue(MusicPlayer.mMediaPlayer.isPlaying());
    }

    @Test
    public void withLoopOnTheSameTitlePlaysAgain() {
        MenuActivity menu = playerMenu(play("Mond"));
        click(menu.findViewById(R.id.listview), "Loop : Aus");
        // The loop entry changes its own label at index 3 of the player menu.
        assertEquals("Loop : An", labels(menu.findViewById(R.id.listview)).get(3));

        // left is the time still to play in ms. Idling one second past it reaches the title's end,
        // and with loop on, playback starts Mond again near position 0.
        int left = MusicPlayer.mMediaPlayer.getDuration() - MusicPlayer.mMediaPlayer.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left + 1000));
        assertEquals("Mond", MusicPlayer.currentSong.title);
        assertTrue(MusicPlayer.mMediaPlayer.isPlaying());
        assertTrue(MusicPlayer.mMediaPlayer.getCurrentPosition() < 5000);
    }

    @Test
    public void mediaKeysPauseResumeAndSkip() {
        play("Mond");

        // Each key is followed by idle so that the session's callbacks and screen updates run
        // before the check. Next from Mond gives Wind in queue order, and Previous returns to
        // Mond.
        MediaSessionSystem.pressMediaKey(service, KeyEvent.KEYCODE_MEDIA_PAUSE);
        TestSupport.idle();
        assertFalse(MusicPlayer.mMediaPlayer.isPlaying());
        MediaSessionSystem.pressMediaKey(service, KeyEvent.KEYCODE_MEDIA_PLAY);
        TestSupport.idle();
        assertTrue(MusicPlayer.mMediaPlayer.isPlaying());
        assertEquals("Mond", MusicPlayer.currentSong.title);

        MediaSessionSystem.pressMediaKey(service, KeyEvent.KEYCODE_MEDIA_NEXT);
        TestSupport.idle();
        assertEquals("Wind", MusicPlayer.currentSong.title);
        MediaSessionSystem.pressMediaKey(service, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        TestSupport.idle();
        assertEquals("Mond", MusicPlayer.currentSong.title);
    }

    @Test
    public void audioFocusLossPausesDuckingLowersGainResumes() {
        play("Mond");
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener from the last focus request is the one the app registered when it started
        // playing.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(MusicPlayer.mMediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MusicPlayer.mMediaPlayer.isPlaying());

        // A loss that allows ducking lowers the volume to 0.3 instead of pausing, and gain sets it
        // back to 1.0.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.3f, mediaPlayer().getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, mediaPlayer().getLeftVolume(), 0.001f);

        // A pause by the user during a transient loss must win: the next gain does not resume
        // playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        MediaSessionSystem.pressMediaKey(service, KeyEvent.KEYCODE_MEDIA_PAUSE);
        TestSupport.idle();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse("the user's pause stays", MusicPlayer.mMediaPlayer.isPlaying());
    }

    @Test
    public void shuffleKeepsThePlayingTitleAndOffSortsByTitle() {
        MenuActivity menu = playerMenu(play("Mond"));
        ListView entries = menu.findViewById(R.id.listview);
        // Shuffle and Loop sit at indexes 2 and 3, and clicking one changes its label in place.
        assertEquals(Arrays.asList("Musik Kollektion", "Favoriten", "Shuffle : Aus", "Loop : Aus"), labels(entries));

        click(entries, "Shuffle : Aus");
        assertEquals("Shuffle : An", labels(entries).get(2));
        assertEquals("Mond", MusicPlayer.playList.get(MusicPlayer.cursor).title);
        // Sorting the shuffled queue gives ALL_TITLES again, so shuffling kept the same six titles
        // with none lost or repeated.
        List<String> shuffled = new ArrayList<>(titles(MusicPlayer.playList));
        shuffled.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(ALL_TITLES, shuffled);

        click(entries, "Shuffle : An");
        // Turning shuffle off sorts the queue by title again, and the cursor follows Mond back to
        // index 3.
        assertEquals(ALL_TITLES, titles(MusicPlayer.playList));
        assertEquals(3, MusicPlayer.cursor);
    }

    @Test
    public void shuffleWithNoSavedCursorSwitchesTheModeOnly() {
        // The queue is set and then the statics are reset, so shuffle finds no saved cursor after
        // the relaunch. It then turns the mode on but leaves the queue in title order.
        MusicPlayer.setPlayList(new ArrayList<>(MusicPlayer.songList), "Alle Titel");
        TestSupport.resetApp();
        TestSupport.launch(MainActivity.class, null);
        Menu.mode = 1;
        ListView entries = TestSupport.launch(MenuActivity.class, null).findViewById(R.id.listview);

        click(entries, "Shuffle : Aus");
        assertEquals("Shuffle : An", labels(entries).get(2));
        assertEquals(ALL_TITLES, titles(MusicPlayer.playList));
    }

    /** Each screen's clock and title bar loops end with the screen: none keeps a closed screen alive. */
    @Test
    public void aClosedScreenNoLongerUpdatesItsClockAndTitleBar() {
        play("Mond");
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, CardsActivity.class,
                MusicActivity.class, SearchActivity.class, PlayerActivity.class)) {
            // setup and idle let each screen's loops fill in the clock and the title. After
            // destroy both texts are blanked, and four minutes of idling would write them again if
            // any loop still ran. The screen's name in the message shows which one failed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            TextView clock = controller.get().findViewById(R.id.clock);
            TextView title = controller.get().findViewById(R.id.title);
            TestSupport.idle();
            assertEquals(MusicPlayer.currentSong.title, title.getText().toString());

            controller.pause().stop().destroy();
            clock.setText("");
            title.setText("");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            assertEquals(screen.getSimpleName(), "", clock.getText().toString() + title.getText());
        }
    }

    @Test
    public void playerMenuOpensTheCollectionAndThePlayersViews() {
        MenuActivity menu = playerMenu(play("Mond"));
        ListView entries = menu.findViewById(R.id.listview);
        // "Musik Kollektion" replaces the entries in the same MenuActivity, and "Zurück" restores
        // the player menu.
        click(entries, "Musik Kollektion");
        assertEquals(Arrays.asList("Alle Titel", "Interpreten", "Alben", "Ordner", "Favoriten", "Suchen",
                "Bibliothek aktualisieren", "Zur\u00fcck"), labels(menu.findViewById(R.id.listview)));
        click(menu.findViewById(R.id.listview), "Zur\u00fcck");
        assertEquals("Musik Kollektion", labels(menu.findViewById(R.id.listview)).get(0));
        click(menu.findViewById(R.id.listview), "Musik Kollektion");
        click(menu.findViewById(R.id.listview), "Interpreten");
        MusicActivity artists = follow(menu, MusicActivity.class);
        assertEquals(Arrays.asList("Anna", "Bernd"), labels(artists.findViewById(R.id.main_listview)));

        tap(artists, R.id.options_button);
        menu = follow(artists, MenuActivity.class);
        // From MusicActivity's menu, "Abspielwarteschlange" opens the player on its queue list,
        // while "Aktuelle Wiedergabe" opens the full view with the track number.
        click(menu.findViewById(R.id.listview), "Abspielwarteschlange");
        assertNotNull(follow(menu, PlayerActivity.class).findViewById(R.id.main_listview));

        tap(artists, R.id.options_button);
        menu = follow(artists, MenuActivity.class);
        click(menu.findViewById(R.id.listview), "Aktuelle Wiedergabe");
        assertNotNull(follow(menu, PlayerActivity.class).findViewById(R.id.track_number));
    }
}
