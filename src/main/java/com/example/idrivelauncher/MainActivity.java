/*
 * Home screen of the launcher: it shows a fixed menu of modes followed by the saved home
 * shortcuts, and sends taps to apps, other activities or CardsActivity. onCreate loads the
 * shortcut lists through Main, builds and binds the list, starts two repeating Handler loops for
 * the clock and the song title, and fills Main.appArray with installed launchable apps. List
 * clicks are wired only after the fade-in ends, or at once when Main.noAnim is set. Long-pressing
 * a shortcut stores its package and name in Main and opens MenuActivity, whose edits come back
 * through onResume, which rebuilds the list.
 */
package com.example.idrivelauncher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    private static final int PERMISSIONS_COUNT = 1;
    private static final int REQUEST_PERMISSIONS = 12345;
    private static final String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE};

    TextView title, clock, main_title;
    ListView listView;
    ImageView main_button, options_button, menu_logo, background;
    ArrayAdapter<ListItemMain> listAdapter;
    ArrayList<ListItemMain> listArray;

    PackageManager packageManager; // get shortcuts
    private final Handler mHandler = new Handler(); // clock and title loops, stopped in onDestroy()

    /**
     * These constants are the values written to Main.viewMode and to ListItemMain.mode, so they
     * must match the mode numbers Main uses to pick a shortcut list.
     */
    private int MAIN = 1, MULTIMEDIA = 2, APPS = 3, NAVIGATION = 4, CONNECTEDDRIVE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("MainActivity: onCreate()");
        // Set on every creation, so Main's list edits made from here act on homeShortcuts.
        Main.viewMode = MAIN;

        // check permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is asynchronous; creation goes on without waiting for the user's answer.
            if (arePermissionsDenied()) {
                requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Application context rather than this activity, so the static fields do not keep a
        // destroyed activity alive; each is set only once.
        if (MusicPlayer.context == null) MusicPlayer.context = getApplicationContext();
        if (Main.context == null) Main.context = getApplicationContext();


        clock = findViewById(R.id.clock);
        title = findViewById(R.id.title);
        listView = findViewById(R.id.main_listview);
        main_title = findViewById(R.id.main_title);
        menu_logo = findViewById(R.id.menu_logo);
        background = findViewById(R.id.main_background);
        main_button = findViewById(R.id.main_button);
        options_button = findViewById(R.id.options_button);


        title.setSelected(true); //marquee
        options_button.setAlpha(1f);


        // Must come before fillListMAIN, which reads Main.homeShortcuts.
        Main.loadArrays();
        initUI();
        setClock();
        fillListMAIN();
        updateListViewSimple();
        loadApps();

        // noAnim skips the fade for one creation only: it is reset at once, so the next creation
        // fades in again.
        if (!Main.noAnim) {
            setAnimation();
        } else {
            Main.noAnim = false;
            listView.setAlpha(1f);
            setClickables();
        }


        // Songs are loaded only while the list is empty, so re-creating this activity does not
        // reload them.
        if (MusicPlayer.songList.size() == 0)
            MusicPlayer.loadSongs(); // load songs when the list is empty

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume so shortcuts added, renamed or deleted in other activities show
        // up.
        fillListMAIN();
        updateListViewSimple();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Not calling super consumes the back press, so back does nothing on this screen.
        System.out.println("MainActivity: onBackPressed()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println(intent.getAction() + "\n" + intent.getFlags());
    }

    private void setClickables() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, final long l) {
                // In APPS mode the position indexes Main.appArray; otherwise it indexes listArray,
                // and the item's flags pick between launching, opening a mode, or starting an
                // activity.
                if (Main.viewMode != APPS) {
                    // open new Activity or do listitem action
                    ListItemMain li = listArray.get(i);
                    if (li.isApp) {
                        startActivity(li.intent);
                    } else if (li.isMode) {
                        // Activity for mode
                        Main.viewMode = li.mode;
                        startActivity(new Intent(MainActivity.this, CardsActivity.class));
                    } else if (li.isActivity) {
                        startActivity(li.intent);
                    }
                } else {
                    // APPs
                    AppItem ai = Main.appArray.get(i);
                    // getLaunchIntentForPackage can return null for a package without a launcher
                    // entry.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(ai.packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only app shortcuts open the menu; the four fixed mode entries ignore long
                // presses, yet the press is still consumed by returning true.
                if (listArray.get(position).isApp) {
                    Main.selectedPackage =
                            listArray.get(position).packageName;
                    Main.selectedName =
                            listArray.get(position).label.toString();

                    // Menu.mode and the Main selection fields are read by MenuActivity, so they
                    // are set before it starts.
                    Menu.mode = 22;
                    startActivity(new Intent(MainActivity.this, MenuActivity.class));
                }
                return true;
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.playIntent = false;

                Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        options_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Menu.mode is set before MenuActivity starts; the slide animation replaces the
                // default transition.
                Menu.mode = 20;
                startActivity(new Intent(MainActivity.this, MenuActivity.class));
                MainActivity.this.overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);
            }
        });
    }

    private void setAnimation() {
        Animation fadeInList, fadeInOptions;
        fadeInList = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInOptions = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        // The options button starts fading 850 ms after the list.
        fadeInOptions.setStartOffset(850);

        listView.startAnimation(fadeInList);
        options_button.startAnimation(fadeInOptions);

// fade
        fadeInList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Full alpha is set as the fade starts so the list stays visible once the
                // animation ends.
                listView.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Click handlers are attached only after the fade ends, so taps during the
                // animation do nothing.
                setClickables();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeInOptions.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void fillListMAIN() {
        System.out.println("MainActivity: fillListMAIN()");

        // A new list each time, so repeated calls from onCreate and onResume do not pile up
        // duplicates.
        listArray = new ArrayList<>();

        listArray.add(getListItem(3, MULTIMEDIA, "Multimedia", null, null));
        listArray.add(getListItem(3, NAVIGATION, "Navigation", null, null));
        listArray.add(getListItem(3, CONNECTEDDRIVE, "Connected Drive", null, null));
        listArray.add(getListItem(3, APPS, "Apps", null, null));
        // Shortcuts follow the four fixed entries in saved order; with two shortcuts the list
        // holds six items and the shortcuts sit at positions 4 and 5.
        if (Main.homeShortcuts != null) {
            for (int i = 0; Main.homeShortcuts.size() > i; i++) {
                listArray.add(getListItemFromInfo(Main.homeShortcuts.get(i)));
            }
        }
    }

    private void updateListViewSimple() {
        System.out.println("MainActivity: updateListViewSimple()");

        try {
            // A fresh adapter is bound on every call rather than notifying the old one of changes.
            listAdapter = new ArrayAdapter<ListItemMain>(this, R.layout.listview_item_simple, listArray) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolderItem viewHolder;
                    // Rows are inflated only when there is no recycled view, and the holder caches
                    // the label lookup. setSelected(true) lets a long label scroll as a marquee.
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.listview_item_simple, parent, false);

                        viewHolder = new ViewHolderItem();
                        viewHolder.label = convertView.findViewById(R.id.label);
                        viewHolder.label.setSelected(true);

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolderItem) convertView.getTag();

                    }

                    ListItemMain li = listArray.get(position);

                    if (li != null) {
                        viewHolder.label.setText(li.label);

                    }
                    return convertView;
                }

                final class ViewHolderItem {
                    TextView label;

                }
            };
            listView.setAdapter(listAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClock() {
        System.out.println("MainActivity: setClock()");

        // The first tick runs at once, and each run posts itself again 60 seconds later on
        // mHandler until onDestroy clears its queue.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()) + " Uhr");
                mHandler.postDelayed(this, 60 * 1000);
                // run every minute and set current time
            }
        });
    }

    private void initUI() { // run every half second and check if title text changed
        System.out.println("MainActivity: initUI()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Polls every 500 ms and sets the text only when the current song's title differs,
                // which keeps the marquee from restarting on each tick.
                if ((MusicPlayer.mMediaPlayer != null) && (MusicPlayer.currentSong != null) && (!title.getText().equals(MusicPlayer.currentSong.title))) {
                    title.setText(MusicPlayer.currentSong.title);
                }
                mHandler.postDelayed(this, 500);
            }
        });
    }

    private void loadApps() {
        System.out.println("MainActivity: loadApps()");
        // APP shortcuts
        try {
            AppItem playStore = new AppItem();
            packageManager = getPackageManager();

            Main.appArray = new ArrayList<>();

            // Matches every activity that appears in the device launcher.
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> availableApps = packageManager.queryIntentActivities(i, 0);

            for (ResolveInfo ri : availableApps) {
                AppItem ai = new AppItem();

                ai.label = ri.loadLabel(packageManager);
                ai.packageName = ri.activityInfo.packageName;
                ai.icon = ri.activityInfo.loadIcon(packageManager);
                Main.appArray.add(ai);

                // The app whose label equals this exact string is remembered so it can be moved to
                // the front after sorting.
                if (ai.label.toString().equals("Play Store")) {
                    playStore = ai;
                }
            }

            Collections.sort(Main.appArray, new AppLabelComparator()); // compare labels
            // remove reports whether the entry was in the list, and only then is it put back at
            // index 0, ahead of the sorted apps.
            if (Main.appArray.remove(playStore)) Main.appArray.add(0, playStore); // once, when installed
        } catch (Exception e) { // normally should never appear
            e.printStackTrace();
        }
    }

    private boolean arePermissionsDenied() {
        System.out.println("MainActivity: arePermissionsDenied()");

        // Returns true at the first permission not granted; with one permission listed it checks
        // just that one.
        for (int i = 0; i < PERMISSIONS_COUNT; i++) {
            if (checkSelfPermission(PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * state 1 builds an app launcher entry, 2 an entry opening the given activity class, 3 an
     * entry opening the given mode; any other state gives an entry with no flags and no label.
     */
    public ListItemMain getListItem(int state, int mode, CharSequence name, String packageName, Class<?> cls) {
        ListItemMain lim = new ListItemMain();
        try {
            if (state == 1) {
                lim.isApp = true;
                // For a package with no launch intent this is null, so setFlags throws and the
                // catch turns the entry into one that opens ErrorActivity.
                lim.intent = getPackageManager().getLaunchIntentForPackage(packageName);
                lim.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lim.label = name;
            } else if (state == 2) {
                lim.isActivity = true;
                lim.intent = new Intent(this, cls);
                lim.label = name;
            } else if (state == 3) {
                lim.isMode = true;
                lim.mode = mode;
                lim.label = name;
            }
        } catch (Exception e) // catch NullPointer
        {
            // The fallback still shows the given name but opens ErrorActivity, marked with
            // activity 99.
            lim.isApp = false;
            lim.isMode = false;
            lim.isActivity = true;
            lim.activity = 99;
            lim.label = name;
            lim.intent = new Intent(this, ErrorActivity.class);
        }
        return lim;
    }

    /**
     * Same mapping as getListItem, with values taken from the saved shortcut; a missing app again
     * yields the ErrorActivity entry.
     */
    public ListItemMain getListItemFromInfo(ListItemInfo lii) {
        ListItemMain lim = new ListItemMain();
        try {
            if (lii.state == 1) {
                lim.isApp = true;
                lim.intent = getPackageManager().getLaunchIntentForPackage(lii.pkgName);
                lim.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lim.label = lii.name;
                // Only app entries carry packageName, which the long-press handler copies into
                // Main.selectedPackage.
                lim.packageName = lii.pkgName;
            } else if (lii.state == 2) {
                lim.isActivity = true;
                lim.intent = new Intent(this, lii.cls);
                lim.label = lii.name;
            } else if (lii.state == 3) {
                lim.isMode = true;
                // A mode shortcut takes its mode number from the saved ma field.
                lim.mode = lii.ma;
                lim.label = lii.name;
            }
        } catch (Exception e) // catch NullPointer
        {
            lim.isApp = false;
            lim.isMode = false;
            lim.isActivity = true;
            lim.activity = 99;
            lim.label = lii.name;
            lim.intent = new Intent(this, ErrorActivity.class);
        }
        return lim;
    }
}
