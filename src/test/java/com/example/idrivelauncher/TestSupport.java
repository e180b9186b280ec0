package com.example.idrivelauncher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

// Helpers shared by the tests: the app's statics outlive a Robolectric test, so each test starts from a first start.
final class TestSupport {

    private TestSupport() {
    }

    static void resetApp() {
        Main.mode = 0;
        Main.viewMode = 0;
        Main.noAnim = false;
        Main.appArray = null;
        Main.array1 = Main.array2 = Main.array3 = Main.array4 = null;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The texts of a list's rows, as its adapter shows them. */
    static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.label);
            labels.add(label.getText().toString());
        }
        return labels;
    }
}
