/*
 * Holds one card-list entry: its label, the intent started on a tap, kind flags and an editable
 * flag.
 */
package com.example.idrivelauncher;

import android.content.Intent;

public class ListItemMain
   { 
   Intent intent;
   CharSequence label;

   boolean isActivity=false;
   boolean isApp=false;
   boolean isMode=false;

   int activity;
   int mode;

   boolean editable = false;

   String packageName;
   }
