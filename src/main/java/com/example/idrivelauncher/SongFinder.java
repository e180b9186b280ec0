/*
 * Scans two fixed storage paths and the external storage directory on its own thread. It reads
 * title, artist and album tags from .mp3, .flac and .wav files and hands the combined,
 * title-sorted list to MusicPlayer.setSongList. findAllSongs walks each tree depth first and
 * numbers the songs for its root. run() turns a null result for a root into an empty list, so one
 * unreadable root does not stop the others.
 */
package com.example.idrivelauncher;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SongFinder extends Thread {

    Context context;

    SongFinder(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        String usb1 = "/storage/7ED4-5D35";
        String usb2 = "/storage/461F-A7DD";
        String handy = Environment.getExternalStorageDirectory().getAbsolutePath();

        ArrayList<Song> usb1Songs = findAllSongs(usb1);
        ArrayList<Song> usb2Songs = findAllSongs(usb2);
        ArrayList<Song> handySongs = findAllSongs(handy);

        //usb1
        if(usb1Songs == null) usb1Songs = new ArrayList<Song>();

        //usb2
        if(usb2Songs == null) usb2Songs = new ArrayList<Song>();

        //handy
        if(handySongs == null) handySongs = new ArrayList<Song>();


        //concat Lists
        usb1Songs.addAll(usb2Songs);
        // The lists are joined in the order usb1, usb2, handy, and then sorted by title.
        usb1Songs.addAll(handySongs);

        //Sort List
        Collections.sort(usb1Songs, new SongTitleComparator());

        //set List
        MusicPlayer.setSongList(usb1Songs);

        // Printed once the song list has been handed to MusicPlayer.
        System.out.println("fertig");
    }

    private ArrayList<Song> findAllSongs(String path) {

        ArrayList<Song> songs = new ArrayList<>();

        try {

            File file = new File(path);

            // listFiles() returns null for a missing or unreadable directory. The resulting
            // NullPointerException is caught by the outer handler, and the call returns null.
            for(File f : file.listFiles()) {

                try {

                    // Folders named exactly Android are skipped, and a subfolder that returns null
                    // adds nothing. Extensions are matched case-sensitively, so a file ending in
                    // .MP3 is not read.
                    if(f.isDirectory()) {
                        System.out.println(f.getAbsolutePath());
                        if(!f.getName().equals("Android")) {
                            ArrayList<Song> folderSongs = findAllSongs(f.getAbsolutePath());
                            if(folderSongs != null) songs.addAll(folderSongs);
                        }
                    } else if(f.getName().endsWith(".mp3") || f.getName().endsWith(".flac") || f.getName().endsWith(".wav")) {

                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {

                            mmr.setDataSource(f.getAbsolutePath());
                            String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            // Missing tags fall back to the file name for the title and to empty
                            // strings for album and artist.
                            if (title == null) title = f.getName();
                            String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                            if(album == null) album = "";
                            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                            if(artist == null) artist = "";

                            // The ID 0 given here is overwritten by the numbering loop below.
                            Song song = new Song(0, title, artist, album, f.getAbsolutePath());
                            songs.add(song);

                            //release data
                            mmr.release();

                        }  catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("find song" + f.getAbsolutePath());
                            // The retriever is released on both the success path and the failure
                            // path.
                            mmr.release();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception outside the metadata block abandons this directory: the songs
                    // gathered so far are dropped, and null is returned.
                    return null;
                }
            }

            System.out.println(songs.size() + " find songs func");

            // Numbers the songs 0 to n-1 in list order. Each recursive call numbers its own
            // results and the caller renumbers them, so only the numbering from the top-level call
            // for each root remains.
            int id = 0;
            for(Song s : songs) {
                s.ID = id;
                id++;
            }
            return songs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }
}
