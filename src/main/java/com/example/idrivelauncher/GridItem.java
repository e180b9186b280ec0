/*
 * Describes one list entry: display text, an absolute path, an id, and flags for artist, album,
 * folder, song, favourite or back.
 */
package com.example.idrivelauncher;

public class GridItem
   { 
   public int id;
   public CharSequence txt; 
   public String absolutePath;

   public boolean isArtist = false;
   public boolean isAlbum = false;
   public boolean isFolder = false;

   public boolean isSong = false;

   public boolean isFavourite = false;
   public boolean isBack = false;

   }
