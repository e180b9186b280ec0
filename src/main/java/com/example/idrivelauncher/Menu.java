/*
 * Holds the app's menu entries as static ActivityItem objects, each pairing a numeric ID with a
 * German display label. They are grouped for the main menu, the music collection, list and
 * playlist actions, and settings, alongside a mutable static mode value that starts at 0.
 */
package com.example.idrivelauncher;

public class Menu {
    /**
     * Public, static and not final, so any class can read or change it.
     */
    static public int mode = 0;

    //menu
    public static ActivityItem MUSIKBIBLIOTHEK = new ActivityItem(1, "Musik Kollektion");
    public static ActivityItem ABSPIELWARTESCHLANGE = new ActivityItem(2, "Abspielwarteschlange");
    public static ActivityItem FAVORITEN = new ActivityItem(3, "Favoriten");
    /**
     * The shuffle and loop labels start in their off wording; as non-final static fields they can
     * be replaced elsewhere.
     */
    public static ActivityItem SHUFFLE = new ActivityItem(4, "Shuffle : Aus");
    public static ActivityItem LOOP = new ActivityItem(5, "Loop : Aus");

    //musik kollektion
    public static ActivityItem TITEL = new ActivityItem(6, "Alle Titel");
    public static ActivityItem INTERPRETEN = new ActivityItem(7, "Interpreten");
    public static ActivityItem ALBEN = new ActivityItem(8, "Alben");
    public static ActivityItem ORDNER = new ActivityItem(9, "Ordner");
    public static ActivityItem SUCHEN = new ActivityItem(10, "Suchen");

    //alle titel, album etc.
    public static ActivityItem PLAY = new ActivityItem(11, "Play");
    public static ActivityItem OK = new ActivityItem(12, "Ok");

    /**
     * Umlauts are written as Unicode escapes so the source itself stays ASCII.
     */
    public static ActivityItem ADDTITLES = new ActivityItem(13, "Ausgew\u00e4hlte Titel Hinzuf\u00fcgen");
    public static ActivityItem SELECTALL = new ActivityItem(14, "Alle Titel Hinzuf\u00fcgen");
    public static ActivityItem NEWPLAYLIST = new ActivityItem(15, "Neue Playlist Erstellen");
    public static ActivityItem RENAMEPLAYLIST = new ActivityItem(16, "Playlist Umbenennen");
    public static ActivityItem DELETEPLAYLIST = new ActivityItem(17, "Playlist L\u00f6schen");

    public static ActivityItem SELECTTITLESTODELETE = new ActivityItem(18, "Titel Ausw\u00e4hlen");
    public static ActivityItem DELETETITLES = new ActivityItem(19, "Titel L\u00f6schen");
    public static ActivityItem CANCEL = new ActivityItem(20, "Abbrechen");

    /**
     * BACK and CANCEL share the ID 20 and differ only in their labels.
     */
    public static ActivityItem BACK = new ActivityItem(20, "Zur\u00fcck");
    public static ActivityItem UPDATE = new ActivityItem(21, "Bibliothek aktualisieren");

    public static ActivityItem MUSICPLAYER = new ActivityItem(22, "Aktuelle Wiedergabe");
    public static ActivityItem SELECTTITLESTOADD = new ActivityItem(23, "Titel Ausw\u00e4hlen");
    //menu neue playlist
    public static ActivityItem CANCELSELECTION = new ActivityItem(24, "Auswahl beenden");


    //settings
    public static ActivityItem ADDSHORTCUT = new ActivityItem(40, "Verkn\u00fcpfung hinzuf\u00fcgen");
    public static ActivityItem DELETESHORTCUT = new ActivityItem(41, "Verkn\u00fcpfung entfernen");
    public static ActivityItem RENAMESHORTCUT = new ActivityItem(42, "Verkn\u00fcpfung umbenennen");
    public static ActivityItem UNINSTALLAPP = new ActivityItem(43, "deinstallieren");
}
