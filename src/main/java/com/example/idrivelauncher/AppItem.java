/*
 * Holds one installed app's label, icon and package name for display.
 */
package com.example.idrivelauncher;

import android.graphics.drawable.Drawable;

public class AppItem
   {
   //Vars
   CharSequence label;
   Drawable icon;
   String packageName;
   }
