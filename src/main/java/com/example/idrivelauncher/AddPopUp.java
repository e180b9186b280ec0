/*
 * Lists the names of the favourites lists and, on a tap, adds to the playlist named by the tapped
 * row. onCreate fills gridList from MusicPlayer.favouritesLists, sorts it and binds it to the list
 * view through an adapter, then registers the click handler. The handler passes the tapped entry's
 * text to MusicPlayer.addToPlaylist. gridList is static, so all instances share it and each
 * onCreate replaces it.
 */
package com.example.idrivelauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddPopUp extends Activity {
    ListView gridView;
    /**
     * Row positions in the list view are indices into this list, which the click handler relies
     * on.
     */
    public static List<GridItem> gridList;
    public ArrayAdapter<GridItem> gridAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        gridView = findViewById(R.id.listview);
        gridList = new ArrayList<>();
        fillPlaylists();
        loadGridView();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast holds because fillPlaylists stores each favourites list's name, a
                // String, as the entry text.
                MusicPlayer.addToPlaylist((String) gridList.get(position).txt);
            }
        });
    }


    private void fillPlaylists() {
        System.out.println("AddPopUp: fillPlaylists()");
        gridList = new ArrayList<>();
        // With no favourites lists the list stays empty and the view shows no rows.
        if (MusicPlayer.favouritesLists != null) {
            for (FavouritesList fl : MusicPlayer.favouritesLists) {
                GridItem gi = new GridItem();
                gi.txt = fl.name;
                gridList.add(gi);
            }
        }
    }

    private void loadGridView() {
        System.out.println("AddPopUp: loadGridView()");
        try {
            // Every entry built here has isSong false, so this comparator just orders the names
            // alphabetically, ignoring case.
            Collections.sort(gridList, new GridItemTypeComparator());
            gridView = findViewById(R.id.listview);
            gridView.setScrollBarFadeDuration(1);
            gridAdapter = new ArrayAdapter<GridItem>(this, R.layout.listview_icon_small, gridList) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolderItem viewHolder;
                    View row = convertView;
                    // A recycled row carries its view holder in its tag, so the child lookups run
                    // only once per inflated row.
                    if (row == null) {
                        LayoutInflater inflater = getLayoutInflater();
                        row = inflater.inflate(R.layout.listview_icon_small, parent, false);
                        viewHolder = new ViewHolderItem();
                        viewHolder.label = row.findViewById(R.id.label);
                        viewHolder.label.setSelected(true);
                        viewHolder.icon = row.findViewById(R.id.icon);
                        row.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolderItem) row.getTag();
                    }
                    GridItem gi = gridList.get(position);
                    if (gi != null) {
                        viewHolder.label.setText(gi.txt);
                        // Each row gets the same icon because every entry here is a favourites
                        // list.
                        viewHolder.icon.setImageResource(R.drawable.favourites);
                    }
                    return row;
                }

                class ViewHolderItem {
                    TextView label;
                    ImageView icon;
                }
            };
            gridView.setAdapter(gridAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
