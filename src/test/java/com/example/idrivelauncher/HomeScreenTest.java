package com.example.idrivelauncher;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void firstStart() {
        TestSupport.resetApp();
    }

    @Test
    public void homeScreenListsTheModes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();

        assertEquals(Arrays.asList("Multimedia", "Navigation", "Connected Drive", "Apps"),
                TestSupport.labels(main.findViewById(R.id.main_listview)));
    }
}
