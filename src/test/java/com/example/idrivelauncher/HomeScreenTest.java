/*
 * Drives the home screen, the card screens and the shortcut menus as a user on the head unit
 * would. Each test starts at MainActivity, clicks list entries by label or taps views by id, and
 * picks up the activity started next with follow. It then checks the labels shown or the intents
 * sent out. Before every test, firstStart resets the app and installs the same three apps, so the
 * Apps list and the shortcut targets are fixed. restart checks which changes were saved and which
 * were only held in memory.
 */
package com.example.idrivelauncher;

import static com.example.idrivelauncher.TestSupport.click;
import static com.example.idrivelauncher.TestSupport.follow;
import static com.example.idrivelauncher.TestSupport.labels;
import static com.example.idrivelauncher.TestSupport.longClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Jobs 1-4: home screen, card screens, shortcuts, uninstall; started from MainActivity as on the head unit.
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The four fixed home entries in their order. Tests compare whole lists, so both order and
     * count matter. Shortcuts added on the home screen come after these four, as the check after
     * restart shows.
     */
    private static final List<String> MODES = Arrays.asList("Multimedia", "Navigation", "Connected Drive", "Apps");

    @Before
    public void firstStart() {
        TestSupport.resetApp();
        // Every test gets these three apps after the reset. The tests depend on their labels, and
        // on the package "com.example.maps" in the launch and delete intents.
        TestSupport.installApp("Play Store", "com.android.vending");
        TestSupport.installApp("Maps", "com.example.maps");
        TestSupport.installApp("Atlas", "com.example.atlas");
    }

    private MainActivity start() {
        return TestSupport.launch(MainActivity.class, null);
    }

    /** A new process: the statics are gone, SharedPreferences "iDrive" stays. */
    private MainActivity restart() {
        TestSupport.resetApp();
        return start();
    }

    /**
     * MainActivity, CardsActivity, MusicActivity and SearchActivity all show their entries in
     * main_listview, while MenuActivity uses listview. So the two helpers cannot be swapped.
     */
    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.main_listview);
    }

    private static ListView menuList(Activity menu) {
        return menu.findViewById(R.id.listview);
    }

    /**
     * Robolectric removes the intent it returns from the queue of started activities. A second
     * call gives the next intent, or null when there is none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeScreenListsTheModesAndOpensThem() {
        MainActivity main = start();
        assertEquals(MODES, labels(list(main)));
        // substring(5) drops the first five characters, which hold the time, so the check does not
        // depend on the clock: "09:41 Uhr" becomes " Uhr".
        assertEquals(" Uhr", ((TextView) main.findViewById(R.id.clock)).getText().toString().substring(5));

        click(list(main), "Navigation");
        CardsActivity cards = follow(main, CardsActivity.class);
        assertEquals("Navigation", ((TextView) cards.findViewById(R.id.main_title)).getText().toString());

        // Back on a card screen starts a MainActivity, which follow then reads as the next started
        // intent. idle lets posted work run before that read.
        cards.onBackPressed();
        TestSupport.idle();
        main = follow(cards, MainActivity.class);

        // The home screen's title view shows the current title (see PlaybackTest), and tapping it
        // opens the player.
        TestSupport.tap(main, R.id.title);
        TestSupport.assertStarted(main, PlayerActivity.class);
    }

    @Test
    public void cardScreensShowTheirEntries() {
        MainActivity main = start();
        click(list(main), "Multimedia");
        CardsActivity cards = follow(main, CardsActivity.class);
        assertEquals(Arrays.asList("Musik"), labels(list(cards)));
        click(list(cards), "Musik");
        TestSupport.assertStarted(cards, PlayerActivity.class);

        TestSupport.tap(cards, R.id.main_button);
        main = follow(cards, MainActivity.class);
        click(list(main), "Connected Drive");
        cards = follow(main, CardsActivity.class);
        assertEquals(Arrays.asList("WhatsApp"), labels(list(cards)));
        click(list(cards), "WhatsApp");
        // The WhatsApp card opens a web address with ACTION_VIEW and does not launch an installed
        // app.
        Intent web = next(cards);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://web.whatsapp.com", web.getDataString());
    }

    @Test
    public void appsScreenListsLaunchableAppsAndStartsThem() {
        MainActivity main = start();
        click(list(main), "Apps");
        CardsActivity apps = follow(main, CardsActivity.class);

        // Play Store comes first and the rest follow in alphabetical order. The launcher lists
        // itself because it is launchable too.
        assertEquals(Arrays.asList("Play Store", "Atlas", "iDrive Launcher", "Maps"), labels(list(apps)));
        // Builds the row for position 1 (Atlas) straight from the adapter. Passing null as the
        // convertView makes a fresh row, whose icon must already hold a drawable.
        ImageView icon = list(apps).getAdapter().getView(1, null, list(apps)).findViewById(R.id.icon);
        assertNotNull(icon.getDrawable());

        click(list(apps), "Maps");
        Intent launch = next(apps);
        assertEquals("com.example.maps", launch.getComponent().getPackageName());
        // Masking with the flag checks only that NEW_TASK is set, so any other flags on the intent
        // do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static void addShortcut(Activity screen, String app) {
        // The options button on any screen opens a MenuActivity with a single entry. Clicking it
        // replaces that same list with the installed apps, which is why the app is clicked in
        // menuList(menu) again.
        TestSupport.tap(screen, R.id.options_button);
        MenuActivity menu = follow(screen, MenuActivity.class);
        assertEquals(Arrays.asList("Verkn\u00fcpfung hinzuf\u00fcgen"), labels(menuList(menu)));
        click(menuList(menu), "Verkn\u00fcpfung hinzuf\u00fcgen");
        click(menuList(menu), app);
    }

    @Test
    public void shortcutsAreAddedOnceRenamedDeletedAndKept() {
        MainActivity main = start();
        addShortcut(main, "Maps");
        // Adding Maps a second time must not create a duplicate: after the restart it appears
        // once, at index 4.
        addShortcut(main, "Maps");

        main = restart();
        assertEquals(Arrays.asList("Multimedia", "Navigation", "Connected Drive", "Apps", "Maps"), labels(list(main)));

        longClick(list(main), "Maps");
        MenuActivity menu = follow(main, MenuActivity.class);
        assertEquals(Arrays.asList("Maps l\u00f6schen", "Maps umbenennen", "Abbrechen"), labels(menuList(menu)));
        // Renaming adds a text input to the same menu. The text has to be set before "Ok" is
        // clicked, because "Ok" reads it.
        click(menuList(menu), "Maps umbenennen");
        ((EditText) menu.findViewById(R.id.text_input)).setText("Karten");
        click(menuList(menu), "Ok");

        main = restart();
        // The renamed shortcut keeps its place after the four modes.
        assertEquals("Karten", labels(list(main)).get(4));
        longClick(list(main), "Karten");
        menu = follow(main, MenuActivity.class);
        click(menuList(menu), "Karten l\u00f6schen");

        // After the delete and a fresh start, only the modes are left.
        assertEquals(MODES, labels(restart().findViewById(R.id.main_listview)));
    }

    @Test
    public void shortcutGoesToTheScreenItWasAddedOn() {
        MainActivity main = start();
        click(list(main), "Multimedia");
        CardsActivity cards = follow(main, CardsActivity.class);
        // A shortcut added on the Multimedia card belongs to that card only. The home list after
        // the restart stays at the four modes, and the card lists Atlas after "Musik".
        addShortcut(cards, "Atlas");

        main = restart();
        assertEquals(MODES, labels(list(main)));
        click(list(main), "Multimedia");
        cards = follow(main, CardsActivity.class);
        assertEquals(Arrays.asList("Musik", "Atlas"), labels(list(cards)));
    }

    @Test
    public void shortcutOfARemovedAppOpensErrorActivity() {
        addShortcut(start(), "Maps");
        // The app is removed after the shortcut was saved. The restart then rebuilds the list from
        // the saved shortcut, and clicking it must lead to ErrorActivity instead of a failed
        // launch.
        TestSupport.uninstallApp("com.example.maps");

        MainActivity main = restart();
        click(list(main), "Maps");
        TestSupport.assertStarted(main, ErrorActivity.class);
    }

    @Test
    public void uninstallFromAppsScreenSendsActionDelete() {
        MainActivity main = start();
        click(list(main), "Apps");
        CardsActivity apps = follow(main, CardsActivity.class);
        longClick(list(apps), "Maps");

        MenuActivity menu = follow(apps, MenuActivity.class);
        // A long click on the Apps screen offers uninstall and cancel, but no rename or delete.
        // The ACTION_DELETE intent names the app with a "package:" URI.
        assertEquals(Arrays.asList("Maps deinstallieren", "Abbrechen"), labels(menuList(menu)));
        click(menuList(menu), "Maps deinstallieren");
        Intent delete = next(menu);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.maps", delete.getDataString());
    }
}
