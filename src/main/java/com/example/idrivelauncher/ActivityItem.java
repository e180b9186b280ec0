/*
 * Holds an integer tag, a display text and, with the second constructor, a package name.
 */
package com.example.idrivelauncher;

public class ActivityItem
    { int tag; CharSequence txt; String packageName;
    ActivityItem(int t, CharSequence name){ tag = t; txt=name;}
    ActivityItem(int t, CharSequence name, String pkgName){ tag = t; txt=name; packageName = pkgName;}}
