/*
 * Robolectric tests that drive the music screens the way a person would: each test starts after a
 * library scan, opens MusicActivity through the collection menu, and works its options menu by
 * tapping rows found by their labels. The helpers build on one another: options taps the options
 * button and follows the MenuActivity it starts, check switches on selection and ticks titles, and
 * enter types a name into the menu's input screen and confirms it. Results are read back from
 * MusicPlayer's static playlists as well as from the lists on screen. The last test checks that
 * the state is read back after the statics are reset and the app starts again.
 */
package com.example.idrivelauncher;

import static com.example.idrivelauncher.TestSupport.click;
import static com.example.idrivelauncher.TestSupport.follow;
import static com.example.idrivelauncher.TestSupport.labels;
import static com.example.idrivelauncher.TestSupport.path;
import static com.example.idrivelauncher.TestSupport.tap;
import static com.example.idrivelauncher.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Jobs 11 and 12: playlists (Favoriten) through MusicActivity's options menus and AddPopUp; state kept over a restart.
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /** The library was scanned earlier; the app starts anew with nothing else saved. */
    @Before
    public void startedAfterAScan() {
        // The first reset keeps leftovers from earlier tests out of the scan; the second clears
        // what the scan filled in memory, so whatever MainActivity then shows comes from what the
        // scan left behind.
        TestSupport.resetApp();
        TestSupport.scannedLibrary();
        TestSupport.resetApp();
        TestSupport.launch(MainActivity.class, null);
    }

    private static ListView list(Activity music) {
        return music.findViewById(R.id.main_listview);
    }

    /** MusicActivity's options button: the menu that fits its list (MusicActivity.setMenuMode). */
    private static ListView options(MusicActivity music) {
        tap(music, R.id.options_button);
        // follow fails unless a MenuActivity was started, then launches it with that intent; the
        // returned list belongs to the new menu, not to the music screen.
        return follow(music, MenuActivity.class).findViewById(R.id.listview);
    }

    /** "Titel Auswählen" in the options, then the given titles checked. */
    private static void check(MusicActivity music, String... titles) {
        // With no titles given, as in check(music), this only switches on selection.
        click(options(music), "Titel Ausw\u00e4hlen");
        for (String title : titles) {
            // The titles are ticked in the music screen's own list, not in the menu.
            click(list(music), title);
        }
    }

    /** An input screen of the menu: the name typed, then "Ok". */
    private static void enter(ListView menuList, String name) {
        // The list's context is the menu activity itself, so the input field and the row holding
        // "Ok" are found there.
        Activity menu = (Activity) menuList.getContext();
        ((EditText) menu.findViewById(R.id.text_input)).setText(name);
        click(menu.findViewById(R.id.listview), "Ok");
    }

    /**
     * Returns the playlist's live path list, so a check made after later actions sees their
     * changes.
     */
    private static List<String> songPaths(String playlist) {
        for (FavouritesList fl : MusicPlayer.favouritesLists) {
            if (fl.name.equals(playlist)) return fl.songPaths;
        }
        // A missing playlist fails the test with its name instead of returning null.
        throw new AssertionError("no playlist " + playlist);
    }

    private static void createPlaylist(MusicActivity favourites, String name) {
        ListView menu = options(favourites);
        // In the Favoriten overview the menu offers just these two entries; inside a playlist it
        // differs.
        assertEquals(Arrays.asList("Aktuelle Wiedergabe", "Neue Playlist Erstellen"), labels(menu));
        click(menu, "Neue Playlist Erstellen");
        enter(menu, name);
    }

    @Test
    public void playlistIsCreatedOnceAndTheInputsCancelClosesTheMenu() {
        MusicActivity favourites = TestSupport.browse("Favoriten");
        createPlaylist(favourites, "Auto");
        // Creating the same name twice still leaves one "Auto" row, so a duplicate name is
        // refused.
        createPlaylist(favourites, "Auto");
        assertEquals(Arrays.asList("Auto"), labels(list(favourites)));

        ListView menu = options(favourites);
        click(menu, "Neue Playlist Erstellen");
        Activity input = (Activity) menu.getContext();
        tap(input, R.id.cancel_button);
        // Cancel finishes the input screen, and the count of 1 shows it created no playlist.
        assertTrue(input.isFinishing());
        assertEquals(1, MusicPlayer.favouritesLists.size());
    }

    @Test
    public void allOrCheckedTitlesGoIntoANewOrChosenPlaylistNoPathTwice() {
        MusicActivity music = TestSupport.browse("Alle Titel");
        check(music);
        ListView menu = options(music);
        click(menu, "Alle Titel Hinzuf\u00fcgen");
        assertEquals(Arrays.asList("Neue Playlist Erstellen", "Abbrechen"), labels(menu));
        click(menu, "Neue Playlist Erstellen");
        enter(menu, "Alle");
        // Six paths: Apfel, Berg, d.wav, Mond, Wind and Zebra; the file under "Android" and the
        // text file are not in the library.
        assertEquals(6, songPaths("Alle").size());

        check(music, "Apfel", "Mond");
        ListView titles = list(music); // a checked title shows its checker, the others none
        // Rows are sorted by title, so row 0 is the ticked Apfel, shown fully opaque, and row 1 is
        // the unticked Berg, hidden at alpha 0.
        assertEquals(1f, titles.getAdapter().getView(0, null, titles).findViewById(R.id.checker).getAlpha(), 0f);
        assertEquals(0f, titles.getAdapter().getView(1, null, titles).findViewById(R.id.checker).getAlpha(), 0f);
        menu = options(music);
        click(menu, "Ausgew\u00e4hlte Titel Hinzuf\u00fcgen");
        click(menu, "Neue Playlist Erstellen");
        enter(menu, "Auto");
        check(music, "Apfel", "Zebra");
        menu = options(music);
        click(menu, "Ausgew\u00e4hlte Titel Hinzuf\u00fcgen");
        // Existing playlists appear between the create and cancel rows, in the order they were
        // made.
        assertEquals(Arrays.asList("Neue Playlist Erstellen", "Alle", "Auto", "Abbrechen"), labels(menu));
        click(menu, "Auto");

        // First Apfel and Mond, then Apfel and Zebra: Apfel is kept once, giving three paths in
        // the order of first adding.
        assertEquals(Arrays.asList(path("Music/apfel.mp3"), path("Music/mond.flac"), path("Music/zebra.mp3")),
                songPaths("Auto"));
        assertEquals(6, songPaths("Alle").size());
    }

    @Test
    public void addPopUpAddsTheSelectedTitlesToTheTappedPlaylist() {
        MusicPlayer.createPlaylist("Auto");
        MusicPlayer.createPlaylist("Heim");
        // AddPopUp takes the titles to add from tempList, set here directly instead of by ticking
        // rows.
        MusicPlayer.tempList = new ArrayList<>(Arrays.asList(path("Other/berg.mp3")));

        AddPopUp popUp = TestSupport.launch(AddPopUp.class, null);
        assertEquals(Arrays.asList("Auto", "Heim"), labels(popUp.findViewById(R.id.listview)));
        click(popUp.findViewById(R.id.listview), "Heim");
        assertEquals(Arrays.asList(path("Other/berg.mp3")), songPaths("Heim"));
        assertEquals(0, songPaths("Auto").size());
    }

    @Test
    public void insideAPlaylistTitlesAreRemovedItIsRenamedAndDeleted() {
        MusicActivity favourites = TestSupport.browse("Favoriten");
        createPlaylist(favourites, "Auto");
        MusicPlayer.tempList = new ArrayList<>(Arrays.asList(path("Music/apfel.mp3"), path("Music/mond.flac"),
                path("Music/zebra.mp3"), path("Music/entfernt.mp3")));   // the last is no longer in the library
        MusicPlayer.addToPlaylist("Auto");

        click(list(favourites), "Auto");
        // Four paths were added, but the one missing from the library shows no row; "..." is the
        // row leading back to the overview.
        assertEquals(Arrays.asList("...", "Apfel", "Mond", "Zebra"), labels(list(favourites)));
        favourites.onBackPressed();
        assertEquals(Arrays.asList("Auto"), labels(list(favourites)));
        click(list(favourites), "Auto");
        check(favourites, "Mond");
        ListView menu = options(favourites);
        // With titles ticked inside a playlist, the menu offers only deleting them.
        assertEquals(Arrays.asList("Titel L\u00f6schen", "Abbrechen"), labels(menu));
        click(menu, "Titel L\u00f6schen");
        assertEquals(Arrays.asList("...", "Apfel", "Zebra"), labels(list(favourites)));

        menu = options(favourites);
        click(menu, "Playlist Umbenennen");
        enter(menu, "Fahrt");
        // "..." leaves the playlist for the overview, where the create entry is offered.
        click(list(favourites), "...");
        createPlaylist(favourites, "Neu");
        assertEquals(Arrays.asList("Fahrt", "Neu"), labels(list(favourites)));

        click(list(favourites), "Fahrt");
        menu = options(favourites);
        click(menu, "Playlist L\u00f6schen");
        // Deleting asks once more, naming the playlist.
        assertEquals(Arrays.asList("Fahrt l\u00f6schen", "Abbrechen"), labels(menu));
        click(menu, "Fahrt l\u00f6schen");
        assertEquals(Arrays.asList("Neu"), labels(list(favourites)));
    }

    @Test
    public void songListQueueCursorAndPlaylistsAreReadBackAfterARestart() {
        MusicActivity albums = TestSupport.browse("Alben");
        click(list(albums), "Eins");
        // Album "Eins" holds Berg and Zebra, sorted in that order, so tapping Zebra makes it the
        // queue with the cursor at 1.
        click(list(albums), "Zebra");
        // PlayerActivity is only checked as requested, not launched.
        TestSupport.assertStarted(albums, PlayerActivity.class);
        MusicPlayer.createPlaylist("Auto");

        // The reset empties every list the asserts read, so the values below can only come from
        // what the app stored.
        TestSupport.resetApp();
        TestSupport.launch(MainActivity.class, null);
        assertEquals(Arrays.asList("Apfel", "Berg", "d.wav", "Mond", "Wind", "Zebra"), titles(MusicPlayer.songList));
        assertEquals(Arrays.asList("Berg", "Zebra"), titles(MusicPlayer.playList));
        assertEquals("Eins", MusicPlayer.playerName);
        assertEquals(1, MusicPlayer.cursor);
        assertEquals("Auto", MusicPlayer.favouritesLists.get(0).name);
    }
}
