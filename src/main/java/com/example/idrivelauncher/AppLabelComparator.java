/*
 * Orders app items by label text, ignoring case; a null label throws.
 */
package com.example.idrivelauncher;

import java.util.Comparator;

class AppLabelComparator implements Comparator<AppItem>
   {
   @Override
   public int compare(AppItem ai1, AppItem ai2)
       {
       return ai1.label.toString().compareToIgnoreCase(ai2.label.toString());
       }
   }
