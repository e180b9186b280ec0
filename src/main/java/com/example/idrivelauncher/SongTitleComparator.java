/*
 * Orders songs alphabetically by title, ignoring letter case.
 */
package com.example.idrivelauncher;

import java.util.Comparator;

class SongTitleComparator implements Comparator<Song> {
    @Override
    public int compare(Song a, Song b) {
        return a.title.compareToIgnoreCase(b.title);
    }
}
