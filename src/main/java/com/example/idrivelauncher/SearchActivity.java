/*
 * Shows a live, case-insensitive title search over the player's song list and routes the user to
 * the launcher's other screens. Each keystroke rebuilds the static gridList through findTitles,
 * and loadGridView then rebuilds the adapter over the new list, so list rows match gridList
 * indices. Tapping a result builds a playlist from every found song and opens the player at the
 * tapped song. The navigation icons set MusicPlayer mode fields and fade out before starting the
 * music browser. Screens coordinate through static fields on MusicPlayer and Menu, and mHandler
 * drives the clock and now-playing title loops.
 */
package com.example.idrivelauncher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends AppCompatActivity {

    ImageView tracks_logo, artists_logo, albums_logo, folders_logo, search_logo, main_button, player_logo, background, favourites_logo, options_button;
    ListView gridView;
    /**
     * Static so that getView can read it as SearchActivity.gridList. findTitles replaces the list
     * object instead of clearing it, so the adapter has to be rebuilt after each replacement, as
     * onTextChanged does.
     */
    public static List<GridItem> gridList;
    public ArrayAdapter<GridItem> gridAdapter;
    TextView clock, title;
    ConstraintLayout baseview;
    EditText text_input;
    LinearLayout linlay;
    final Handler mHandler = new Handler(); // clock and title loops, stopped in onDestroy()


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        baseview = findViewById(R.id.baseview);
        linlay = findViewById(R.id.linlay);
        background = findViewById(R.id.main_background);
        player_logo = findViewById(R.id.player_logo);
        favourites_logo = findViewById(R.id.favourites);
        tracks_logo = findViewById(R.id.tracks_logo);
        albums_logo = findViewById(R.id.albums_logo);
        artists_logo = findViewById(R.id.artists_logo);
        folders_logo = findViewById(R.id.folders_logo);
        search_logo = findViewById(R.id.search_logo);
        main_button = findViewById(R.id.main_button);
        text_input = findViewById(R.id.text_input);
        options_button = findViewById(R.id.options_button);
        clock = findViewById(R.id.clock);
        title = findViewById(R.id.title);

        baseview.setAlpha(1.0f);

        // Selection is what lets a marquee-ellipsized TextView scroll; it has no other visible
        // effect.
        title.setSelected(true);

        // Starts the 500 ms now-playing title loop on mHandler.
        initUI();

        // Shows the time at once and then repeats once a minute.
        setClock();

        // Starts from an empty list, so until the user types, the only row can be the "..." back
        // entry. loadGridView must run before the gridView listener below is set, because
        // loadGridView is what assigns gridView.
        gridList = new ArrayList<>();
        loadGridView();

        // dontMakeSlideAnimation is a one-shot flag. startMusic sets it before leaving, and here
        // it selects a plain fade of linlay instead of the delayed full fade. It is then cleared
        // so that later launches use the full animation.
        if(!MusicPlayer.dontMakeSlideAnimation) {
            overrideAnimation();
        } else {
            fadeInAnimation();
            MusicPlayer.dontMakeSlideAnimation = false;
        }


        player_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayerDirect();
            }
        });

        tracks_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These mode numbers match highlightNavIcon: 2 tracks, 3 artists, 4 albums, 5
                // folders, 6 favourites, 7 search. albumMode and artistMode are reset to 1, the
                // value loadGridView treats as needing no back entry.
                MusicPlayer.mode = 2;
                MusicPlayer.albumMode = 1;
                MusicPlayer.artistMode = 1;
                startMusic();
            }
        });

        albums_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.mode = 4;
                MusicPlayer.albumMode = 1;
                MusicPlayer.artistMode = 1;
                startMusic();
            }
        });

        artists_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.mode = 3;
                MusicPlayer.albumMode = 1;
                MusicPlayer.artistMode = 1;
                startMusic();
            }
        });

        folders_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty parentFolder stays under the two-character length at which loadGridView
                // adds a back entry.
                MusicPlayer.parentFolder = "";
                MusicPlayer.mode = 5;
                MusicPlayer.albumMode = 1;
                MusicPlayer.artistMode = 1;
                startMusic();
            }
        });

        favourites_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.parentFolder = "";
                MusicPlayer.mode = 6;
                MusicPlayer.albumMode = 1;
                MusicPlayer.artistMode = 1;
                startMusic();
            }
        });

        text_input.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // findTitles replaces gridList, so loadGridView must follow to bind an adapter to
                // the new list. It also re-sorts by GridItemTypeComparator, and because
                // Collections.sort is stable, the title order from findTitles survives among items
                // that compare equal.
                findTitles(s);

                loadGridView();
            }
        });

        options_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In list-check mode, collects file paths for the menu: pathListFull gets every
                // song row and pathList only the checked rows. Index i works with isItemChecked
                // because the adapter is built over gridList, so row i is gridList item i. The
                // "..." back entry is skipped because it is not a song.
                if(MusicPlayer.listCheckMode) {
                    ArrayList<String> pathList = new ArrayList<String>();
                    ArrayList<String> pathListFull = new ArrayList<String>();

                    for(int i = 0 ; i < gridList.size() ; i++) {
                        if(gridList.get(i).isSong) {
                            Song s = MusicPlayer.getSongFromSongListID(gridList.get(i).id);
                            pathListFull.add(s.path);
                            if(gridView.isItemChecked(i)) {
                                pathList.add(s.path);
                            }
                        }
                    }
                    MusicPlayer.tempList = pathList;
                    MusicPlayer.tempListFull = pathListFull;
                }

                // Menu.mode is set before MenuActivity is started, and the menu slides in from the
                // right.
                Menu.mode = 6;
                startActivity(new Intent(SearchActivity.this, MenuActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);
            }
        });

        main_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity directly, without the fade-and-slide sequence that the back
                // key runs through startMain.
                startActivity(new Intent(SearchActivity.this, MainActivity.class));
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId)
            {
                // The "..." row acts like the back key; every other row is treated as a song whose
                // id openPlayer looks up.
                if(gridList.get(position).isBack) {
                    onBackPressed();
                } else {
                    openPlayer(position);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Does not call super, so back never finishes this activity by itself; it plays the exit
        // animation and starts MainActivity instead.
        System.out.println("SearchActivity: onBackPressed()");

        startMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, which ends both
        // self-reposting runnables.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sorts gridList, prepends a "..." back entry when needed, and binds a fresh adapter to
     * main_listview. Any exception is printed and swallowed.
     */
    private void loadGridView() {

        System.out.println("SearchActivity: loadGridView()");

        try {
            Collections.sort(gridList, new GridItemTypeComparator());

            // A back entry is added when an artist or album sub-level is active or parentFolder
            // has two or more characters. For example, "/a" adds it, while "" or "/" does not. It
            // is inserted after sorting, so it stays at index 0.
            if(MusicPlayer.artistMode != 1 || MusicPlayer.albumMode != 1 || MusicPlayer.parentFolder.length() >= 2) {
                GridItem gi = new GridItem();
                gi.txt = "...";
                gi.isBack = true;
                gridList.add(0, gi);
            }

            //ListView
            gridView = findViewById(R.id.main_listview);
            // A 1 ms fade duration makes the scrollbar vanish almost as soon as scrolling stops.
            gridView.setScrollBarFadeDuration(1);

            // getView reads SearchActivity.gridList instead of the adapter's own list. The two are
            // the same object only as long as gridList is not replaced without this adapter being
            // rebuilt.
            gridAdapter = new ArrayAdapter<GridItem>(this,R.layout.listview_icon_small,gridList)
            {
                public View getView(int position, View convertView, ViewGroup parent)
                {

                    final ViewHolderItem viewHolder;
                    // Inflates a row only when no recycled view is offered, and keeps its child
                    // views in a ViewHolderItem tag so recycled rows skip findViewById.
                    if (convertView == null)
                    {
                        convertView = getLayoutInflater().inflate(R.layout.listview_icon_small, parent, false);

                        viewHolder = new ViewHolderItem();
                        viewHolder.label = convertView.findViewById(R.id.label);
                        // Selected so that long labels can marquee.
                        viewHolder.label.setSelected(true);
                        viewHolder.icon = convertView.findViewById(R.id.icon);

                        convertView.setTag(viewHolder);
                    }
                    else
                    {
                        viewHolder = (ViewHolderItem) convertView.getTag();
                    }
                    GridItem gi = SearchActivity.gridList.get(position);
                    if (gi != null)
                    {
                        viewHolder.label.setText(gi.txt);
                        // The icon follows the first true flag, checked in the order song, album,
                        // artist, folder.
                        if(gi.isSong) {
                            viewHolder.icon.setImageResource(R.drawable.track_logo);
                        } else if(gi.isAlbum) {
                            viewHolder.icon.setImageResource(R.drawable.album_logo);
                        } else if(gi.isArtist) {
                            viewHolder.icon.setImageResource(R.drawable.artist_logo);
                        } else if(gi.isFolder) {
                            viewHolder.icon.setImageResource(R.drawable.folder_logo);
                        }
                    }
                    return convertView;
                }

                final class ViewHolderItem {
                    ImageView icon;
                    TextView label;
                }
            };
            // assign adapter to the list
            gridView.setAdapter(gridAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds gridList from scratch with every song whose title contains the search text,
     * ignoring case, then sorts by GridItemTitleComparator. For example, "lov" matches "Lovely"
     * and "GLOVE". An empty search matches every song, because every string contains "".
     */
    private void findTitles(CharSequence search) {
        System.out.println("SearchActivity: findTitles(" + search + ")");

        gridList = new ArrayList<>();

        for(Song s : MusicPlayer.songList) {
            if(s.title.toLowerCase().contains(search.toString().toLowerCase())) {
                System.out.println("found " + s.title);
                GridItem gi = new GridItem();
                gi.isSong = true;
                gi.txt = s.title;
                gi.id = s.ID;
                gridList.add(gi);
            }
        }

        Collections.sort(gridList, new GridItemTitleComparator());
    }

    private void openPlayer(int position) {

        System.out.println("SearchActivity: openPlayer()");

        // playIntent is true on this path and false in openPlayerDirect, which opens the player
        // without building a playlist.
        MusicPlayer.playIntent = true;

        //first, make a Playlist from all found Songs
        updatePlayList();

        //then find actual cursor for MusicPlayer
        int songId = gridList.get(position).id;
        System.out.println(songId + " " + gridList.get(position).txt);

        // Cursor 0 is the fallback if the tapped id is not found in the new playlist.
        MusicPlayer.setCursor(0);

        // Searches the built playlist, not gridList, because shuffling or title sorting in
        // updatePlayList can move the song. For example, tapping a song that was shuffled to index
        // 3 sets the cursor to 3. The first matching ID wins.
        for(int iterator = 0 ; iterator < MusicPlayer.playList.size() ; iterator++) {
            if(songId == MusicPlayer.playList.get(iterator).ID) {
                System.out.println("cursor: " + iterator);
                MusicPlayer.setCursor(iterator);
                break;
            }
        }

        startActivity(new Intent(SearchActivity.this, PlayerActivity.class));
    }

    private void openPlayerDirect() {
        System.out.println("SearchActivity: openPlayerDirect()");
        MusicPlayer.playIntent = false;
        Intent intent = new Intent(SearchActivity.this, PlayerActivity.class);
        startActivity(intent);
    }

    private void updatePlayList() {
        System.out.println("SearchActivity: updatePlayList()");

        // Collects the Song objects for every song row, in songList order, by comparing each
        // song's ID with every grid item's id. The work grows with the number of songs times the
        // number of rows.
        ArrayList<Song> playList = new ArrayList<>();
        for(Song s : MusicPlayer.songList) {
            for(GridItem gi : gridList) {
                if(gi.isSong) {
                    if(gi.id == s.ID) playList.add(s);
                }
            }
        }

        // Shuffle mode gives a random order; otherwise SongTitleComparator sorts by title,
        // ignoring case.
        if(MusicPlayer.shuffleMode) {
            Collections.shuffle(playList);
        } else {
            Collections.sort(playList, new SongTitleComparator());
        }

        // The current search text is passed along with the new playlist.
        MusicPlayer.setPlayList(playList, text_input.getText().toString());
    }

    /**
     * Exit sequence: baseview fades out, and the background slides out starting 500 ms later.
     * After 700 ms, MainActivity starts with fade_in_simple and slide_out transitions.
     */
    private void startMain() {
        //animation
        Animation ani1 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.fade_out1);

        Animation ani2 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.slide_out);


        baseview.startAnimation(ani1);
        ani1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps baseview hidden after the fade, because a view animation leaves the view's
                // own alpha unchanged.
                baseview.setAlpha(0f);
            }
        });

        ani2.setStartOffset(500);
        background.startAnimation(ani2);

        //open Main
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                startActivity(new Intent(SearchActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.fade_in_simple, R.anim.slide_out);
            }
        }, 700);
    }

    /**
     * Full entrance: alpha is forced to 1, then the background fades in after 500 ms and baseview
     * after 1000 ms.
     */
    private void overrideAnimation() {

        baseview.setAlpha(1f);
        background.setAlpha(1f);

        Animation ani = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.fade_in);
        Animation ani2 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.fade_in);

        ani.setStartOffset(1000);
        ani2.setStartOffset(500);
        baseview.startAnimation(ani);
        background.startAnimation(ani2);
    }

    /**
     * Short entrance used when dontMakeSlideAnimation was set: only linlay fades in, and the
     * background shows at once.
     */
    private void fadeInAnimation() {
        background.setAlpha(1f);
        Animation ani = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.fade_in);
        linlay.startAnimation(ani);
    }

    /**
     * Highlights the chosen icon, sets the one-shot dontMakeSlideAnimation flag and fades linlay
     * out. MusicActivity starts only when the fade ends, with FLAG_ACTIVITY_NO_ANIMATION so that
     * no system transition plays.
     */
    private void startMusic() {

        highlightNavIcon();

        MusicPlayer.dontMakeSlideAnimation = true;
        Animation ani = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.fade_out1);
        linlay.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps linlay hidden, because the animation alone does not change the view's
                // alpha.
                linlay.setAlpha(0f);
                Intent intent = new Intent(SearchActivity.this, MusicActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
    }

    /**
     * Called from onCreate on the UI thread, runOnUiThread runs the runnable at once; the runnable
     * then reposts itself on mHandler every 60000 ms. The time is formatted as HH:mm in the
     * default locale, for example 09:05.
     */
    private void setClock() {
        System.out.println("SearchActivity: setClock()");

        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                clock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()) + " Uhr");
                mHandler.postDelayed(this, 60000);
            }
        });
    }

    private void initUI() {

        System.out.println("SearchActivity: initUI()");

        runOnUiThread(new Runnable(){
            @Override
            public void run() {

                // Every 500 ms, copies the current song's title into the title view when a media
                // player and a current song exist and the text differs, so an unchanged title is
                // not set again.
                if(MusicPlayer.mMediaPlayer != null) {
                    if(MusicPlayer.currentSong != null) {
                        if(!title.getText().equals(MusicPlayer.currentSong.title)) {
                            title.setText(MusicPlayer.currentSong.title);
                        }
                    }
                }

                mHandler.postDelayed(this, 500);
            }
        });
    }

    private void highlightNavIcon() {

        System.out.println("SearchActivity: highlightNavIcon()");

        // All six icons are first reset to their normal image, so at most one stays pressed. A
        // mode outside 2 to 7 leaves none highlighted.
        tracks_logo.setImageResource(R.drawable.track_logo_nav);
        artists_logo.setImageResource(R.drawable.artist_logo_nav);
        albums_logo.setImageResource(R.drawable.album_logo_nav);
        folders_logo.setImageResource(R.drawable.folder_logo_nav);
        favourites_logo.setImageResource(R.drawable.favourites_nav);
        search_logo.setImageResource(R.drawable.search_logo_nav);


        if(MusicPlayer.mode == 2) {
            tracks_logo.setImageResource(R.drawable.track_logo_nav_pressed);
        } else if(MusicPlayer.mode == 3) {
            artists_logo.setImageResource(R.drawable.artist_logo_nav_pressed);
        } else if(MusicPlayer.mode == 4) {
            albums_logo.setImageResource(R.drawable.album_logo_nav_pressed);
        } else if(MusicPlayer.mode == 5) {
            folders_logo.setImageResource(R.drawable.folder_logo_nav_pressed);
        } else if(MusicPlayer.mode == 6) {
            favourites_logo.setImageResource(R.drawable.favourites_nav_pressed);
        } else if(MusicPlayer.mode == 7) {
            search_logo.setImageResource(R.drawable.search_logo_nav_pressed);
        }
    }
}
