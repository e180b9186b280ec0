/*
 * Orders grid items by their text alone, ignoring case, whatever their type flags.
 */
package com.example.idrivelauncher;

import java.util.Comparator;

class GridItemTitleComparator implements Comparator<GridItem>
   {
   @Override
   public int compare(GridItem gi1, GridItem gi2)
       {
       return gi1.txt.toString().compareToIgnoreCase(gi2.txt.toString());
       }
   }
