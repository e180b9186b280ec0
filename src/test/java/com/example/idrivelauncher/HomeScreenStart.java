package com.example.idrivelauncher;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: MainActivity in Robolectric as the head unit starts it, then what the home screen shows.
// Run by the README's start command; the plain test run leaves it out (its name is no test's name).
@RunWith(RobolectricTestRunner.class)
public class HomeScreenStart {

    @Test
    public void start() {
        // setup() drives create, start and resume, as a launch does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();

        System.out.println("== iDrive Launcher: Startbildschirm ==");
        // The clock text first, then the home list's entries in list order.
        System.out.println(((TextView) main.findViewById(R.id.clock)).getText());
        for (String label : TestSupport.labels(main.findViewById(R.id.main_listview))) {
            System.out.println("  " + label);
        }
    }
}
