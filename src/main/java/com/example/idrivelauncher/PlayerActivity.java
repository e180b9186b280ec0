/*
 * Shows the track that the shared MusicPlayer state holds and sends playback commands through a
 * MediaControllerCompat attached to this activity. onCreate either builds and connects the shared
 * MediaBrowserCompat, whose onConnected creates the controller and starts playback, or reuses the
 * existing controller and plays when MusicPlayer.playIntent is set. setCV then inflates one of two
 * layouts, chosen by MusicPlayer.viewModePlayer: a full one with a queue list, or a simple one
 * with a track counter and a reflected cover. After that, firstInAnimation fades the views in and
 * initUI starts a 500 ms polling loop that moves the seek bar and reloads labels and artwork
 * whenever the song ID changes. setCV must run before the animation and the loop, because it binds
 * every view they touch.
 */
package com.example.idrivelauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Rebound on every setCV call; track_number is found only in the simple layout and listView
     * only in the full one, while the rest exist in both.
     */
    TextView
            title_label, artist_label, album_label, progress_label, duration_label, clock, title, main_title, track_number;
    ImageView options_button, album_art, main_button, album_art2, background;
    SeekBar seekBar;
    ListView listView;

    ConstraintLayout baseview;
    /**
     * Static, so they outlive the activity instance; fillItems replaces gridList and loadGridView
     * builds a new adapter over whatever list is current at that moment.
     */
    private static ArrayAdapter<GridItem> gridAdapter;
    private static List<GridItem> gridList;

    /**
     * cursor is a copy of MusicPlayer.cursor taken when a song change is detected and is used to
     * scroll the queue; currentID is the ID last written to the labels, and -1 means nothing has
     * been shown yet, so the first poll refreshes.
     */
    private int cursor, currentID = -1;
    /**
     * Set by a tap on a queue row so the next updateCurrentSong leaves the list where the user
     * scrolled; that method clears it again.
     */
    private boolean clickedInQueue = false;
    /**
     * mHandler carries the 500 ms UI poll and clockHandler the once-a-minute clock update; both
     * keep rescheduling themselves until their callbacks are removed.
     */
    private final Handler mHandler = new Handler(), clockHandler = new Handler(); // stopped in onDestroy()

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("PlayerActivity: onCreate()");
        super.onCreate(savedInstanceState);
        // The flag suppresses the entry slide; firstInAnimation resets it to false, so it only
        // affects one creation.
        if (!MusicPlayer.dontMakeSlideAnimation)
            overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);


        // The browser is created once and kept in MusicPlayer; connecting is asynchronous, so on
        // this path playback starts from onConnected rather than here.
        if (MusicPlayer.mediaBrowserCompat == null) {
            MusicPlayer.mediaBrowserCompat = new MediaBrowserCompat(this,
                    new ComponentName(this, MediaServiceBrowser.class), mMediaBrowserCompatConnectionCallback,
                    getIntent().getExtras());
            MusicPlayer.mediaBrowserCompat.connect();
            MediaControllerCompat.setMediaController(this,MusicPlayer.mediaControllerCompat);
        }else{
            System.out.println("PlayerActivity: onCreate() : else");
            // Reuses the controller built by an earlier connection, so no new connect happens;
            // play only runs if MusicPlayer.playIntent asks for it.
            MediaControllerCompat.setMediaController(this, MusicPlayer.mediaControllerCompat);

            if (MusicPlayer.playIntent) {
                System.out.println("asd");
                play();
            }
        }
            // Order matters: setCV binds baseview, background and the labels, which
            // firstInAnimation and the polling started by initUI use right away.
            setCV();
            firstInAnimation();
            initUI();
        }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Only logs the new intent's action and flags; nothing on screen is updated from it.
        System.out.println(intent.getAction()+"\n"+intent.getFlags());
    }

    @Override
    public void onBackPressed(){
        System.out.println("PlayerActivity: onBackPressed()");

        // Back does not finish the activity; it plays the exit animation and starts MainActivity.
        startMain();
    }

    @Override
    protected void onDestroy( ) {
        super.onDestroy();
        System.out.println("PlayerActivity: onDestroy()");
        // Disconnects the shared browser and drops every pending runnable, so the poll and the
        // clock stop writing to views of a destroyed activity.
        MusicPlayer.mediaBrowserCompat.disconnect();
        mHandler.removeCallbacksAndMessages(null);
        clockHandler.removeCallbacksAndMessages(null);
        if (MusicPlayer.mediaControllerCompat != null)
            MusicPlayer.mediaControllerCompat.unregisterCallback(mMediaControllerCompatCallback);
    }

    @Override
    protected void onStop(){
        // Only logs; the polling and clock handlers keep running while stopped and are cleared
        // only in onDestroy.
        System.out.println("PlayerActivity: onStop()");
        super.onStop();

    }

    /**
     * Mirrors each non-null playback state into MusicPlayer.playState; a null state leaves the
     * previous value in place.
     */
    private MediaControllerCompat.Callback mMediaControllerCompatCallback
            = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);

            if (state != null) {
                MusicPlayer.playState = state.getState();
            }
        }

    };

    private MediaBrowserCompat.ConnectionCallback mMediaBrowserCompatConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    super.onConnected();
                    System.out.println("PlayerActivity: onConnected()");


                    try {
                        // The controller is built from the browser's session token, registered for
                        // state callbacks and attached to the activity, which is what
                        // getMediaController(this) in play() and the other transport helpers
                        // reads. A RemoteException is swallowed, and play() is then skipped.
                        MusicPlayer.mediaControllerCompat = new MediaControllerCompat(PlayerActivity.this,
                                MusicPlayer.mediaBrowserCompat.getSessionToken());
                        MusicPlayer.mediaControllerCompat.registerCallback(mMediaControllerCompatCallback);
                        MediaControllerCompat.setMediaController(PlayerActivity.this, MusicPlayer.mediaControllerCompat);

                        play();

                    } catch (RemoteException e) {

                    }
                }

            };

    private void loadGridView() {
        System.out.println("PlayerActivity: loadGridView()");
        try {
            listView = findViewById(R.id.main_listview);
            listView.setScrollBarFadeDuration(1);

            // Backed by gridList; getView uses a view holder stored in the row's tag, so
            // findViewById runs only when a row is first inflated.
            gridAdapter = new ArrayAdapter<GridItem>(this, R.layout.listview_simple_small, gridList) {

                @Override
                public View getView(int idx, View convertView, ViewGroup parent) {

                    final ViewHolderItem viewHolder;
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.listview_simple_small, parent, false);
                        viewHolder = new ViewHolderItem();

                        viewHolder.label = convertView.findViewById(R.id.label);
                        // Selecting the label lets a marquee-ellipsized title scroll; this is done
                        // once per inflated row.
                        viewHolder.label.setSelected(true);
                        viewHolder.bg = convertView.findViewById(R.id.bg);

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolderItem) convertView.getTag();
                    }
                    // Reads the static gridList directly rather than through getItem.
                    GridItem gi = gridList.get(idx);
                    if (gi != null) {
                        viewHolder.label.setText(gi.txt);
                    }
                    // the currently playing entry is dimmed
                    if (MusicPlayer.cursor == idx) {
                        viewHolder.label.setAlpha(0.33f);
                    }else{
                        // Recycled rows keep the alpha of their previous position, so every row
                        // that is not the current track must be reset explicitly.
                        viewHolder.label.setAlpha(1f);
                    }

                    return convertView;
                }

                final class ViewHolderItem {
                    TextView label;
                    ImageView bg;
                }
            };
            listView.setAdapter(gridAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fillItems() {
        System.out.println("PlayerActivity: fillItems()");

        // Builds a fresh list each call; with no playlist, a single placeholder row is added with
        // isSong left false, otherwise there is one row per playlist entry in playlist order.
        gridList = new ArrayList<GridItem>();
        if (MusicPlayer.playList == null) {
            GridItem gi = new GridItem();
            gi.txt = "(leer)";
            gridList.add(gi);
        } else {
            for (int i = 0; i < MusicPlayer.playList.size(); i++) {
                GridItem gi = new GridItem();
                gi.txt = MusicPlayer.playList.get(i).title;
                gi.isSong = true;
                gridList.add(gi);
            }
        }
    }

    private void setClock() {
        System.out.println("PlayerActivity: setClock()");
        clockHandler.removeCallbacksAndMessages(null); // setCV() calls this again on each view switch
        // runOnUiThread runs the runnable at once when called on the UI thread, and the runnable
        // then re-posts itself every 60 s, producing text such as "09:05 Uhr". It is not aligned
        // to the minute boundary, so the shown time can lag by almost a minute.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                Date date = new Date();
                clock.setText(dateFormat.format(date) + " Uhr");
                clockHandler.postDelayed(this, 60 * 1000);
            }
        });
    }

    private void setCV() {
        System.out.println("PlayerActivity: setCV()");
        // true selects the full layout with the queue list, false the simple layout; the same flag
        // is read by the polling loop and flipped by the album-art and track-number taps.
        if (MusicPlayer.viewModePlayer) {
            setContentView(R.layout.activity_player_full);

            options_button = findViewById(R.id.options_button);
            album_art = findViewById(R.id.album_art);
            main_button = findViewById(R.id.main_button);
            seekBar = findViewById(R.id.seekBar);
            title_label = findViewById(R.id.title_label);
            artist_label = findViewById(R.id.artist_label);
            album_label = findViewById(R.id.album_label);
            progress_label = findViewById(R.id.progress);
            duration_label = findViewById(R.id.duration);
            clock = findViewById(R.id.clock);
            title = findViewById(R.id.title);
            main_title = findViewById(R.id.main_title);

            main_title.setText(MusicPlayer.playerName);

            baseview = findViewById(R.id.baseview);
            background = findViewById(R.id.main_background);

            // The background stays invisible until firstInAnimation or fadeOutAnimation sets its
            // alpha back to 1.
            background.setAlpha(0f);

            // fillItems must come first, because loadGridView hands the current gridList to the
            // new adapter.
            fillItems();
            loadGridView();

            title.setSelected(true);
            setClock();

            main_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMain();
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    // Set before play() so the list does not jump back to the cursor position when
                    // the new song is picked up.
                    clickedInQueue = true;
                    MusicPlayer.setCursor(pos);
                    play();
                }
            });


            title_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls the queue back to the row of the track that was current at the last
                    // song change.
                    listView.setSelection(cursor);
                }
            });

            album_art.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the layout mode; fadeOutAnimation rebuilds the screen with setCV once
                    // the fade-out ends.
                    MusicPlayer.viewModePlayer = !MusicPlayer.viewModePlayer;
                    fadeOutAnimation();

                }
            });

            options_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Menu.mode is set before MenuActivity starts, so the menu opens in that mode.
                    Menu.mode = 1;
                    startActivity(new Intent(PlayerActivity.this, MenuActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);

                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek, so the setProgress calls from the polling loop do not
                    // feed back into the player. The bar counts seconds, so progress 75 seeks to
                    // 75000 ms; this goes straight to MusicPlayer.mMediaPlayer, not through the
                    // transport controls.
                    if (fromUser) {
                        MusicPlayer.mMediaPlayer.seekTo(progress * 1000);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } else {
            setContentView(R.layout.activity_player_simple);

            options_button = findViewById(R.id.options_button);
            album_art = findViewById(R.id.album_art);
            main_button = findViewById(R.id.main_button);
            seekBar = findViewById(R.id.seekBar);
            // Exists only in this layout; setTrackNumber and the mode-switch tap depend on it.
            track_number = findViewById(R.id.track_number);

            title_label = findViewById(R.id.title_label);
            artist_label = findViewById(R.id.artist_label);
            album_label = findViewById(R.id.album_label);
            progress_label = findViewById(R.id.progress);
            duration_label = findViewById(R.id.duration);
            clock = findViewById(R.id.clock);
            title = findViewById(R.id.title);
            title.setSelected(true);
            main_title = findViewById(R.id.main_title);

            main_title.setText(MusicPlayer.playerName);

            baseview = findViewById(R.id.baseview);
            background = findViewById(R.id.main_background);
            background.setAlpha(0f);

            setClock();

            main_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMain();
                }
            });

            options_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Menu.mode = 1;
                    startActivity(new Intent(PlayerActivity.this, MenuActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);

                }
            });

            // horizontal swipe over the album art skips tracks
            album_art.setOnTouchListener(new View.OnTouchListener() {
                // X position of the last ACTION_DOWN, kept per listener so the matching ACTION_UP
                // can measure the swipe.
                float downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        float upX = event.getX();
                        float diffX = downX - upX;

                        // A positive diffX means a leftward swipe: down at 400 and up at 200 gives
                        // 200 > 150, so next(). Up at 600 gives -200, so back(). Anything within
                        // ±150 does nothing. Returning true consumes the down event so the up
                        // event is delivered here.
                        if (diffX > 150) {
                            next();
                        } else if (diffX < -150) {
                            back();
                        }
                    }
                    return true;
                }
            });

            track_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayer.viewModePlayer = !MusicPlayer.viewModePlayer;
                    fadeOutAnimation();

                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        MusicPlayer.mMediaPlayer.seekTo(progress * 1000);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        //Songdata
        startUI(!MusicPlayer.viewModePlayer);
    }

    /**
     * Every 500 ms, re-reads viewModePlayer so a layout switch takes effect on the next tick; the
     * two branches differ only in the simpleView argument, which is always the negation of the
     * flag.
     */
    private void initUI() {
        System.out.println("PlayerActivity: initUI()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MusicPlayer.viewModePlayer) {
                    updateUI(false);
                    mHandler.postDelayed(this, 500);
                }else{
                    updateUI(true);
                    mHandler.postDelayed(this, 500);
                }
            }

        });
    }

    private void updateUI(boolean simpleView){
        // The queue is rebuilt only in the full layout; in simple mode the flag stays set until
        // the full layout is shown again.
        if (MusicPlayer.listOrderChanged && MusicPlayer.viewModePlayer) {
            fillItems();
            MusicPlayer.listOrderChanged = false;
            gridAdapter.notifyDataSetChanged();
            updateCurrentSong(simpleView);
        }
        if (MusicPlayer.currentSong != null) {
            setProgressBar();
            // A song change is detected by comparing IDs; cursor is copied first, because
            // updateCurrentSong scrolls the list to it.
            if (currentID != MusicPlayer.currentSong.ID) {
                cursor = MusicPlayer.cursor;
                updateCurrentSong(simpleView);
            }
        }
    }

    private void startUI(boolean simpleView){
        System.out.println("PlayerActivity: startUI()");
        // Fills in the labels and progress immediately after setCV, without waiting for the first
        // poll 500 ms later.
        if (MusicPlayer.currentSong != null) {
            setProgressBar();
            updateCurrentSong(simpleView);
        }
    }

    private void startMain() {
        // Exit sequence: baseview fades out, background slides out after a 500 ms offset, and
        // MainActivity starts after 700 ms with a fade-in and a slide-out transition.
        final Animation ani1 = AnimationUtils.loadAnimation(this, R.anim.fade_out1);
        final Animation ani2 = AnimationUtils.loadAnimation(this, R.anim.slide_out);

        baseview.startAnimation(ani1);
        ani1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view animation does not persist its end state, so alpha is set to 0 to keep
                // baseview hidden once the fade finishes.
                baseview.setAlpha(0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        ani2.setStartOffset(500);
        background.startAnimation(ani2);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(PlayerActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.fade_in_simple, R.anim.slide_out);
            }
        }, 700);
    }

    private void firstInAnimation() {
        // setCV has left background at alpha 0, so both views are made visible before their
        // fade-in animations start.
        baseview.setAlpha(1f);
        background.setAlpha(1f);
        final Animation ani = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        final Animation ani2 = AnimationUtils.loadAnimation(this, R.anim.fade_in_concat);

        // With the slide enabled, the background fades in after 300 ms and the content after 600
        // ms, letting the activity transition finish first; otherwise only the content fades in,
        // with no offset.
        if (!MusicPlayer.dontMakeSlideAnimation) {
            ani.setStartOffset(600);
            ani2.setStartOffset(300);
            baseview.startAnimation(ani);
            background.startAnimation(ani2);
        }else{
            baseview.startAnimation(ani);
        }
        MusicPlayer.dontMakeSlideAnimation = false;
    }

    /**
     * Fades the content out, then after 550 ms rebuilds the layout with setCV. Because setCV
     * resets the background to alpha 0, it is turned back on before the content fades in again.
     */
    private void fadeOutAnimation() {
        final Animation ani = AnimationUtils.loadAnimation(this, R.anim.fade_out1);
        final Animation ani2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        baseview.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                baseview.setAlpha(0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        new Handler().postDelayed(new Runnable() {
            public void run() {
                setCV();
                background.setAlpha(1f);
                baseview.startAnimation(ani2);
                baseview.setAlpha(1f);
            }
        }, 550);
    }

    private void updateCurrentSong(boolean simpleView) {
        System.out.println("PlayerActivity: updateCurrentSong()");
        // The duration is read only while playing; milliseconds become seconds to match the bar,
        // so 245000 ms gives a maximum of 245.
        if (MusicPlayer.mMediaPlayer.isPlaying()) {
            seekBar.setMax(MusicPlayer.mMediaPlayer.getDuration() / 1000);
        }
        try {
            if (simpleView) {
                setTrackNumber();
            } else{
                gridAdapter.notifyDataSetChanged();
                // Normally the queue jumps to the current track; after a tap in the queue the
                // scroll position is kept once and the flag is cleared.
                if (!clickedInQueue) {
                    listView.setSelection(cursor);
                }else{
                    clickedInQueue = false;
                }
            }
            // setTitleLabel also records currentID, which stops updateUI from repeating this
            // refresh on every tick.
            setTitleLabel();
            setArtistLabel();
            setAlbumLabel();
            setAlbumArt(simpleView);

            // Seconds are formatted as mm:ss, so a duration of 245 s is shown as 04:05. Any
            // exception in these steps is logged and the remaining steps are skipped.
            duration_label.setText(getTime((MusicPlayer.mMediaPlayer.getDuration() / 1000)));
        } catch (Exception e) {
            System.out.println("PlayerActivity: updateCurrentSong():  EXCEPTION_ EXCEPTION_ EXCEPTION_ EXCEPTION_ EXCEPTION_");
            e.printStackTrace();
        }
    }

    private void setProgressBar() {
        if (MusicPlayer.mMediaPlayer.isPlaying()) {
            // Milliseconds are cut to whole seconds, so 65999 ms shows as 65 and 01:05; nothing
            // moves while playback is paused.
            int progress = MusicPlayer.mMediaPlayer.getCurrentPosition() / 1000;
            seekBar.setProgress(progress);

            progress_label.setText(getTime(progress));
        }
    }

    private void setTrackNumber(){
        System.out.println("PlayerActivity: setTrackNumber()");

        // The cursor is zero-based, so cursor 2 in a 10-song playlist is shown as 3/10.
        track_number.setText((MusicPlayer.cursor + 1) + "/" + MusicPlayer.playList.size());
    }

    private void setTitleLabel() {
        System.out.println("PlayerActivity: setTitleLabel()");
        currentID = MusicPlayer.currentSong.ID;
        title_label.setText(MusicPlayer.currentSong.title);
        title.setText(MusicPlayer.currentSong.title);
    }

    private void setArtistLabel() {
        System.out.println("PlayerActivity: setArtistLabel()");

        // without an artist tag the parent folder name is shown
        if (MusicPlayer.currentSong.artist.equals("")) {
            // With path /music/Band/Album/song.mp3, split gives ["", "music", "Band", "Album",
            // "song.mp3"], and the second-to-last element, Album, becomes the label.
            String[] s = MusicPlayer.currentSong.path.split("/");
            artist_label.setText(s[s.length - 2]);
        } else
            artist_label.setText(MusicPlayer.currentSong.artist);
    }

    private void setAlbumLabel() {
        System.out.println("PlayerActivity: setAlbumLabel()");

        // Same fallback as the artist label: an empty album tag shows the name of the file's
        // parent folder.
        if (MusicPlayer.currentSong.album.equals("")) {
            String[] s = MusicPlayer.currentSong.path.split("/");
            album_label.setText(s[s.length - 2]);
        } else
            album_label.setText(MusicPlayer.currentSong.album);
    }

    private void setAlbumArt(boolean simpleView) {
        System.out.println("PlayerActivity: setAlbumArt()");
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // getEmbeddedPicture returns null when the file has no picture, so cover.length throws
            // and the catch shows the bundled albumart drawable instead.
            mmr.setDataSource(MusicPlayer.currentSong.path);
            byte[] cover = mmr.getEmbeddedPicture();
            mmr.release();
            Bitmap coverBitmap = BitmapFactory.decodeByteArray(cover, 0, cover.length);

            // Only the simple layout draws the cover with a mirrored reflection; the full layout
            // shows it as decoded.
            if (simpleView)
                album_art.setImageBitmap(getAlbumReflection(coverBitmap));
            else
                album_art.setImageBitmap(coverBitmap);

        } catch (Exception e) {
            System.out.println("PlayerActivity: setAlbumArt(): no AlbumArt found");
            if (simpleView)
                album_art.setImageBitmap(getAlbumReflection(BitmapFactory.decodeResource(getResources(), R.drawable.albumart)));
            else
                album_art.setImageResource(R.drawable.albumart);
        }

    }

    /**
     * Returns a bitmap 1.5 times as tall as the input, with the image on top, a 15-pixel gap, then
     * the lower half flipped and faded. For 300×300 the result is 300×450: the gap covers rows 300
     * to 315, and the 150-row reflection starts at 315, so its last 15 rows fall outside the
     * bitmap.
     */
    private Bitmap getAlbumReflection(Bitmap originalImage) {

        //The gap we want between the reflection and the original image
        final int reflectionGap = 15;


        int width = originalImage.getWidth();
        int height = originalImage.getHeight();


        //This will not scale but will flip on the Y axis
        Matrix matrix = new Matrix();
        // A y scale of -1 mirrors the cut-out half vertically, so its bottom edge meets the gap.
        matrix.preScale(1, -1);

        //Create a Bitmap with the flip matrix applied to it.
        //We only want the bottom half of the image
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);


        //Create a new bitmap with same width but taller to fit reflection
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);


        //Create a new Canvas with the bitmap that's big enough for
        //the image plus gap plus reflection
        Canvas canvas = new Canvas(bitmapWithReflection);
        //Draw in the original image
        canvas.drawBitmap(originalImage, 0, 0, null);
        //Draw in the gap
        Paint defaultPaint = new Paint();
        // A default Paint fills the gap with opaque black.
        canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
        //Draw in the reflection
        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);


        //Create a shader that is a linear gradient that covers the reflection
        Paint paint = new Paint();
        // The gradient runs from alpha 0x70 at the top of the gap to 0 at the bottom. With DST_IN,
        // the pixels already drawn keep only that alpha, so the reflection fades out toward the
        // bottom.
        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
                bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        //Set the paint to use this shader (linear gradient)
        paint.setShader(shader);
        //Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        //Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);
        return bitmapWithReflection;
    }

    /**
     * Turns whole seconds into zero-padded mm:ss: 245 becomes 04:05 and 9 becomes 00:09. Minutes
     * are not wrapped into hours, so 3725 becomes 62:05.
     */
    private String getTime(int t) {
        String m = Integer.toString(t / 60);
        String s = Integer.toString(t % 60);
        if (m.length() == 1)
            m = "0" + m;
        if (s.length() == 1)
            s = "0" + s;
        return m + ":" + s;
    }

    /**
     * Each transport helper goes through the controller attached to this activity in onCreate or
     * onConnected.
     */
    private void play() {
        System.out.println("PlayerActivity: play()");
        MediaControllerCompat.getMediaController(this).getTransportControls().play();

    }

    private void pause() {
        MediaControllerCompat.getMediaController(this).getTransportControls().pause();

    }

    private void stop() {
        MediaControllerCompat.getMediaController(this).getTransportControls().stop();
    }

    /**
     * next and back are driven by the horizontal swipe on the album art in the simple layout.
     */
    private void next() {
        MediaControllerCompat.getMediaController(this).getTransportControls().skipToNext();
    }

    private void back() {
        MediaControllerCompat.getMediaController(this).getTransportControls().skipToPrevious();
    }

    /**
     * The position is passed unchanged to the transport controls, which take it in milliseconds.
     */
    private void seek(long pos) {
        MediaControllerCompat.getMediaController(this).getTransportControls().seekTo(pos);
    }
}
