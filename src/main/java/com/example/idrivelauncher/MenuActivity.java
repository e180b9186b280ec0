/*
 * Shows a list-based menu whose rows depend on the shared static Menu.mode, and carries out the
 * tapped row's action by its numeric tag. setGrid drives each screen: fillActions builds gridList
 * for the current mode, loadGridView binds it through an ArrayAdapter, and a row click passes its
 * ActivityItem to doAction. doAction does one of four things: it switches Menu.mode and redraws in
 * place, starts another activity, changes MusicPlayer or Main state, or switches to a text-input
 * layout through inputMode, whose OK row is handled by ok(). The static flags rename and addAll
 * and Main's selection fields carry choices between these steps, and resetMenu or cancel clears
 * them when the menu closes.
 */
package com.example.idrivelauncher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends Activity 
{
    /**
     * Looked up and wired again whenever setContentView swaps the layout, because the old
     * reference would point at a view that is no longer shown.
     */
    ImageView cancel_button;
    /**
     * Static, so it survives between instances; tag 16 sets it, ok() reads it, and resetMenu and
     * the closing branch of cancel clear it.
     */
    private static boolean rename = false;      // falls ein bestehender Playlistname geändert werden soll
    EditText editText;
    public ArrayAdapter<ActivityItem> gridAdapter;
    /**
     * Rows of the current screen; every fillActions call replaces it with a new list, and ListView
     * positions index straight into it.
     */
    public static List<ActivityItem> gridList;
    ListView gridView;
    /**
     * Set together with mode 9 by tag 14; when a playlist is then picked (tag 0) or created in
     * mode 10, tempList is pointed at tempListFull before adding.
     */
    private static boolean addAll = false;      // ob einer Playlist alle Titel der vollständigen Liste hinzugefügt werden sollen
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	System.out.println("MenuActivity: onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
		overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);	// Animation

		cancel_button=findViewById(R.id.cancel_button);
		gridView = findViewById(R.id.listview);
    	gridList = new ArrayList<ActivityItem>();
	    // Builds rows for whatever Menu.mode is set at this point; a mode without a case in
	    // fillActions gives an empty menu.
	    setGrid();
		
		// The header button always closes the whole menu and clears shared state, unlike cancel(),
		// which may only step back to a parent submenu.
		cancel_button.setOnClickListener(new View.OnClickListener()
    	{@Override
		public void onClick(View v) 
    	{
      	  resetMenu();
      	  finish();
        }});
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
   	  // Only a real close resets Menu.mode, so a pause caused by starting another activity on top
   	  // leaves the mode as it is.
   	  if (MenuActivity.this.isFinishing())
   	  {
   		  Menu.mode = 0;
   		  overridePendingTransition(R.anim.no_anim, R.anim.slide_out);	// Animation
   	  }   	
    }
    
    /**
     * Dispatches on the item's tag: some tags switch Menu.mode and call setGrid to redraw this
     * activity, others reset the menu and start another activity, and others change MusicPlayer or
     * Main state and then call cancel().
     */
    private void doAction (final ActivityItem ai)	// Klicken auf ein Menufeld
    {
    	System.out.println("MenuActivity: doAction()");
    	
    	if (ai.tag == 1)	// Collection
    	{ 	
    		// Collection opens as submenu 12 in this same activity; cancel() later returns from 12
    		// to main mode 1.
    		Menu.mode = 12;
    		setGrid();
    	}
    	else if (ai.tag == 2)
    	{
    		MusicPlayer.viewModePlayer = true;
    		// resetMenu sets mode 0 first, so the cancel() that follows takes its closing branch
    		// and finishes this activity.
    		resetMenu();
    		startActivity(new Intent(this, PlayerActivity.class));
    		cancel();
    	}
    	else if (ai.tag == 3)
    	{
    		// There is no cancel() here, so this menu stays behind MusicActivity; MusicPlayer.mode
    		// selects the list there, and tags 6 to 9 below use 2 to 5.
    		MusicPlayer.mode = 6;
    		resetMenu();
    		startActivity(new Intent(this, MusicActivity.class));
    	}
    	else if (ai.tag == 4)	// Shuffle
    	{
    		MusicPlayer.switchShuffleMode();
    		// Writes the new state into the row texts at positions 2 and 3, then a fresh adapter
    		// is built so the labels redraw.
    		setShuffleLoop();
    		loadGridView();
    	}
    	else if (ai.tag == 5)	// Loop
    	{
    		MusicPlayer.switchLoopMode();
    		setShuffleLoop();
    		loadGridView();
    	}
    	else if (ai.tag == 6)	// Titel
    	{
    		MusicPlayer.mode = 2;
    		resetMenu();
    		startActivity(new Intent(this, MusicActivity.class));
    	}
    	else if (ai.tag == 7)	// Interpreten
    	{
    		MusicPlayer.mode = 3;
    		resetMenu();
    		startActivity(new Intent(this, MusicActivity.class));
    	}
    	else if (ai.tag == 8)	// Alben
    	{
    		MusicPlayer.mode = 4;
    		resetMenu();
    		startActivity(new Intent(this, MusicActivity.class));
    	}	
    	else if (ai.tag == 9)	// Ordner
    	{
    		MusicPlayer.mode = 5;
    		resetMenu();
    		startActivity(new Intent(this, MusicActivity.class));
    	}
    	else if (ai.tag == 10)	// Suchen
    	{	
    		resetMenu();
			MusicPlayer.dontMakeSlideAnimation = false;
			startActivity(new Intent(this, SearchActivity.class));
			overridePendingTransition(R.anim.slide_from_right, R.anim.slide_out);
		}
    	else if (ai.tag == 11)	// PLAY_PAUSE
    	{	
    		playPause();
    	}
    	else if (ai.tag == 12)	// OK
    	{	
    		ok();
    	}
    	else if (ai.tag == 13)
    	{	
    		Menu.mode = 9;
    		setGrid();
    	}
    	else if (ai.tag == 14)
    	{	
    		Menu.mode = 9;
    		// Opens the same playlist chooser as tag 13, but remembers that the full list, not
    		// only the selected titles, should be added.
    		addAll = true;
    		setGrid();
    	}
    	else if (ai.tag == 15) // Input
    	{	
    		inputMode();
    	}
    	else if (ai.tag == 16) // Input bei bestehender Playlist
    	{	
    		// ok() tests this flag before its mode-10 create branch, so when this is reached from
    		// mode 4 (which inputMode turns into 10), OK renames instead of creating.
    		rename = true;
    		inputMode();
    	}
    	else if (ai.tag == 17)
    	{	
    		// Deleting a playlist first goes through confirmation mode 11, whose tag-25 row
    		// performs the delete.
    		Menu.mode = 11;
    		setGrid();
    	}
    	else if (ai.tag == 19) // ausgewählte Titel aus der Playlist löschen
    	{	
    		MusicPlayer.deleteFromPlaylist();
    		MusicPlayer.listCheckMode = false;
    		MusicPlayer.plsUpdateView = true;
    		cancel();
    	}
    	else if (ai.tag == 20)	// Abbrechen
    	{	
    		cancel();
    	}
    	else if (ai.tag == 21)	// Update
    	{	
    		new SongFinder(this).start();
    		cancel();
    	}
    	else if (ai.tag == 22)
    	{	
    		MusicPlayer.viewModePlayer = false;
    		startActivity(new Intent(this, PlayerActivity.class));
    		cancel();
    	}
    	else if (ai.tag == 18 || ai.tag == 23)	// Titel auswählen
    	{	
    		// Sets MusicPlayer.listCheckMode and closes; tag 24 clears it again, and saving to a
    		// playlist or deleting titles also clears it.
    		MusicPlayer.listCheckMode = true;
    		cancel();
    	}
    	else if (ai.tag == 24)
    	{	
    		MusicPlayer.listCheckMode = false;
    		cancel();
    	}
    	else if (ai.tag == 25) // wirkliches Löschen der selektierten Playlist
    	{	
    		MusicPlayer.deletePlaylist();
    		MusicPlayer.favouritesMode = 1;
    		MusicPlayer.plsUpdateView = true;
    		cancel();
    	}
    	else if (ai.tag == 40) // Liste aller Apps anzeigen
    	{	
    		Menu.mode = 21;
    		setGrid();
    	}
		else if (ai.tag == 41) 
    	{	
    		Main.deleteFromArray();
    		cancel();
    	}
		else if (ai.tag == 42) // Input Name App
    	{	
    		// Reached from app submenu 22, so inputMode moves to mode 23 and OK then renames the
    		// selected app.
    		inputMode();
    	}
		else if (ai.tag == 43)
    	{	
    		MusicPlayer.deletePlaylist();
    		MusicPlayer.favouritesMode = 1;
    		MusicPlayer.plsUpdateView = true;
    		cancel();
    	}
		else if (ai.tag == 44)
    	{	
    		try	// deinstallieren
    		{
    			Intent intent = new Intent(Intent.ACTION_DELETE);	// Intent zum deinstallieren
    			// The package: URI names the app chosen in Main; any exception while building or
    			// starting the intent is ignored so that cancel() still runs.
    			intent.setData(Uri.parse("package:" + Main.selectedPackage));
    			System.out.println(Main.selectedPackage);
    			startActivity(intent);
    		}
    		catch( Exception e)
    		{}
    		cancel();
    	}
		else if (ai.tag == 0) // gewählte Playlist: Titel in die zu speichernde Liste adden
    	{	
    		if(addAll)
    		{
    			// Reference assignment: afterwards tempList and tempListFull name the same list
    			// object.
    			MusicPlayer.tempList = MusicPlayer.tempListFull;
    		}
    		// ai.txt holds the playlist name that fillActions case 9 put on each tag-0 row.
    		MusicPlayer.addToPlaylist(ai.txt.toString());
    		Menu.mode = 0;
    		MusicPlayer.listCheckMode = false;
    		cancel();
    	}
		else if (ai.tag == 99) // ausgewählte App hinzufügen
    	{	
    		Main.addItemToArray(ai);
    		cancel();
    	}
    }
  
    /**
     * Branches are tested in order, so app rename (mode 23) wins over the rename flag, and
     * creating a playlist is the fallback. Example: in mode 9 a tag-15 row calls inputMode, which
     * sets mode 10; OK then creates a playlist named by the text and fills it with the pending
     * titles.
     */
    private void ok()
    {	// eingegebenen Namen übernehmen
    	
    	System.out.println("MenuActivity: ok()");
    	
    	if(Menu.mode == 23) // wenn der Name einer app geändert werden soll
    	{
    		Main.renameFromArray(editText.getText().toString());
    		resetMenu();
    		finish();
    	}
    	else if(rename)
    	{
    		MusicPlayer.renamePlaylist(editText.getText().toString());
    		MusicPlayer.plsUpdateView = true;
    		resetMenu();
    		finish();
    	}
    	else
    	{
    		String s = editText.getText().toString();
        	MusicPlayer.createPlaylist(s);
        	MusicPlayer.plsUpdateView = true;
        	// In mode 8 the playlist is created empty; only mode 10 adds tempList.
        	if(Menu.mode == 10) // wenn direkt nach dem Erstellen der neuen Playlist diese mit den temp-Titeln gefüllt werden soll
    		{ 
        		if(addAll)
        		{
        			MusicPlayer.tempList = MusicPlayer.tempListFull;
        		}
        		MusicPlayer.addToPlaylist(s);
        	}	
        	MusicPlayer.listCheckMode = false;	// checks beim speichern entfernen
        	resetMenu();
        	finish();
    	}        	
    }
    
    /**
     * Clears the mode, both flags and Main's selection; cancel's closing branch clears only the
     * first three.
     */
    private void resetMenu()	// am Ende des Menüs alles zurücksetzen
    {
    	Menu.mode = 0;
		rename = false;
		addAll = false;
		Main.selectedName = "";
		Main.selectedPackage = "";
    }
    
    private void cancel()
    {	// aus einem Untermenü zurück ins übergeordnete Menü, sonst Menü schließen
    	
    	System.out.println("MenuActivity: cancel()");
    	
        // Mode 12 (Collection) steps back to main mode 1, and mode 8 (plain text input) steps back
        // to mode 3; the normal layout is restored because mode 8 showed the input layout.
        if(Menu.mode == 8 || Menu.mode == 12)
        {
        	if(Menu.mode == 12)
        		Menu.mode = 1;
            else
            	Menu.mode = 3;
            setContentView(R.layout.activity_menu);	
            setGrid();
        }
        else
        {
        	Menu.mode = 0;
        	rename = false;
        	addAll = false;
        	finish();
        }
        // Runs on both branches; after finish() it only re-binds the button of the closing
        // activity.
        cancel_button=findViewById(R.id.cancel_button);	
        cancel_button.setOnClickListener(new View.OnClickListener()
        {	@Override	// falls der Button im Untermenü neu erzeugt wird muss das OnClickListener neu gesetzt werden
      	public void onClick(View v) 
        {
      	  resetMenu();
      	  finish();
        }});
    }
    
    /**
     * Must run after any setContentView, because it looks up the ListView again and attaches the
     * click listener to that new instance.
     */
    private void setGrid()
    {	// Inhalt der Auswahlboxen festlegen
    	
    	System.out.println("MenuActivity: setGrid()");
    	
    	gridView = findViewById(R.id.listview);
        fillActions();
        loadGridView();	
        	
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{	
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{	
				// The position maps directly into gridList, which is the adapter's backing list.
				doAction (gridList.get(position));
			}
		});
    }
    
    private void playPause()
    {}
    
    private void inputMode()	// Ansicht ändern: Texteingabe. OK und Cancel Buttons
    {
    	System.out.println("MenuActivity: inputMode()");
    	
    	// Chooses the next mode from the current one: 9 or 4 become 10, app menu 22 becomes 23,
    	// and anything else becomes 8; fillActions shows OK and Cancel for all three.
    	if(Menu.mode == 9 || Menu.mode == 4)
        {
        	Menu.mode = 10;	// Playlist erstellen und ggf. mit Titeln füllen
    	}
    	else if (Menu.mode == 22)
    	{
    		Menu.mode = 23;	// App umbenennen
    	}
    	else 
        	Menu.mode = 8;

    	// The input layout has its own cancel button, text field and list, so all three are looked
    	// up again before setGrid.
    	setContentView(R.layout.activity_menu_input);
    	cancel_button = findViewById(R.id.cancel_button);
    	editText = findViewById(R.id.text_input);
    	gridView = findViewById(R.id.listview);
        setGrid();
        cancel_button.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) 
    		{
    			resetMenu();
    			finish();
    		}
    	});
    }

    private void fillActions()
    {
    	System.out.println("MenuActivity: fillActions()");
    	
    	// A fresh list each time, so rows from the previous mode never remain; modes without a
    	// case, such as 0, leave it empty.
    	gridList = new ArrayList<ActivityItem>();

    	switch (Menu.mode) 
        {	
	        case 1:		// Hauptmenü
		    	gridList.add(Menu.MUSIKBIBLIOTHEK);
		    	gridList.add(Menu.FAVORITEN);
		    	gridList.add(Menu.SHUFFLE);
		    	gridList.add(Menu.LOOP);
		    	// Needs SHUFFLE and LOOP at positions 2 and 3, as added just above.
		    	setShuffleLoop();
		    break;
	        
            case 2:
            	gridList.add(Menu.MUSICPLAYER);
            	gridList.add(Menu.ABSPIELWARTESCHLANGE);
            	gridList.add(Menu.TITEL);
            	gridList.add(Menu.INTERPRETEN);
            	gridList.add(Menu.ALBEN);
	        	gridList.add(Menu.ORDNER);
	        	gridList.add(Menu.FAVORITEN);
	        	gridList.add(Menu.SUCHEN);
	        	gridList.add(Menu.UPDATE);
            break;
            
            case 6:
            	gridList.add(Menu.MUSICPLAYER);
            	gridList.add(Menu.SELECTTITLESTOADD);
            	gridList.add(Menu.UPDATE);
            break;
            	
            case 3:
            	gridList.add(Menu.MUSICPLAYER);
            	gridList.add(Menu.NEWPLAYLIST);
            break;
		    
		    case 4:
		    	gridList.add(Menu.MUSICPLAYER);
		    	gridList.add(Menu.RENAMEPLAYLIST);
		    	gridList.add(Menu.DELETEPLAYLIST);
		    	gridList.add(Menu.SELECTTITLESTODELETE);
		    break;
		    
		    case 5:
		    	gridList.add(Menu.DELETETITLES);
		    	gridList.add(Menu.CANCEL);
		    break;
		    
		    case 9:	// Playlist zum Speichern wählen
		    	gridList.add(Menu.NEWPLAYLIST);
		    	// Each playlist becomes a tag-0 row carrying its name, which doAction passes to
		    	// addToPlaylist.
		    	for (FavouritesList fl : MusicPlayer.favouritesLists) 
		        {	// für jede Playlist ein Feld in der GridList
					gridList.add(new ActivityItem(0, fl.name));
				} 
		        gridList.add(Menu.CANCEL);   
	        break;
            
            case 21:	// Liste aller Apps
            	for (int i = 0; i < Main.appArray.size(); i++) 
                {
                    // Tag-99 rows carry the label and package name, and doAction hands the whole
                    // item to Main.addItemToArray.
                    gridList.add (new ActivityItem (99, Main.appArray.get(i).label, Main.appArray.get(i).packageName));
                }
            	gridList.add(Menu.CANCEL);
            break;
            
            case 22:	// Menü zu einer ausgewählten App
            	gridList.add(new ActivityItem (41, Main.selectedName + " löschen"));
            	gridList.add(new ActivityItem (42, Main.selectedName + " umbenennen"));
            	gridList.add(Menu.CANCEL);
            break;
	        
            case 8:
		        gridList.add(Menu.OK);
		        gridList.add(Menu.CANCEL);
		    break;
		    
		    case 11: // Bestätigung vor dem Löschen der Playlist
		    	gridList.add(new ActivityItem(25, MusicPlayer.currentFavourite + " löschen"));
		    	gridList.add(Menu.CANCEL);
		    break;
		    
		    case 23:	// App umbenennen
		    	gridList.add(Menu.OK);
		        gridList.add(Menu.CANCEL);
		    break;
		    
		    case 24:
		    	gridList.add(Menu.OK);
		        gridList.add(Menu.CANCEL);
		    break;
		    
		    case 10:		// Name einer neuen Playlist
		    	gridList.add(Menu.OK);
		        gridList.add(Menu.CANCEL);
		    break;
		    
		    case 20:
		    	gridList.add(Menu.ADDSHORTCUT);
		    break;
		    
		    case 12: 		// Collection: alle Möglichkeiten aufgelistet
		    	gridList.add(Menu.TITEL);
            	gridList.add(Menu.INTERPRETEN);
            	gridList.add(Menu.ALBEN);
	        	gridList.add(Menu.ORDNER);
	        	gridList.add(Menu.FAVORITEN);
	        	gridList.add(Menu.SUCHEN);
	        	gridList.add(Menu.UPDATE);
	        	gridList.add(Menu.BACK);
            break;
            
            case 25:	// Abfrage: Wirklich deinstallieren?
		        gridList.add(new ActivityItem (44, Main.selectedName + " deinstallieren"));
		        gridList.add(Menu.CANCEL);
		    break;
		    
		    case 7: 		// Untermodus bei der Playlist-Erstellung
		    	gridList.add(Menu.ADDTITLES);
		    	gridList.add(Menu.SELECTALL);
		    	gridList.add(Menu.CANCELSELECTION);
		    	gridList.add(Menu.CANCEL);
		    break;
		    
		    default:
		    break;
        }    	
    }
    
    /**
     * Changes the txt of the items at positions 2 and 3; Menu's items are added by reference, so
     * the new text stays on those shared objects.
     */
    private void setShuffleLoop()
    {	// anzeigen, ob Shuffle/Loop aktiviert sind
    	
    	System.out.println("MenuActivity: setShuffleLoop()");
    	
    	if (MusicPlayer.shuffleMode)
		{
			gridList.get(2).txt = "Shuffle : An";
		}
		else
		{
			gridList.get(2).txt = "Shuffle : Aus";
		}
		
		if (MusicPlayer.loopMode)
		{
			gridList.get(3).txt = "Loop : An";
		}
		else
		{
			gridList.get(3).txt = "Loop : Aus";
		}
    }
    
    private void loadGridView() 					// Liste der verfügbaren Menüitems erstellen
    {
    	
    	System.out.println("MenuActivity: loadGridView()");
    	
        try 
        {
        	gridView = findViewById(R.id.listview); 
   			
   			// A new adapter is built on every call and bound to the current gridList; getView
   			// reuses rows through a ViewHolderItem kept in each view's tag.
   			gridAdapter = new ArrayAdapter<ActivityItem> (MenuActivity.this, R.layout.listview_icon_small_nochecker, gridList)
   			{	
   				public View getView (final int position, View convertView, ViewGroup parent) 
		        {
		            final ViewHolderItem viewHolder; 
		            if (convertView == null) 
		            {
		                LayoutInflater inflater = getLayoutInflater();
		                convertView = inflater.inflate (R.layout.listview_icon_small_nochecker, parent, false);
		                
		                viewHolder = new ViewHolderItem();
		                viewHolder.label = convertView.findViewById(R.id.label);
		                viewHolder.label.setSelected(true);
		                viewHolder.icon = convertView.findViewById(R.id.icon);
		                
		                convertView.setTag (viewHolder);
		            }
		            else 
		            {
		                viewHolder = (ViewHolderItem) convertView.getTag();
		            }
		            
		            ActivityItem ai = gridList.get(position);
                    
                    if (ai != null) 
                    {	// Menuitems bei denen sich was beim Namen ändert:
                    	 // Shuffle and Loop labels are read from MusicPlayer at draw time rather
                    	 // than from ai.txt, so they follow the current mode even if the item text
                    	 // is older.
                    	 if (ai.tag == 4)
                         {
                             if (MusicPlayer.shuffleMode)
                             {
                     			viewHolder.label.setText("Shuffle : An");
                     		}
                     		else
                     		{
                     			viewHolder.label.setText("Shuffle : Aus");
                     		}
                         }
                         else if (ai.tag == 5)
                         {
                      		if (MusicPlayer.loopMode)
                      		{
                      			viewHolder.label.setText("Loop : An");
                      		}
                      		else
                    		{
                      			viewHolder.label.setText("Loop : Aus");
                    		}
                         }
                         else
                         {
                        	 viewHolder.label.setText(ai.txt);
                         }
                        
                         setBMP (ai, viewHolder);
                    }
                    return convertView;
                }
   			}; 
   			
   			gridView.setAdapter(gridAdapter);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }

    }

    /**
     * Picks the icon by tag; for tags without a case the row's ImageView keeps whatever image it
     * already holds.
     */
    private void setBMP (ActivityItem ai, ViewHolderItem viewHolderItem)	// BMPs einfügen 
    {
        switch (ai.tag)
        {
            case 1 :	// Collection
                viewHolderItem.icon.setImageResource(R.drawable.collection_logo);
                break;
            case 2 :	// PlayList
                viewHolderItem.icon.setImageResource(R.drawable.play_list);
                break;
            case 3 :	// Favouriten
                viewHolderItem.icon.setImageResource(R.drawable.favourites);
                break;
            case 4 :	// Shuffle
                viewHolderItem.icon.setImageResource(R.drawable.shuffle_logo);
                break;
            case 5 :	// Loop
                viewHolderItem.icon.setImageResource(R.drawable.loop_logo);
                break;
            case 6 :	// Title
                viewHolderItem.icon.setImageResource(R.drawable.track_logo);
                break;
            case 7 :	// Artists
                viewHolderItem.icon.setImageResource(R.drawable.artist_logo);
                break;
            case 8 :	// Albums
                viewHolderItem.icon.setImageResource(R.drawable.album_logo);
                break;
            case 9 :	// Folders
                viewHolderItem.icon.setImageResource(R.drawable.folder_logo);
                break;
            case 10 :	// Search
                viewHolderItem.icon.setImageResource(R.drawable.search_logo);
                break;
            case 15 :	// add to Playlist
                viewHolderItem.icon.setImageResource(R.drawable.add_to_favourites);
                break;
            case 21 :	// Update
                viewHolderItem.icon.setImageResource(R.drawable.refresh_logo);
                break;
            case 22 :	// Player
                viewHolderItem.icon.setImageResource(R.drawable.playlist);
                break;
            default :
        }
    }
    
    /**
     * Holds a row's icon and label views so that getView skips findViewById on recycled rows.
     */
    final class ViewHolderItem 
    {
        ImageView icon;
        TextView label;
    }
}
