/*
 * Shows one card screen of the launcher, whose content depends on the shared Main.viewMode: a
 * shortcut list for navigation, multimedia or connected drive, or the installed apps. onCreate
 * binds the views, starts the title and clock refresh loops on mHandler, lets loadMode set the
 * heading, background and logo and fill the list, then fades everything in. Click handlers are
 * attached only when the list's fade-in ends. onResume rebuilds the list from Main's shortcut
 * lists, and long presses pass the chosen entry to MenuActivity through static fields on Main and
 * Menu. Back and the main button run startMain, which animates out and opens MainActivity after a
 * delay.
 */
package com.example.idrivelauncher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CardsActivity extends AppCompatActivity
   {
   /**
    * Entries for the non-app modes; loadMode and updateLists rebuild it, and row positions are
    * indices into it.
    */
   ArrayList<ListItemMain> listArray;
   ArrayAdapter<ListItemMain> listAdapter;
   /**
    * Adapter over Main.appArray in apps mode; long presses read the pressed app from it.
    */
   ArrayAdapter<AppItem> appsAdapter;
   PackageManager packageManager;

   ListView listView;

   TextView clock;
   TextView title;

   TextView main_title;

   ImageView options_button;
   ImageView main_button;

   ImageView menu_logo;
   ImageView background;
   ImageView top_background;

   ConstraintLayout root_view;

   /**
    * Used for the repeating runnables so onDestroy can cancel them all in one call.
    */
   final Handler mHandler = new Handler(); // clock and title loops, stopped in onDestroy()

   /**
    * These values are compared with Main.viewMode to pick the content; startMain sets MAIN before
    * returning to the main screen.
    */
   private int MAIN = 1;
   private int MULTIMEDIA = 2;
   private int APPS = 3;
   private int NAVIGATION = 4;
   private int CONNECTEDDRIVE = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState)
       {
       System.out.println("CardsActivity: onCreate()");
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_main);

       root_view = findViewById(R.id.root_view);

        // Sets the player's context only when none is set yet, so an existing one is kept.
        if(MusicPlayer.context == null) { MusicPlayer.context = getApplicationContext();}

       clock = findViewById(R.id.clock);
       title = findViewById(R.id.title);
       listView = findViewById(R.id.main_listview);
       main_title = findViewById(R.id.main_title);
       menu_logo = findViewById(R.id.menu_logo);
       background = findViewById(R.id.main_background);
       top_background = findViewById(R.id.top_background);

       main_button = findViewById(R.id.main_button);
       options_button = findViewById(R.id.options_button);

       // Slides this screen in from the right, with R.anim.no_anim given for the leaving screen.
       overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);
       background.setImageResource(R.drawable.slide_background);
       // The background starts invisible; setAnimation restores full alpha when the background
       // fade-in begins.
       background.setAlpha(0.0f);
       title.setSelected(true);
       initUI();

       // loadMode runs after the views are bound because it writes their text and images, and
       // before setAnimation, so the filled list is what fades in.
       setClock();
       loadMode();
       setAnimation();
       }

    @Override
    public void onResume()
       {
       super.onResume();
       // onResume also runs right after onCreate, so on first start the list is built twice: once
       // by loadMode and again here from Main's current shortcut lists.
       updateLists();
       }

    @Override
    protected void onDestroy()
       {
       super.onDestroy();
       // Stops the clock and title loops, which would otherwise keep reposting and writing to this
       // screen's views.
       mHandler.removeCallbacksAndMessages(null);
       }

    @Override
    public void onBackPressed()
        {
        System.out.println("CardsActivity: onBackPressed()");
        // Back does not finish this screen directly; it plays the exit animation and then opens
        // MainActivity.
        startMain();
        }

    private void setClickables()
        {
        main_button.setOnClickListener(new View.OnClickListener()
            {
            public void onClick(View v)
                {
                startMain();
                }
            });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
           {
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
               {
               // Outside apps mode the tapped row indexes listArray; in apps mode it indexes
               // Main.appArray, the apps adapter's data.
               if (Main.viewMode != APPS)
                   {
                   startActivity(listArray.get(i).intent);
                   }
               else
                   {
                   AppItem ai = Main.appArray.get(i);
                   Intent intent = getPackageManager().getLaunchIntentForPackage(ai.packageName);
                   // FLAG_ACTIVITY_NEW_TASK starts the launched app in its own task.
                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent);
                   }
               }
           });
       listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
           {
           public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
               {
               System.out.println("CardsActivity: onItemLongClick");
               if (Main.viewMode != APPS)
                   {
                   System.out.println("Mode not app" + listArray.get(position).label);
                   // Only app shortcuts or editable entries open the menu; other entries ignore
                   // the long press but still consume it.
                   if (listArray.get(position).isApp || listArray.get(position).editable)
                       {
                       System.out.println("position is app");
                       // The selection reaches MenuActivity through Main's static fields;
                       // Menu.mode is set to 22 for shortcut entries and to 25 for apps.
                       Main.selectedPackage = listArray.get(position).packageName;
                       Main.selectedName = listArray.get(position).label.toString();
                       Menu.mode = 22;
                       startActivity(new Intent(CardsActivity.this, MenuActivity.class));
                       }
                   }
               else
                   {
                   Main.selectedPackage = appsAdapter.getItem(position).packageName;
                   Main.selectedName = appsAdapter.getItem(position).label.toString();
                   Menu.mode = 25;
                   startActivity(new Intent(CardsActivity.this, MenuActivity.class));
                   }
               // Returning true consumes the long press, so no item click fires after it.
               return true;
               }
           });
       // In apps mode the options button gets no handler and is not faded in either.
       if (Main.viewMode != APPS)
           {
           options_button.setOnClickListener(new View.OnClickListener()
               {
               public void onClick(View v)
                   {
                   Menu.mode = 20;
                   startActivity(new Intent(CardsActivity.this, MenuActivity.class));
                   overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);
                   }
               });
           }
       }

    private void setAnimation()
       {
       // Each view gets its own Animation object so that start offsets and listeners stay
       // separate.
       final Animation fadeInBackground = AnimationUtils.loadAnimation(this, R.anim.fade_in);

       final Animation fadeInList = AnimationUtils.loadAnimation(this, R.anim.fade_in);

       final Animation fadeInOptions = AnimationUtils.loadAnimation(this, R.anim.fade_in);

       background.startAnimation(fadeInBackground);
       // The options button starts fading 850 ms after the background, independent of the
       // background-to-list chain.
       fadeInOptions.setStartOffset(850);
       if (Main.viewMode != APPS) { options_button.startAnimation(fadeInOptions); }

       // Chain: the background fade-in ending starts the list fade-in, and that ending attaches
       // the click handlers, so taps made before the list appears do nothing.
       fadeInBackground.setAnimationListener(new Animation.AnimationListener()
           {
           public void onAnimationStart(Animation animation)
               {
               // Alpha was set to 0 in onCreate; setting it to 1 as the fade starts keeps the
               // background visible once the animation ends.
               background.setAlpha(1f);
               }

           public void onAnimationEnd(Animation animation)
               {
               listView.startAnimation(fadeInList);
               }

           public void onAnimationRepeat(Animation animation) { }
           });

       fadeInList.setAnimationListener(new Animation.AnimationListener()
           {
           public void onAnimationStart(Animation animation)
               {
               listView.setAlpha(1);
               }

           public void onAnimationEnd(Animation animation)
               {
                // Handlers are attached here, not in onCreate, so the list accepts input only
                // after it is fully shown.
                setClickables();
               }

           public void onAnimationRepeat(Animation animation) { }
           });

       fadeInOptions.setAnimationListener(new Animation.AnimationListener()
           {
           public void onAnimationStart(Animation animation)
               {
               options_button.setAlpha(1f);
               }

           public void onAnimationEnd(Animation animation)
               {
               }

           public void onAnimationRepeat(Animation animation) { }
           });
       }




    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only logs the incoming action and flags; the mode and list are not reloaded here.
        String action = intent.getAction();
        int flag = intent.getFlags();
        System.out.println(action+"\n"+flag);
    }




    private void startMain()
       {
       // Resets the shared mode to MAIN and sets Main.noAnim before leaving.
       Main.viewMode = MAIN;
       Main.noAnim = true;

       Animation ani = AnimationUtils.loadAnimation(this, R.anim.fade_out1);

       Animation ani2 = AnimationUtils.loadAnimation(this, R.anim.fade_out1);

       Animation ani3 = AnimationUtils.loadAnimation(this, R.anim.slide_out);

       // Staggered exit: the list fades at 0 ms, the background at 300 ms and the whole view
       // slides at 600 ms; each listener sets its view's alpha to 0 when its animation ends so the
       // view does not reappear.
       ani2.setStartOffset(300);
       ani3.setStartOffset(600);

       listView.startAnimation(ani);
       background.startAnimation(ani2);
       root_view.startAnimation(ani3);

       ani.setAnimationListener(new Animation.AnimationListener()
           {
           public void onAnimationStart(Animation animation)
               {
               }

           public void onAnimationEnd(Animation animation)
               {
               listView.setAlpha(0);
               }

           public void onAnimationRepeat(Animation animation) { }
           });

       ani2.setAnimationListener(new Animation.AnimationListener()
           {
           public void onAnimationStart(Animation animation)
               {
               }

           public void onAnimationEnd(Animation animation)
               {
               background.setAlpha(0f);
               }

           public void onAnimationRepeat(Animation animation) { }
           });

       ani3.setAnimationListener(new Animation.AnimationListener()
           {
           public void onAnimationStart(Animation animation)
               {
               }

           public void onAnimationEnd(Animation animation)
               {
               root_view.setAlpha(0);
               }

           public void onAnimationRepeat(Animation animation) { }
           });

       final Handler handler = new Handler();
       // The handler is a new one, not mHandler, so onDestroy does not cancel this post.
       handler.postDelayed(new Runnable()
           {
           @Override
           public void run()
               {
                Intent intent = new Intent(CardsActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
               }
           }, 1150);
       }



    /**
     * Appends one entry per navigation shortcut, with nothing added for a null list; callers reset
     * listArray first, or the entries are added twice.
     */
    private void fillListNAVIGATION()
    {
        System.out.println("CardsActivity: fillListNAVIGATION()");
        if(Main.navigationShortcuts != null){
        for (int x=0; Main.navigationShortcuts.size() > x;x++){
            listArray.add(getListItemFromInfo(Main.navigationShortcuts.get(x)));
        }}
    }

    private void fillListMULTIMEDIA()
       {
       System.out.println("CardsActivity: fillListMULTIMEDIA()");
       // The music entry always comes first, built with state 2 as an intent for PlayerActivity;
       // the mode argument 88 is ignored for that state.
       listArray.add(getListItem(2,88,"Musik",null,PlayerActivity.class));
       if(Main.multimediaShortcuts != null){
           for (int x=0; Main.multimediaShortcuts.size() > x;x++){
               listArray.add(getListItemFromInfo(Main.multimediaShortcuts.get(x)));
           }}
       }

    //ConnectedDrive
    private void fillListCONNECTEDDRIVE()
       {
       System.out.println("CardsActivity: fillListCONNECTEDDRIVE()");
        // A fixed entry that opens the web address in a viewer leads the list; isApp makes a long
        // press open the menu, with packageName left null.
        ListItemMain lim = new ListItemMain();
        lim.label = "WhatsApp";
        lim.isApp = true;
        lim.intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.whatsapp.com"));
        listArray.add(lim);
            
       if(Main.connectedDriveShortcuts != null){
           for (int x=0; Main.connectedDriveShortcuts.size() > x;x++){
               listArray.add(getListItemFromInfo(Main.connectedDriveShortcuts.get(x)));
           }}
       }

    private void updateLists()
       {
       // A new list on each call keeps refills from appending to the old entries; in apps mode it
       // stays empty and Main.appArray is shown instead.
       listArray = new ArrayList<>();

       if(Main.viewMode == NAVIGATION){ fillListNAVIGATION(); }
       else if(Main.viewMode == MULTIMEDIA){ fillListMULTIMEDIA(); }
       else if(Main.viewMode == CONNECTEDDRIVE){ fillListCONNECTEDDRIVE(); }

       updateListView();
       }

    private void updateListView()
    {
        System.out.println("CardsActivity: updateListView()");

        // Apps mode shows icons from Main.appArray; every other mode shows text-only rows from
        // listArray.
        if(Main.viewMode != APPS)
        {
            updateListViewSimple();
        }
        else
        {
            updateListViewIcon();
        }


    }

    private void updateListViewSimple()
        {
        System.out.println("CardsActivity: updateListViewSimple()");
        try
           {
           // The adapter gets listArray itself, and getView reads rows from that same list by
           // position.
           listAdapter = new ArrayAdapter<ListItemMain>(this, R.layout.listview_item_simple, listArray)
                {
                public View getView(int position, View convertView, ViewGroup parent)
                    {
                    ViewHolderItem viewHolder;
                    View row = convertView;
                    // Rows are inflated only when no recycled view is offered; the holder kept in
                    // the tag saves repeated findViewById calls.
                    if (row == null) 
                        {
                        LayoutInflater inflater = getLayoutInflater();
                        row = inflater.inflate(R.layout.listview_item_simple, parent, false);
                        viewHolder = new ViewHolderItem();
                        viewHolder.label = row.findViewById(R.id.label);
                        viewHolder.label.setSelected(true);
                        row.setTag(viewHolder);
                        } 
                    else 
                        {
                        viewHolder = (ViewHolderItem) row.getTag();
                        }

                    ListItemMain li = listArray.get(position);

                    // A null entry leaves the recycled row showing whatever text it had before.
                    if (li != null)
                        {
                        viewHolder.label.setText(li.label);
                        }
                    return row;
                    }
                class ViewHolderItem 
                    {
                    TextView label;
                    }};

           listView.setAdapter(listAdapter);
           }
        catch (Exception e)
           {
           e.printStackTrace();
           }
        }

    private void updateListViewIcon()
    {
        System.out.println("CardsActivity: updateListViewIcon()");
        try
        {
            // The adapter wraps the shared Main.appArray directly, so row positions are indices
            // into that list, as the click and long-press handlers assume.
            appsAdapter = new ArrayAdapter<AppItem>(this, R.layout.listview_item_icon, Main.appArray)
            {
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    ViewHolderItem viewHolder;
                    View row = convertView;
                    if (row == null)
                    {
                        LayoutInflater inflater = getLayoutInflater();
                        row = inflater.inflate(R.layout.listview_item_icon, parent, false);
                        viewHolder = new ViewHolderItem();
                        viewHolder.icon = row.findViewById(R.id.icon);
                        viewHolder.label = row.findViewById(R.id.label);
                        viewHolder.label.setSelected(true);
                        row.setTag(viewHolder);
                    }
                    else
                    {
                        viewHolder = (ViewHolderItem) row.getTag();
                    }

                    AppItem ai = Main.appArray.get(position);

                    if (ai != null)
                    {
                        viewHolder.label.setText(ai.label);
                        viewHolder.icon.setImageDrawable(ai.icon);
                    }
                    return row;
                }
                class ViewHolderItem
                {
                    TextView label;
                    ImageView icon;
                }};

            listView.setAdapter(appsAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Sets the heading, background and logo for the current mode and fills listArray; apps mode
     * fills nothing because its rows come from Main.appArray. Any other mode, such as MAIN, keeps
     * the layout defaults and an empty list.
     */
    private void loadMode()
       {
       System.out.println("CardsActivity: loadMode()");
       listArray = new ArrayList<>();

       if(Main.viewMode == NAVIGATION)
           { 
           main_title.setText("Navigation");
           background.setImageResource(R.drawable.navigation_background);
           menu_logo.setImageResource(R.drawable.navigation_logo);

           fillListNAVIGATION();
           }
        else if(Main.viewMode == APPS)
           { 
           main_title.setText("Apps");
           background.setImageResource(R.drawable.apps_background);
           menu_logo.setImageResource(R.drawable.apps_logo);
            }
        else if(Main.viewMode == MULTIMEDIA)
            {
            main_title.setText("Multimedia");
            background.setImageResource(R.drawable.multimedia_background);
            menu_logo.setImageResource(R.drawable.music_logo);

            fillListMULTIMEDIA();
            }
        else if(Main.viewMode == CONNECTEDDRIVE)
           {
           main_title.setText("Connected Drive");
           background.setImageResource(R.drawable.connected_background);
           menu_logo.setImageResource(R.drawable.internet_logo);

           fillListCONNECTEDDRIVE();
           }


       updateListView();
       }

    private void setClock()
       {
       System.out.println("CardsActivity: setClock()");
       runOnUiThread(new Runnable()
           {
           @Override
           public void run()
               {
               // Formats the time as 24-hour hours and minutes in the device locale; at 14:05 the
               // clock reads "14:05 Uhr".
               SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
               String currentDate = df.format(new Date());
               clock.setText(currentDate+" Uhr");
               // Reposts itself every 60 s on mHandler; the first run is immediate because
               // runOnUiThread executes at once when called on the UI thread, and ticks are not
               // aligned to the minute, so the display can lag by up to a minute.
               mHandler.postDelayed(this, 60000);
               }
           });
       }





    /**
     * Builds an entry from a state code: 1 launches an installed app by package, 2 opens the given
     * activity class, and 3 stores a mode number; any other state leaves an entry with no intent.
     * For a package with no launch intent the lookup returns null, setFlags throws, and the entry
     * falls back to ErrorActivity, marked editable with activity 99.
     */
    public ListItemMain getListItem(int state, int mode, CharSequence name, String pkgName, Class<?> cls)
        {
        System.out.println("CardsActivity: getListItem()");
        ListItemMain lim = new ListItemMain();
        try
           {
           if(state == 1)
               {
               lim.isApp = true;
               lim.intent = getPackageManager().getLaunchIntentForPackage(pkgName);
               lim.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               lim.label = name;
               }
           else if(state == 2)
               {
               lim.isActivity = true;
               lim.intent = new Intent(CardsActivity.this,cls);
               lim.label = name;
               }
           else if(state == 3)
               {
               lim.isMode = true;
               lim.mode = mode;
               lim.label = name;
               }
           } 
        catch (Exception e)
           {
           lim.isApp = false;
           lim.isMode = false;
           lim.isActivity = true;
           lim.editable = true;
           lim.activity = 99;
           lim.label = name;
           lim.intent = new Intent(CardsActivity.this, ErrorActivity.class);
           }
        return lim;
        }

    /**
     * Same mapping as getListItem, read from a ListItemInfo; here the fallback leaves editable
     * false, so a long press on such an entry does nothing.
     */
    public ListItemMain getListItemFromInfo(ListItemInfo lii)
       {
       System.out.println("CardsActivity: getListItemFromInfo()");
       ListItemMain lim = new ListItemMain();
       try
          {
          if(lii.state == 1)
              {
              lim.isApp = true;
              lim.intent = new Intent();
              lim.intent = getPackageManager().getLaunchIntentForPackage(lii.pkgName);
              lim.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              lim.label = lii.name;
              // Only app entries keep their package name, which a long press passes on to the
              // menu.
              lim.packageName = lii.pkgName;
              }
          else if(lii.state == 2)
              {
              lim.isActivity = true;
              lim.intent = new Intent(CardsActivity.this,lii.cls);
              lim.label = lii.name;
              }
          else if(lii.state == 3)
              {
              lim.isMode = true;
              lim.mode = lii.ma;
              lim.label = lii.name;
              }
          }
       catch (Exception e)
          {
          lim.isApp = false;
          lim.isMode = false;
          lim.isActivity = true;
          lim.activity = 99;
          lim.label = lii.name;
          lim.intent = new Intent(CardsActivity.this, ErrorActivity.class);
          }
       return lim;
       }

    private void initUI()
       {
       System.out.println("CardsActivity: initUI()");
       runOnUiThread(new Runnable()
           {
           @Override
           public void run()
               {
              // Writes the title only while a player and a current song exist and the text
              // differs, so the scrolling title is not reset on every tick.
              if(MusicPlayer.mMediaPlayer != null && MusicPlayer.currentSong != null)
                {
                  if(!title.getText().equals(MusicPlayer.currentSong.title)){
                     title.setText(MusicPlayer.currentSong.title);
                  }
                }
               // Repeats every 500 ms on mHandler until onDestroy removes it.
               mHandler.postDelayed(this, 500);
               }
           });
       }
   }
