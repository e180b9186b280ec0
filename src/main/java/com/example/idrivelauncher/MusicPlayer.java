/*
 * Keeps the music player's shared state in static fields of an Application subclass and saves
 * parts of it as Gson JSON in the SharedPreferences file "iDrive". It tracks three things: the
 * playback queue (playList, cursor, shuffle order), the library (songList), and named favourites
 * lists. Setters update a field and its stored copy together, and loadSongs reads them all back.
 * Favourites edits work on the list named by currentFavourite, or take a name, and use paths that
 * callers first stage in tempList or tempListFull. Every method that reaches preferences needs the
 * static context to be assigned first.
 */
package com.example.idrivelauncher;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class MusicPlayer extends Application
{
    /**
     * Current playback order; cursor is an index into this list and is only valid while it lies
     * between 0 and size minus 1.
     */
    public static ArrayList<Song> playList = new ArrayList<>();
    public static ArrayList<Song> songList = new ArrayList<>();
    public static ArrayList<FavouritesList> favouritesLists = new ArrayList<>();

    public static boolean shuffleMode = false; // false == normal; true == shuffled
    public static boolean playIntent = false;
    /**
     * Set to -1 by loadSongs when no cursor has been saved, which marks "no current song".
     */
    public static int cursor = 0;
    public static int currentID = -1;
    public static MediaPlayer mMediaPlayer;
    public static boolean loopMode = false;
    public static String playerName = "Musik Kollektion";
    public static int mode = 2;
    public static int playState;

    public static int artistMode = 1;
    public static int albumMode = 1;
    public static int favouritesMode = 1;

    public static String parentFolder = "";
    public static String currentArtist = "";
    public static String currentAlbum = "";
    /**
     * Name of the favourites list that renamePlaylist, deletePlaylist and deleteFromPlaylist act
     * on.
     */
    public static String currentFavourite = "";

    public static boolean viewModePlayer = false;
    public static boolean listCheckMode = false;
    public static boolean plsUpdateView = false;

    public static boolean listOrderChanged = false;
    public static boolean dontMakeSlideAnimation = false;
    public static Song currentSong;

    public static MediaBrowserCompat mediaBrowserCompat;
    public static MediaControllerCompat mediaControllerCompat;
    /**
     * Song paths staged before addToPlaylist or deleteFromPlaylist; tempListFull is staged for
     * addAllToPlaylist, and both are cleared once a matching list is found and edited.
     */
    public static ArrayList<String> tempList;
    public static ArrayList<String> tempListFull;
    public static Context context;


    /**
     * Toggles the flag, then reorders playList in place only if cursor is valid, and moves cursor
     * so the same song stays current. Turning shuffle off sorts by title instead of restoring the
     * earlier order. For example, the song at index 2 may land at 5 after shuffling, so cursor
     * becomes 5. The new cursor is assigned directly, so it is not persisted here.
     */
    public static void switchShuffleMode()
    {
        System.out.println("MusicPlayer: switchShuffleMode()");

        shuffleMode = !shuffleMode;

        if (playList != null && cursor >= 0 && cursor < playList.size())
        {
            listOrderChanged = true;
            Song saveSong = playList.get(cursor);

            if (shuffleMode)
            {
                Collections.shuffle(playList);
                cursor = (playList.indexOf(saveSong));
            }
            else
            {
                Collections.sort(playList, new SongTitleComparator());
                cursor = (playList.indexOf(saveSong));
            }
        }
    }

    public static void switchLoopMode()
    {
        System.out.println("MusicPlayer: switchLoopMode()");
        loopMode = !loopMode;
    }

    /**
     * Persists under "Cursor"; apply() writes in the background, so a crash right after may lose
     * the value.
     */
    public static void setCursor(int i)
    {
        System.out.println("MusicPlayer: setCursor()");

        cursor = i;

        SharedPreferences sP = context.getSharedPreferences("iDrive", Context.MODE_PRIVATE);
        SharedPreferences.Editor sPE = sP.edit();

        sPE.putInt("Cursor", i);
        sPE.apply();
    }

    /**
     * Keeps the caller's list by reference and stores its full JSON under "PlayList" along with
     * the display name under "PlayerName".
     */
    public static void setPlayList(ArrayList<Song> plist, String pname)
    {
        System.out.println("MusicPlayer: setPlayList()");

        playList = plist;

        SharedPreferences sP = context.getSharedPreferences("iDrive", Context.MODE_PRIVATE);
        SharedPreferences.Editor sPE = sP.edit();

        Gson gson = new Gson();
        String jsonPlist = gson.toJson(plist);

        sPE.putString("PlayList", jsonPlist);
        sPE.putString("PlayerName", pname);
        sPE.apply();

        playerName = pname;
    }

    /**
     * Same pattern as setPlayList: stores the library reference and its JSON under "SongList".
     */
    public static void setSongList(ArrayList<Song> slist)
    {
        System.out.println("MusicPlayer: setSongList()");

        songList = slist;

        SharedPreferences sP = context.getSharedPreferences("iDrive", Context.MODE_PRIVATE);
        SharedPreferences.Editor sPE = sP.edit();

        Gson gson = new Gson();
        String jsonSlist = gson.toJson(slist);

        sPE.putString("SongList", jsonSlist);
        sPE.apply();
    }

    /**
     * Writes every favourites list as one JSON array under "PlayLists"; each favourites edit below
     * ends by calling this.
     */
    public static void savePlaylists()
    {
        System.out.println("MusicPlayer: savePlaylists()");

        SharedPreferences sP = context.getSharedPreferences("iDrive", Context.MODE_PRIVATE);
        SharedPreferences.Editor sPE = sP.edit();

        Gson gson = new Gson();
        String jsonPlists = gson.toJson(favouritesLists);
        sPE.putString("PlayLists", jsonPlists);

        sPE.apply();
    }

    /**
     * Restores the state written by the setters. Gson returns null for a missing string, so
     * playList stays null when nothing was saved, while songList and favouritesLists fall back to
     * empty lists. playerName keeps its default unless one was stored. The shuffle and loop flags
     * are not restored.
     */
    public static void loadSongs()
    {
        System.out.println("MusicPlayer: loadSongs()");

        SharedPreferences sP = context.getSharedPreferences("iDrive", Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String jsonPlist;
        String jsonSlist;
        String jsonPlists;
        String jsonPName;

        jsonPlist = sP.getString("PlayList", null);
        jsonSlist = sP.getString("SongList", null);
        jsonPlists = sP.getString("PlayLists", null);
        cursor = sP.getInt("Cursor", -1);
        jsonPName = sP.getString("PlayerName", null);

        // TypeToken keeps the generic element type that erasure would drop, so Gson builds Song
        // and FavouritesList objects and not plain maps.
        Type type = new TypeToken<ArrayList<Song>>() {}.getType();
        Type typePLists = new TypeToken<ArrayList<FavouritesList>>() {}.getType();

        playList = gson.fromJson(jsonPlist, type);
        songList = gson.fromJson(jsonSlist, type);
        favouritesLists = gson.fromJson(jsonPlists, typePLists);

        if (songList == null) songList = new ArrayList<>();
        if (favouritesLists == null) favouritesLists = new ArrayList<>();

        if (jsonPName != null)
        {
            playerName = jsonPName;
        }
    }

    /**
     * Returns false without changes if a list with exactly this name (case-sensitive equals)
     * exists; otherwise appends an empty list and saves.
     */
    public static boolean createPlaylist(String name)
    {
        System.out.println("MusicPlayer: createPlaylist()");

        if (favouritesLists != null)
        {
            for (FavouritesList fl : favouritesLists)
            {
                if (fl.name.equals(name))
                {
                    return false;
                }
            }
        }
        else
        {
            favouritesLists = new ArrayList<>();
        }

        FavouritesList newList = new FavouritesList();
        newList.name = name;
        favouritesLists.add(newList);

        savePlaylists();
        return true;
    }

    /**
     * Merges tempList into the list with this name and skips paths already present; for example
     * [a,b] plus staged [b,c] gives [a,b,c]. It returns true whenever a name matches, even if
     * tempList was null, and only then clears both staged lists and saves.
     */
    public static boolean addToPlaylist(String playlist)
    {
        System.out.println("MusicPlayer: addToPlaylist()");

        boolean rightPlaylist = false;

        for (FavouritesList fl : favouritesLists)
        {
            if (fl.name.equals(playlist))
            {
                if (tempList != null)
                {
                    if (fl.songPaths != null)
                    {
                        for (String s : tempList)
                        {
                            if (!fl.songPaths.contains(s))
                            {
                                fl.songPaths.add(s);
                                System.out.println("song adddd to playlist " + s);
                            }
                        }
                    }
                    else
                    {
                        // The favourites list adopts the staged list object itself; nulling
                        // tempList later drops only the static reference, so the paths remain.
                        fl.songPaths = tempList;
                        for (String s : fl.songPaths)
                        {
                            System.out.println(s);
                        }
                    }
                }

                rightPlaylist = true;
            }
        }

        if (rightPlaylist)
        {
            tempList = null;
            tempListFull = null;
            savePlaylists();

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Same as addToPlaylist but merges tempListFull, the staged full selection.
     */
    public static boolean addAllToPlaylist(String playlist)
    {
        System.out.println("MusicPlayer: addAllToPlaylist()");

        boolean rightPlaylist = false;

        for (FavouritesList fl : favouritesLists)
        {
            if (fl.name.equals(playlist))
            {
                if (tempListFull != null)
                {
                    if (fl.songPaths != null)
                    {
                        for (String s : tempListFull)
                        {
                            if (!fl.songPaths.contains(s))
                            {
                                fl.songPaths.add(s);
                                System.out.println("song adddd to playlist " + s);
                            }
                        }
                    }
                    else
                    {
                        fl.songPaths = tempListFull;
                        for (String s : fl.songPaths)
                        {
                            System.out.println(s);
                        }
                    }
                }

                rightPlaylist = true;
            }
        }

        if (rightPlaylist)
        {
            tempList = null;
            tempListFull = null;
            savePlaylists();

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Renames the first list matching currentFavourite and updates currentFavourite so the
     * selection follows it. A duplicate newName is not rejected, and the lists are saved even when
     * nothing matched.
     */
    public static void renamePlaylist(String newName)
    {

        for (FavouritesList fl: favouritesLists)
        {
            if (fl.name.equals(currentFavourite))
            {
                fl.name = newName;
                currentFavourite = newName;
                break;
            }
        }

        savePlaylists();
    }

    /**
     * If several lists share the name, the last match's index wins. With no match placeToDelete
     * stays -1 and remove(-1) throws IndexOutOfBoundsException.
     */
    public static void deletePlaylist()
    {
        int placeToDelete = -1;

        for (FavouritesList fl: favouritesLists)
        {
            if (fl.name.equals(currentFavourite))
            {
                placeToDelete = favouritesLists.indexOf(fl);
            }
        }

        favouritesLists.remove(placeToDelete);
        currentFavourite = "";
        savePlaylists();
    }

    /**
     * Removes every staged path from each list named currentFavourite, then clears both staged
     * lists and saves, even when no list matched.
     */
    public static void deleteFromPlaylist()
    {
        System.out.println("MusicPlayer: deleteFromPlaylist()");

        for (FavouritesList fl: favouritesLists)
        {
            if (fl.name.equals(currentFavourite) && tempList != null)
            {
                fl.songPaths.removeAll(tempList);
            }
        }

        tempList = null;
        tempListFull = null;
        savePlaylists();
    }

    /**
     * Linear search by exact path; returns the first match or null.
     */
    public static Song getSongFromSongListPath(String path)
    {
        for (Song s: songList)
        {
            if (s.path.equals(path))
            {
                return s;
            }
        }

        return null;
    }

    /**
     * Linear search by ID; returns the first match or null when no song has it.
     */
    public static Song getSongFromSongListID(int ID)
    {
        for (Song s: songList)
        {
            if (s.ID == ID)
            {
                return s;
            }
        }

        return null;
    }


}
