/*
 * Checks the music library: the scan started from the collection menu, browsing in MusicActivity
 * by titles, artists, albums and folders, and the title search. Most tests begin with
 * TestSupport.scannedLibrary. They then read the static MusicPlayer fields that a tap leaves
 * behind (songList, playList, cursor, playerName, mode), which checks what playback will receive
 * without playing anything. firstStart resets that state before each test so no test sees lists
 * from another.
 */
package com.example.idrivelauncher;

import static com.example.idrivelauncher.TestSupport.click;
import static com.example.idrivelauncher.TestSupport.follow;
import static com.example.idrivelauncher.TestSupport.labels;
import static com.example.idrivelauncher.TestSupport.tap;
import static com.example.idrivelauncher.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Jobs 5-7: the music library's scan, browsing in MusicActivity and the search.
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    @Before
    public void firstStart() {
        TestSupport.resetApp();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.main_listview);
    }

    @Test
    public void scanFindsMusicFilesSortedByTitleAndSavesThem() throws InterruptedException {
        TestSupport.putMusicFiles();
        TestSupport.launch(MainActivity.class, null);
        MenuActivity menu = TestSupport.collectionMenu();
        click(menu.findViewById(R.id.listview), "Bibliothek aktualisieren");
        // The scan runs on SongFinder threads. Joining every live SongFinder found through
        // getAllStackTraces waits until the scan is done before songList is read. Threads that
        // already finished are not listed and need no wait.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SongFinder) thread.join();
        }

        // Titles sort without regard to case, so "d.wav" falls between "Berg" and "Mond". A file
        // without tags gets its file name as its title.
        assertEquals(Arrays.asList("Apfel", "Berg", "d.wav", "Mond", "Wind", "Zebra"), titles(MusicPlayer.songList));
        Song untagged = MusicPlayer.songList.get(2);
        assertEquals(TestSupport.path("Music/d.wav"), untagged.path);
        // The untagged file's artist is an empty string, not null.
        assertEquals("", untagged.artist);

        // After the statics are cleared and MainActivity starts again, all six songs are back. So
        // the scan result was saved and is loaded at start.
        TestSupport.resetApp();
        TestSupport.launch(MainActivity.class, null);
        assertEquals(6, MusicPlayer.songList.size());
    }

    @Test
    public void tappingATitleQueuesTheShownTitles() {
        TestSupport.scannedLibrary();
        MusicActivity music = TestSupport.browse("Alle Titel");
        assertEquals(Arrays.asList("Apfel", "Berg", "d.wav", "Mond", "Wind", "Zebra"), labels(list(music)));

        // Tapping Mond queues all six titles shown, with the cursor at Mond (index 3). The list's
        // name, "Alle Titel", becomes playerName.
        click(list(music), "Mond");
        TestSupport.assertStarted(music, PlayerActivity.class);
        assertEquals(6, MusicPlayer.playList.size());
        assertEquals("Mond", MusicPlayer.playList.get(MusicPlayer.cursor).title);
        assertEquals("Alle Titel", MusicPlayer.playerName);
    }

    @Test
    public void artistsLeadToAlbumsAllTitlesAndSingles() {
        TestSupport.scannedLibrary();
        MusicActivity music = TestSupport.browse("Interpreten");
        assertEquals(Arrays.asList("Anna", "Bernd"), labels(list(music)));

        click(list(music), "Anna");
        // An artist's level starts with the "..." back entry and "Alle Titel", then the artist's
        // albums, then Mond, a title listed on its own.
        assertEquals(Arrays.asList("...", "Alle Titel", "Eins", "Zwei", "Mond"), labels(list(music)));
        click(list(music), "Alle Titel");
        assertEquals(Arrays.asList("...", "Apfel", "Mond", "Zebra"), labels(list(music)));
        click(list(music), "...");
        click(list(music), "Eins");
        // Album Eins holds Berg and Zebra (see the album view below). Opened under Anna, it lists
        // only Anna's title, Zebra.
        assertEquals(Arrays.asList("...", "Zebra"), labels(list(music)));

        // The first "..." leads from the album back to Anna's level, the second back to the artist
        // list.
        click(list(music), "...");
        click(list(music), "...");
        click(list(music), "Bernd");
        assertEquals(Arrays.asList("...", "Alle Titel", "Eins", "Wind"), labels(list(music)));
        click(list(music), "Alle Titel");
        click(list(music), "Wind");
        TestSupport.assertStarted(music, PlayerActivity.class);
        // The queue is just Bernd's two titles, so Wind sits at cursor 1.
        assertEquals(Arrays.asList("Berg", "Wind"), titles(MusicPlayer.playList));
        assertEquals(1, MusicPlayer.cursor);
    }

    @Test
    public void navIconsSwitchToAlbumsAndFolders() {
        TestSupport.scannedLibrary();
        MusicActivity music = TestSupport.browse("Alle Titel");

        tap(music, R.id.albums_logo);
        assertEquals(Arrays.asList("Eins", "Zwei"), labels(list(music)));
        click(list(music), "Eins");
        assertEquals(Arrays.asList("...", "Berg", "Zebra"), labels(list(music)));

        tap(music, R.id.folders_logo);
        // Folders are listed by their name, and Other holds Berg and Wind.
        assertEquals(Arrays.asList("Music", "Other"), labels(list(music)));
        click(list(music), "Other");
        assertEquals(Arrays.asList("...", "Berg", "Wind"), labels(list(music)));
        // Back inside a folder goes up to the folder list; it does not leave MusicActivity.
        music.onBackPressed();
        assertEquals(Arrays.asList("Music", "Other"), labels(list(music)));
        click(list(music), "Music");
        click(list(music), "Zebra");
        TestSupport.assertStarted(music, PlayerActivity.class);
        // Tapping Zebra queues the whole Music folder sorted by title, and the folder name becomes
        // playerName.
        assertEquals(Arrays.asList("Apfel", "d.wav", "Mond", "Zebra"), titles(MusicPlayer.playList));
        assertEquals("Music", MusicPlayer.playerName);
    }

    @Test
    public void searchListsMatchingTitlesInAnyCaseAndQueuesThem() {
        TestSupport.scannedLibrary();
        MusicActivity music = TestSupport.browse("Alle Titel");
        tap(music, R.id.search_logo);
        SearchActivity search = follow(music, SearchActivity.class);

        ((EditText) search.findViewById(R.id.text_input)).setText("E");
        // The search ignores case: "E" matches the e in Apfel, Berg and Zebra, while d.wav, Mond
        // and Wind have none.
        assertEquals(Arrays.asList("Apfel", "Berg", "Zebra"), labels(list(search)));
        click(list(search), "Berg");
        TestSupport.assertStarted(search, PlayerActivity.class);
        assertEquals(Arrays.asList("Apfel", "Berg", "Zebra"), titles(MusicPlayer.playList));
        assertEquals(1, MusicPlayer.cursor);
        // For a search, playerName is the query text.
        assertEquals("E", MusicPlayer.playerName);

        // The albums icon on the search screen opens MusicActivity and leaves MusicPlayer.mode at
        // 4.
        tap(search, R.id.albums_logo);
        follow(search, MusicActivity.class);
        assertEquals(4, MusicPlayer.mode);
    }

    @Test
    public void searchOpenedInsideAnAlbumGoesBackOnItsBackEntry() {
        TestSupport.scannedLibrary();
        click(list(TestSupport.browse("Alben")), "Eins");
        MenuActivity menu = TestSupport.collectionMenu();
        click(menu.findViewById(R.id.listview), "Suchen");
        SearchActivity search = follow(menu, SearchActivity.class);
        // Opened from inside album Eins and before any text is typed, the search lists only its
        // "..." back entry. Clicking that entry starts MainActivity.
        assertEquals(Arrays.asList("..."), labels(list(search)));

        click(list(search), "...");
        TestSupport.assertStarted(search, MainActivity.class);
    }

    @Test
    public void searchOptionsInCheckModeHandOnTheFoundTitles() {
        TestSupport.scannedLibrary();
        SearchActivity search = TestSupport.launch(SearchActivity.class, null);
        ((EditText) search.findViewById(R.id.text_input)).setText("WAV");
        tap(search, R.id.options_button);
        MenuActivity menu = follow(search, MenuActivity.class);
        click(menu.findViewById(R.id.listview), "Titel Ausw\u00e4hlen");
        assertTrue(MusicPlayer.listCheckMode);

        tap(search, R.id.options_button);
        // In check mode, pressing options again puts the found titles in tempListFull as file
        // paths, not as titles.
        assertEquals(Arrays.asList(TestSupport.path("Music/d.wav")), MusicPlayer.tempListFull);
    }
}
