/*
 * Orders grid items so every non-song comes before every song, and within each group by text
 * ignoring case; for example, a folder "Zeta" sorts before a song "Alpha".
 */
package com.example.idrivelauncher;

import java.util.Comparator;

class GridItemTypeComparator implements Comparator<GridItem>
   {
   @Override
   public int compare(GridItem gi1, GridItem gi2)
       {
       if(gi1.isSong && gi2.isSong)
           {
           return gi1.txt.toString().compareToIgnoreCase(gi2.txt.toString());
           }
       else if(!gi1.isSong && !gi2.isSong)
           {
           return gi1.txt.toString().compareToIgnoreCase(gi2.txt.toString());
           }
       else if(!gi1.isSong && gi2.isSong)
           {
           return -1;
           }
       else if(gi1.isSong && !gi2.isSong)
           {
           return 1;
           }
       return 0;
       }
   }
