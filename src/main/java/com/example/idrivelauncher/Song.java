/*
 * Holds one track's id, title, artist, album and file path, filled by the package-private
 * constructor; only the id has a getter.
 */
package com.example.idrivelauncher;

public class Song {
    int ID;
    String title;
    String artist;
    String album;
    String path;

    Song(int id, String title, String artist, String album, String path) {
        this.ID = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
    }

    public int getID() {
        return ID;
    }
}
