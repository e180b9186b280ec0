/*
 * Holds a named favourites list as an ordered list of song paths.
 */
package com.example.idrivelauncher;

import java.util.ArrayList;

public class FavouritesList{
    ArrayList<String> songPaths = new ArrayList<>();
    String name;


}
