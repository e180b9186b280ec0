/*
 * Shows the music library as one list in an Android activity, browsed by tracks, artists, albums,
 * folders or favourite lists, with a nav bar to switch between these views and buttons for the
 * player, search, menu and main screen. Navigation state lives in static fields of MusicPlayer
 * (mode, artistMode, albumMode, parentFolder, favouritesMode and the current names). fillItems
 * reads that state and calls one builder, which fills the static gridList and hands it to
 * loadGridView or loadGridViewFolder to bind a new adapter. Item clicks change the state and rerun
 * fillItems behind a fade, while goBack steps one level up. Playing a song copies the song rows
 * into MusicPlayer's playlist before the player starts, and two self-reposting runnables on
 * mHandler keep the clock and song title current until onDestroy removes them.
 */
package com.example.idrivelauncher;

import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Apart from the views, it holds only mode and the list data at the end of the class; what the
 * list shows is rebuilt from MusicPlayer's static fields on each fillItems call.
 */
public class MusicActivity extends AppCompatActivity {

	//Declarations for the initialisation of the elements inside the GUI.
	TextView clock;
	TextView title;
	ImageView main_button;
	ImageView player_logo;
	ImageView background;
	ImageView top_background;
	ImageView search_logo;
	ImageView favourites_logo;
	ImageView tracks_logo;
	ImageView albums_logo;
	ImageView artists_logo;
	ImageView folders_logo;
	ImageView options_button;
	ImageView menu_logo;
	ListView gridView;
	ConstraintLayout baseview;
	ConstraintLayout root_view;
	/**
	 * Copy of MusicPlayer.mode as last applied here. It starts at 0, so unless MusicPlayer.mode is
	 * 0 the first onResume after onCreate sees a mismatch and resets to the first level; later
	 * mismatches mean MusicPlayer.mode changed since this activity last set it.
	 */
	int mode;
	final Handler mHandler = new Handler(); //Clock and title loops, stopped in onDestroy().

	/**
	 * The start actions of the activity.
	 * Basic declaring of ui elements and slide animation on startup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("MusicActivity: onCreate()");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);

		//Declaring ui elements.
		baseview = findViewById(R.id.baseview);
		root_view = findViewById(R.id.root_view);
		player_logo = findViewById(R.id.player_logo);
		search_logo = findViewById(R.id.search_logo);
		favourites_logo = findViewById(R.id.favourites);
		tracks_logo = findViewById(R.id.tracks_logo);
		albums_logo = findViewById(R.id.albums_logo);
		artists_logo = findViewById(R.id.artists_logo);
		folders_logo = findViewById(R.id.folders_logo);
		background = findViewById(R.id.main_background);
		top_background = findViewById(R.id.top_background);
		options_button = findViewById(R.id.options_button);
		main_button = findViewById(R.id.main_button);
		clock = findViewById(R.id.clock);
		title = findViewById(R.id.title);


		//Set slide animation, unless it is suppressed.
		if (!MusicPlayer.dontMakeSlideAnimation) {
			// Slide in from the right while the previous screen stays put (no_anim).
			overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);
			background.setAlpha(0f);
		}

		//Set Title of the currently playing song as selected.
		title.setSelected(true);

		//Initiate all methods that are needed.
		initUI();
		setClock();
		// fillItems assigns gridView through loadGridView or loadGridViewFolder; it has to run
		// before overrideAnimation or onlyFadeListIn, which call setClickables and so use
		// gridView.
		fillItems();
		highlightNavIcon();

		//Override animation or not.
		if (!MusicPlayer.dontMakeSlideAnimation) {
			overrideAnimation();
		} else {
			onlyFadeListIn();
			// Cleared here so the flag covers one creation only; the next plain entry slides in
			// again.
			MusicPlayer.dontMakeSlideAnimation = false;
		}
	}

	/**
	 * If Back button is pressed, a check is made if currently multiple songs are
	 * selected and if they should be unselected. Otherwise the list goes back a
	 * level or, on the first level, the starting screen is opened.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("MusicActivity: onBackPressed()");
		//If songs are selected, unselect them and deactivate list-check-mode.
		if (MusicPlayer.listCheckMode) {
			MusicPlayer.listCheckMode = false;
			// gridList is the adapter's backing list, so index i is the same row position in
			// gridView.
			for (int i = 0; i < gridList.size(); i++) {
				gridView.setItemChecked(i, false);
			}
			//If MusicList is on first "level" go back to starting screen.
		} else if (MusicPlayer.artistMode == 1 && MusicPlayer.albumMode == 1
				&& MusicPlayer.parentFolder.length() <= 1 && (MusicPlayer.mode != 6 || MusicPlayer.favouritesMode == 1)) {
			// Top level: no artist or album drilled into, no folder open (parentFolder empty or
			// one character), and not inside a favourites list. Any deeper state falls through to
			// goBack.
			startMain();
			//Or else go back a level.
		} else {
			goBack();
		}
	}

	/**
	 * On resume the list is reset if the mode changed, refreshed if an update
	 * was requested, or else all checked items are unchecked.
	 */
	@Override
	public void onResume() {
		System.out.println("MusicActivity: onResume()");
		super.onResume();
		//Mode changed. Go back to first level.
		if (mode != MusicPlayer.mode) {
			// MusicPlayer.mode changed since this activity last showed it, so drill-down state
			// from the old mode is dropped and the list is rebuilt at the first level of the new
			// mode.
			MusicPlayer.albumMode = 1;
			MusicPlayer.artistMode = 1;
			MusicPlayer.favouritesMode = 1;
			mode = MusicPlayer.mode;
			MusicPlayer.parentFolder = "";
			MusicPlayer.currentArtist = "";
			MusicPlayer.currentAlbum = "";
			MusicPlayer.currentFavourite = "";
			fillItems();

		//If an update of the view was requested, refresh view.
		} else if (MusicPlayer.plsUpdateView) {
			// The flag is consumed here, so one request causes one rebuild.
			MusicPlayer.plsUpdateView = false;
			fillItems();

		//If not in list-check-mode, unselect all items.
		} else if (!MusicPlayer.listCheckMode) {
			// Clicks toggle a row's checked state even outside check mode, because the list uses
			// CHOICE_MODE_MULTIPLE, so leftover checks are cleared on return.
			for (int i = 0; i <gridList.size() ; i++) {
				gridView.setItemChecked(i,false);
			}
		}
	}

	//Stop the clock and title loops.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null removes every callback and message queued on mHandler; the fade and transition
		// runnables are posted on separate Handler instances and are not affected.
		mHandler.removeCallbacksAndMessages(null);
	}

	//Initiate onClickListeners for the ImageViews.
	private void setClickables() {
		// Nav and player buttons do nothing while listCheckMode is on; the main and options
		// buttons work in either state.
		main_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMain();
			}
		});
		player_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MusicPlayer.listCheckMode) {
					openPlayerDirect();
				}
			}
		});
		favourites_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MusicPlayer.listCheckMode) {
					// Switching to a new mode clears all drill-down state first, so the fillItems
					// run by fadeSwitchAnimation starts at that mode's first level. The instance
					// mode is updated too, so onResume does not reset again. Clicking the icon of
					// the current mode does nothing; the other nav buttons below follow the same
					// pattern.
					if (MusicPlayer.mode != 6) {
						MusicPlayer.albumMode = 1;
						MusicPlayer.artistMode = 1;
						MusicPlayer.parentFolder = "";
						MusicPlayer.currentFavourite = "";
						MusicPlayer.currentAlbum = "";
						MusicPlayer.currentArtist = "";
						MusicPlayer.mode = 6;
						MusicActivity.this.mode = 6;
						highlightNavIcon();
						fadeSwitchAnimation();
					}
				}
			}
		});
		tracks_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MusicPlayer.listCheckMode) {
					if (MusicPlayer.mode != 2) {
						MusicPlayer.albumMode = 1;
						MusicPlayer.artistMode = 1;
						MusicPlayer.parentFolder = "";
						MusicPlayer.currentFavourite = "";
						MusicPlayer.currentAlbum = "";
						MusicPlayer.currentArtist = "";
						MusicPlayer.mode = 2;
						MusicActivity.this.mode = 2;
						highlightNavIcon();
						fadeSwitchAnimation();
					}
				}
			}
		});
		albums_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MusicPlayer.listCheckMode) {
					if (MusicPlayer.mode != 4) {
						MusicPlayer.albumMode = 1;
						MusicPlayer.artistMode = 1;
						MusicPlayer.parentFolder = "";
						MusicPlayer.currentFavourite = "";
						MusicPlayer.currentAlbum = "";
						MusicPlayer.currentArtist = "";
						MusicPlayer.mode = 4;
						MusicActivity.this.mode = 4;
						highlightNavIcon();
						fadeSwitchAnimation();
					}
				}
			}
		});
		artists_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MusicPlayer.listCheckMode) {
					if (MusicPlayer.mode != 3) {
						MusicPlayer.albumMode = 1;
						MusicPlayer.artistMode = 1;
						MusicPlayer.parentFolder = "";
						MusicPlayer.currentFavourite = "";
						MusicPlayer.currentAlbum = "";
						MusicPlayer.currentArtist = "";
						MusicPlayer.mode = 3;
						MusicActivity.this.mode = 3;
						highlightNavIcon();
						fadeSwitchAnimation();
					}
				}
			}
		});
		folders_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MusicPlayer.listCheckMode) {
					if (MusicPlayer.mode != 5) {
						MusicPlayer.albumMode = 1;
						MusicPlayer.artistMode = 1;
						MusicPlayer.parentFolder = "";
						MusicPlayer.currentFavourite = "";
						MusicPlayer.currentAlbum = "";
						MusicPlayer.currentArtist = "";
						MusicPlayer.mode = 5;
						MusicActivity.this.mode = 5;
						highlightNavIcon();
						fadeSwitchAnimation();
					}
				}
			}
		});
		search_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drill-down state is reset here, but mode is left to startSearch, which sets it
				// to 7.
				if (!MusicPlayer.listCheckMode) {
					MusicPlayer.albumMode = 1;
					MusicPlayer.artistMode = 1;
					MusicPlayer.parentFolder = "";
					MusicPlayer.currentFavourite = "";
					MusicPlayer.currentAlbum = "";
					MusicPlayer.currentArtist = "";
					startSearch();
				}
			}
		});
		// Multiple choice mode makes each item click toggle that row's checked state; the options
		// button reads these states later.
		gridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				// Outside check mode a click navigates by the row's kind; the flags are tested in
				// this order, so the first true one wins.
				if (!MusicPlayer.listCheckMode) {
					GridItem gi = gridList.get(i);
					if (gi.isBack) {
						goBack();
					} else if (gi.isSong) {
						openPlayer(i);
					} else if (gi.isFolder) {
						// Folder rows carry the directory string built by getPath, which chkDir
						// later compares against.
						MusicPlayer.parentFolder = gridList.get(i).absolutePath;
						System.out.println("+ " + MusicPlayer.parentFolder);
						fadeSwitchAnimation();
					} else if (gi.isArtist) {
						// artistMode 2 lists this artist's albums.
						MusicPlayer.artistMode++;
						MusicPlayer.currentArtist = (String) gridList.get(i).txt;
						fadeSwitchAnimation();
					} else if (gi.isAlbum) {
						MusicPlayer.currentAlbum = (String) gridList.get(i).txt;
						// Albums reached from the artists view advance artistMode to 3, the songs
						// of that artist's album; from the albums view albumMode goes to 2.
						if (MusicPlayer.mode == 3) {
							MusicPlayer.artistMode++;
							fadeSwitchAnimation();
						} else {
							MusicPlayer.albumMode++;
							fadeSwitchAnimation();
						}
					} else if (gi.isFavourite) {
						MusicPlayer.favouritesMode++;
						MusicPlayer.currentFavourite = (String) gi.txt;
						fadeSwitchAnimation();
					}
				} else {
					// In check mode the click has only toggled the checked state; redrawing lets
					// getView show or hide the checkmarks.
					gridAdapter.notifyDataSetChanged();
				}
			}
		});
		options_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only in check mode are selections collected: tempListFull gets the path of every
				// song row on screen, tempList only the checked ones, both looked up by song ID.
				// Rows whose ID resolves to no song are skipped in both. Example: three song rows
				// with the second checked give three paths in tempListFull and one in tempList.
				if (MusicPlayer.listCheckMode) {
					ArrayList<String> pathList = new ArrayList<>();
					ArrayList<String> pathListFull = new ArrayList<>();
					for (int i = 0; i < gridList.size(); i++) {
						if (gridList.get(i).isSong) {
							Song s = MusicPlayer.getSongFromSongListID(gridList.get(i).id);
							if (s != null) {
								System.out.println(s.title);
								pathListFull.add(s.path);
								if (gridView.isItemChecked(i)) {
									pathList.add(s.path);
                                }
							}
						}
					}
					MusicPlayer.tempList = pathList;
					MusicPlayer.tempListFull = pathListFull;
				}
				// setMenuMode runs before the start, so Menu.mode already reflects the current
				// list level and check mode when MenuActivity is created.
				setMenuMode();
				startActivity(new Intent(MusicActivity.this, MenuActivity.class));
				overridePendingTransition(R.anim.slide_from_right, R.anim.no_anim);
			}
		});
	}

	/**
	 * Fades the list out, then after 550 ms rebuilds it with fillItems and fades it back in, so
	 * the contents change while the list is invisible. The alpha of 0 set when the fade-out ends
	 * keeps the list hidden between the two animations; it is set back to 1 when the fade-in
	 * starts.
	 */
	private void fadeSwitchAnimation() {

		//Load animations.
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.fade_out1);
		final Animation ani2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);

		gridView.startAnimation(ani);
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				gridView.setAlpha(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fillItems();
				gridView.startAnimation(ani2);
				gridView.setAlpha(1);
			}
		}, 550);
	}

	/**
	 * Used instead of overrideAnimation when onCreate runs with dontMakeSlideAnimation set: the
	 * views become fully opaque at once and only the list fades in. It also registers the click
	 * listeners.
	 */
	private void onlyFadeListIn() {
		background.setAlpha(1f);
		baseview.setAlpha(1);
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		gridView.startAnimation(ani);
		setClickables();
	}

	//Set the onClickListeners and the fade-in animation.
	private void overrideAnimation() {
		// The background fades in after 500 ms and the content after 1000 ms, staggered behind the
		// slide-in.
		baseview.setAlpha(1);
		background.setAlpha(1f);
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		Animation ani2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		ani.setStartOffset(1000);
		ani2.setStartOffset(500);
		baseview.startAnimation(ani);
		background.startAnimation(ani2);
		setClickables();
	}

	//Start main activity with simple fade-in slide-out animation.
	private void startMain() {
		// Content fades out at once and the background slides out after 500 ms; MainActivity is
		// started at 700 ms. The alpha of 0 set when the fade ends keeps the content hidden once
		// the animation stops.
		Animation ani1, ani2;
		ani1 = AnimationUtils.loadAnimation(this, R.anim.fade_out1);
		ani2 = AnimationUtils.loadAnimation(this, R.anim.slide_out);

		baseview.startAnimation(ani1);
		ani1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				baseview.setAlpha(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		ani2.setStartOffset(500);
		background.startAnimation(ani2);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(MusicActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.fade_in_simple, R.anim.slide_out);
			}
		}, 700);
	}

	//Start search activity after fading out the list.
	private void startSearch() {
		// The flag makes this activity only fade its list in when it is next created. Mode 7
		// lights the search icon; if MusicPlayer.mode still differs from this activity's mode when
		// it resumes, onResume resets to the first level.
		MusicPlayer.dontMakeSlideAnimation = true;
		MusicPlayer.mode = 7;
		highlightNavIcon();
		final Animation ani = AnimationUtils.loadAnimation(this, R.anim.fade_out1);
		gridView.startAnimation(ani);
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Search starts only once the fade-out has ended, with FLAG_ACTIVITY_NO_ANIMATION
				// so no window transition plays over it.
				gridView.setAlpha(0);
				Intent intent = new Intent(MusicActivity.this, SearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	//Start player.
	private void startPlayer() {
		// Three staggered exits: content fades at once, the background slides out from 250 ms and
		// the root view from 600 ms. Each view's alpha is set to 0 when its animation ends so it
		// stays hidden, and PlayerActivity starts at 1150 ms.
		MusicPlayer.dontMakeSlideAnimation = true;
		Animation ani1, ani2, ani3;
		ani1 = AnimationUtils.loadAnimation(this, R.anim.fade_out1);
		ani2 = AnimationUtils.loadAnimation(this, R.anim.slide_out);
		ani3 = AnimationUtils.loadAnimation(this, R.anim.slide_out);
		ani2.setStartOffset(250);
		ani3.setStartOffset(600);
		background.startAnimation(ani2);
		baseview.startAnimation(ani1);
		root_view.startAnimation(ani3);
		ani1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				baseview.setAlpha(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		ani2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				background.setAlpha(0f);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		ani3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				root_view.setAlpha(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MusicActivity.this, PlayerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		}, 1150);
	}

	//Set Menu mode dependent of the activity mode of the MusicActivity.
	private void setMenuMode() {
		// The favourites test uses this activity's mode, the rest uses MusicPlayer.mode. Outside
		// favourites, Menu.mode 2 is chosen only at the first level of the artists, albums or
		// folders view; the all-tracks view (mode 2) always gets 6 or 7 depending on check mode.
		// Example: albums view with albumMode 2 and no checks gives 6.
		if (mode != 6) {
			if (MusicPlayer.albumMode <= 1 && MusicPlayer.artistMode <= 1
					&& MusicPlayer.mode != 2 && MusicPlayer.parentFolder.equals("")) {
				Menu.mode = 2;
			} else if (!MusicPlayer.listCheckMode) {
				System.out.println("1");
				Menu.mode = 6;
			} else {
				System.out.println("2");
				Menu.mode = 7;
			}
		} else {
			// Favourites: 3 for the list of favourite lists, 4 inside a list, 5 inside a list in
			// check mode.
			if (MusicPlayer.favouritesMode == 1) {
				Menu.mode = 3;
			} else if (!MusicPlayer.listCheckMode) {
				Menu.mode = 4;
			} else {
				Menu.mode = 5;
			}
		}
	}

	/**
	 * Initiate gridView. It is very important for every state of the
	 * MusicActivity to call this method.
	 */
	private void loadGridView() {
		System.out.println("MusicActivity: loadGridView()");
		try {
			// Sorting happens before the back row is added, so the back row stays at index 0
			// whatever order the comparator gives.
			Collections.sort(gridList, new GridItemTypeComparator());
			//Insert Back Button, if we are not on the root level.
			if (MusicPlayer.artistMode != 1 || MusicPlayer.albumMode != 1 || MusicPlayer.parentFolder.length()>0 || MusicPlayer.favouritesMode > 1) {
				// The back row shows "..." and is recognised by isBack on click. It appears in any
				// non-root state: an artist or album level other than 1, an open folder, or an
				// open favourites list.
				GridItem gi = new GridItem();
				gi.txt = "...";
				gi.isBack = true;
				gridList.add(0, gi);
			}
			// gridView is looked up on every build; this is where onCreate first gets it.
			gridView = findViewById(R.id.main_listview);
			gridView.setScrollBarFadeDuration(1);
			// A new adapter wraps the current gridList each time; since every builder replaces
			// gridList before calling here, adapter positions and gridList indices match.
			gridAdapter = new ArrayAdapter<GridItem>(this, R.layout.listview_icon_small, gridList) {

				@NonNull
				@Override
				public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
					// Recycled rows reuse the child views cached in their tag, so findViewById
					// runs only when a row is first inflated.
					View row = convertView;
					ViewHolderItem viewHolder;
					if (row == null) {
						LayoutInflater inflater = getLayoutInflater();
						row = inflater.inflate(R.layout.listview_icon_small, parent, false);
						viewHolder = new ViewHolderItem();
						viewHolder.label = row.findViewById(R.id.label);
						// Selected so a marquee label can scroll.
						viewHolder.label.setSelected(true);
						viewHolder.icon = row.findViewById(R.id.icon);
						viewHolder.chk = row.findViewById(R.id.checker);
						row.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolderItem) row.getTag();
					}
					GridItem gi = gridList.get(position);
					if (gi != null) {
						viewHolder.label.setText(gi.txt);
						if (gi.isSong) {
							viewHolder.icon.setImageResource(R.drawable.track_logo);
						} else if (gi.isAlbum) {
							viewHolder.icon.setImageResource(R.drawable.album_logo);
						} else if (gi.isArtist) {
							viewHolder.icon.setImageResource(R.drawable.artist_logo);
						} else if (gi.isFolder) {
							viewHolder.icon.setImageResource(R.drawable.folder_logo);
						} else if (gi.isFavourite) {
							viewHolder.icon.setImageResource(R.drawable.favourites);
						}
					}
					// The checkmark is shown only for checked song rows in check mode; every other
					// case sets its alpha to 0, so a recycled row never carries over the mark of
					// the row it showed before.
					if (MusicPlayer.listCheckMode && gi.isSong) {
						if (gridView.isItemChecked(position)) {
							viewHolder.chk.setAlpha(1f);
						} else {
							viewHolder.chk.setAlpha(0f);
						}
					} else {
						viewHolder.chk.setAlpha(0f);
					}
					return row;
				}

				// Holds a row's child views; stored as the row's tag.
				final class ViewHolderItem {
					TextView label;
					ImageView icon;
					ImageView chk;
				}
			};
			gridView.setAdapter(gridAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as loadGridView but with the folder row layout, showing each folder's name and
	 * absolutePath. It adds no back row and no checkmarks, since it only serves the top level of
	 * the folders view.
	 */
	private void loadGridViewFolder() {
		System.out.println("MusicActivity: loadGridViewFolder()");
		try {
			Collections.sort(gridList, new GridItemTypeComparator());
			gridView = findViewById(R.id.main_listview);
			gridView.setScrollBarFadeDuration(1);
			gridAdapter = new ArrayAdapter<GridItem>(this, R.layout.listview_item_folder, gridList) {

				@NonNull
				@Override
				public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
					View row = convertView;
					ViewHolderItem viewHolder;
					if (row == null) {
						LayoutInflater inflater = getLayoutInflater();
						row = inflater.inflate(R.layout.listview_item_folder, parent, false);
						viewHolder = new ViewHolderItem();
						viewHolder.label = row.findViewById(R.id.label);
						viewHolder.label_path = row.findViewById(R.id.label_path);
						viewHolder.icon = row.findViewById(R.id.icon);
						row.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolderItem) row.getTag();
					}
					GridItem gi = gridList.get(position);
					if (gi != null) {
						viewHolder.label.setText(gi.txt);
						viewHolder.label.setSelected(true);
						viewHolder.label_path.setText(gi.absolutePath);
						viewHolder.label_path.setSelected(true);
					}
					return row;
				}

				final class ViewHolderItem {
					TextView label;
					TextView label_path;
					ImageView icon;
				}
			};
			gridView.setAdapter(gridAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//If mode == all songs.
	private void allSongs() {
		System.out.println("MusicActivity: allSongs()");
		// One song row per library song, taken in songList order before loadGridView sorts; a null
		// songList gives an empty list.
		gridList = new ArrayList<>();
		if (MusicPlayer.songList != null) {
			for (Song s : MusicPlayer.songList) {
				GridItem gi = new GridItem();
				gi.txt = s.title;
				gi.id = s.ID;
				gi.isSong = true;
				gridList.add(gi);
			}
		}
		loadGridView();
	}

	//If mode == Folders.
	private void fillItemsOrdner() {
		System.out.println("MusicActivity: fillItemsOrdner()");
		gridList = new ArrayList<>();
		// Collects each distinct directory string from getPath in first-seen order; the row label
		// is the text after the last slash. Example: a song at /storage/music/a.mp3 gives a folder
		// row labelled music.
		ArrayList<String> directories = new ArrayList<>();
		if (MusicPlayer.songList != null) {
			for (Song s : MusicPlayer.songList) {
				if (!directories.contains(getPath(s.path))) {
					directories.add(getPath(s.path));
				}
			}
			for (String s : directories) {
				GridItem gi = new GridItem();
				String[] t = s.split("/");
				gi.txt = t[t.length - 1];
				gi.absolutePath = s;
				gi.isFolder = true;
				gridList.add(gi);
			}
		}
		loadGridViewFolder();
	}

	//If mode == folder and one level deeper.
	private void fillItemsOrdnerSongs() {
		System.out.println("MusicActivity: fillItemsOrdnerSongs()");
		gridList = new ArrayList<>();
		if (MusicPlayer.songList != null) {
			for (Song s : MusicPlayer.songList) {
				// A song is kept only when its directory string equals parentFolder exactly, so
				// files directly in that folder are listed and those in subfolders are not.
				if (chkDir(s.path)) {
					GridItem gi = new GridItem();
					gi.isSong = true;
					gi.txt = s.title;
					gi.id = s.ID;
					gridList.add(gi);
				}
			}
		}
		loadGridView();
	}

	//If mode == Favourites.
	private void favourites() {
		System.out.println("MusicActivity: favourites()");
		gridList = new ArrayList<>();
		// One row per favourite list, labelled by name; that name is what a click stores in
		// currentFavourite.
		if (MusicPlayer.favouritesLists != null) {
			for (FavouritesList s : MusicPlayer.favouritesLists) {
				GridItem gi = new GridItem();
				gi.isFavourite = true;
				gi.txt = s.name;
				gridList.add(gi);
			}
		}
		loadGridView();
	}

	//If mode == inside a specific Favourites-list.
	private void fillItemsFavourites() {
		System.out.println("MusicActivity: fillItemsFavourites()");
		gridList = new ArrayList<>();
		if (MusicPlayer.favouritesLists != null) {
			for (FavouritesList fl : MusicPlayer.favouritesLists) {
				// Every list whose name equals currentFavourite contributes its songs in stored
				// path order, each path resolved to a library song.
				if (fl.name.equals(MusicPlayer.currentFavourite)) {
					for (String s : fl.songPaths) {
						Song song = MusicPlayer.getSongFromSongListPath(s);
						if (song == null) continue; //The file is no longer in the library.
						GridItem gi = new GridItem();
						gi.isSong = true;
						gi.id = song.ID;
						gi.txt = song.title;
						gridList.add(gi);
					}
				}
			}
		}
		loadGridView();
	}

	//If mode == albums of a specific artist.
	private void albumsOfArtist() {
		System.out.println("MusicActivity: albumsOfArtist()");
		gridList = new ArrayList<>();
		// For the current artist, distinct non-empty album names become album rows and songs with
		// an empty album become single song rows. The contains check only filters album names:
		// singles never enter albums, so each of them is added.
		ArrayList<String> albums = new ArrayList<>();
		ArrayList<GridItem> singles = new ArrayList<>();
		ArrayList<GridItem> album = new ArrayList<>();
		if (MusicPlayer.songList != null) {
			for (Song s : MusicPlayer.songList) {
				GridItem gi;
				if (!albums.contains(s.album)) {
					if (s.artist.equals(MusicPlayer.currentArtist)) {
						if (s.album.equals("")) {
							gi = new GridItem();
							gi.isSong = true;
							gi.id = s.ID;
							gi.txt = s.title;
							singles.add(gi);
						} else {
							albums.add(s.album);
						}
					}

				}
			}
			// && binds tighter than ||, so "Alle Titel" is added with two or more albums, or with
			// one album plus singles. Example: one album and no singles gives only that album row;
			// one album and one single gives "Alle Titel", the album and the single, before
			// loadGridView sorts them.
			if (albums.size() > 1 || albums.size() > 0 && singles.size() > 0) {
				albums.add(0, "Alle Titel");
			}
			for (String s : albums) {
				GridItem gi = new GridItem();
				gi.isAlbum = true;
				gi.txt = s;
				album.add(gi);
			}
			gridList.addAll(album);
			gridList.addAll(singles);

		}
		loadGridView();

	}

	//If mode == Songs of a specific artists album.
	private void songsOfArtistAlbum() {
		System.out.println("MusicActivity: songsOfArtistAlbum()");
		gridList = new ArrayList<>();
		if (MusicPlayer.songList != null) {
			for (Song s : MusicPlayer.songList) {
				// Choosing the "Alle Titel" row matches every song of the artist, singles
				// included.
				if ((s.album.equals(MusicPlayer.currentAlbum) || MusicPlayer.currentAlbum.equals("Alle Titel"))
						&& s.artist.equals(MusicPlayer.currentArtist)) {
					GridItem gi = new GridItem();
					gi.isSong = true;
					gi.id = s.ID;
					gi.txt = s.title;
					gridList.add(gi);
				}
			}
		}
		loadGridView();
	}

	//If mode == an specific album.
	private void songsOfAlbum() {
		System.out.println("MusicActivity: songsOfAlbum()");
		gridList = new ArrayList<>();
		if (MusicPlayer.songList != null) {
			for (Song s : MusicPlayer.songList) {
				// Songs are matched by album name only.
				if (MusicPlayer.currentAlbum.equals(s.album)) {
					GridItem gi = new GridItem();
					gi.txt = s.title;
					gi.id = s.ID;
					gi.isSong = true;
					gridList.add(gi);
				}
			}
		}
		loadGridView();
	}

	//If mode == all artist.
	private void artists() {
		System.out.println("MusicActivity: artists()");
		gridList = new ArrayList<>();
		ArrayList<String> artistList = new ArrayList<>();
		if (MusicPlayer.songList != null) {
			for (Song s : MusicPlayer.songList) {
				// The first occurrence of each non-empty artist name adds a row; contains scans
				// the names collected so far.
				if (!artistList.contains(s.artist) && !s.artist.equals("")) {
					artistList.add(s.artist);
					GridItem gi = new GridItem();
					gi.txt = s.artist;
					gi.isArtist = true;
					gridList.add(gi);
				}
			}
		}
		loadGridView();
	}

	//If mode == all albums.
	private void albums() {
		System.out.println("MusicActivity: albums()");
		gridList = new ArrayList<>();
		ArrayList<String> albumList = new ArrayList<>();
		if (MusicPlayer.songList != null) {
			for (Song s : MusicPlayer.songList) {
				// Same scheme as artists(), applied to non-empty album names.
				if (!albumList.contains(s.album) && !s.album.equals("")) {
					albumList.add(s.album);
					GridItem gi = new GridItem();
					gi.txt = s.album;
					gi.isAlbum = true;
					gridList.add(gi);
				}
			}
		}
		loadGridView();
	}

	//Fill the list depending on the current mode.
	private void fillItems() {
		System.out.println("MusicActivity: fillItems()");
		// Modes outside 2 to 6, such as 7 set by startSearch, match no branch, so gridList and the
		// adapter are left as they were; so are artist levels above 3.
		if (MusicPlayer.mode == 2) {
			//If mode == all songs.
			allSongs();
		} else if (MusicPlayer.mode == 3) {
			//If mode == Artists; There are 3 steps.
			if (MusicPlayer.artistMode == 1) {
				artists();
			} else if (MusicPlayer.artistMode == 2) {
				albumsOfArtist();
			} else if (MusicPlayer.artistMode == 3) {
				songsOfArtistAlbum();
			}
		} else if (MusicPlayer.mode == 4) {
			//If mode == Albums; There are 2 steps (Albums or Albums songs).
			if (MusicPlayer.albumMode > 1) {
				songsOfAlbum();
			} else {
				albums();
			}
		} else if (MusicPlayer.mode == 5) {
			//If mode == Folder; There are 2 steps (Folders or songs of a folder).
			if (MusicPlayer.parentFolder.equals("")) {
				fillItemsOrdner();
			} else {
				fillItemsOrdnerSongs();
			}
		} else if (MusicPlayer.mode == 6) {
			if (MusicPlayer.favouritesMode == 1) {
				favourites();
			} else {
				fillItemsFavourites();
			}
		}
	}

	//Update the current playlist.
	private void updatePlayList() {

		System.out.println("MusicActivity: updatePlayList()");
		// For each library song, every song row with the same ID adds it once, so the playlist
		// follows songList order and a song listed twice on screen appears twice. It is then
		// shuffled when shuffleMode is on and sorted by SongTitleComparator otherwise, so the
		// on-screen order is not kept.
		ArrayList<Song> playList = new ArrayList<>();
		for (Song s : MusicPlayer.songList) {
			for (GridItem gi : gridList) {
				if (gi.isSong) {
					if (gi.id == s.ID) {
						playList.add(s);
					}
				}
			}
		}
		if (MusicPlayer.shuffleMode) {
			Collections.shuffle(playList);
		} else {
			Collections.sort(playList, new SongTitleComparator());
		}
		// playListName supplies the label for the current view.
		MusicPlayer.setPlayList(playList, playListName());
	}

	private void openPlayer(int i) {
		System.out.println("MusicActivity: openPlayer()");
		// playIntent is set true here and false in openPlayerDirect; the playlist is rebuilt from
		// the on-screen rows before the cursor is placed.
		MusicPlayer.playIntent = true;
		updatePlayList();
		int songId = gridList.get(i).id;
		System.out.println(songId + " " + gridList.get(i).txt);
		// The cursor defaults to 0, so if the clicked song's ID is not in the playlist it starts
		// at the first entry; otherwise it points to the first entry with that ID, wherever
		// shuffling or sorting put it.
		MusicPlayer.setCursor(0);
		for (int iterator = 0; iterator < MusicPlayer.playList.size(); iterator++) {
			if (songId == MusicPlayer.playList.get(iterator).ID) {
				System.out.println("cursor: " + iterator);
				MusicPlayer.setCursor(iterator);
				break;
			}
		}
		startPlayer();
	}

	private void openPlayerDirect() {
		System.out.println("MusicActivity: openPlayerDirect()");
		MusicPlayer.playIntent = false;
		startPlayer();
	}

	/**
	 * Artists view: artistMode 2 names the list after the artist, deeper levels after the album,
	 * which may be "Alle Titel". Folders view: the text after the last slash of parentFolder.
	 * Modes outside 2 to 6 get "Musik Kollektion".
	 */
	private String playListName() {
		if (MusicPlayer.mode == 2) {
			return "Alle Titel";
		} else if (MusicPlayer.mode == 3) {
			if (MusicPlayer.artistMode == 2) {
				return MusicPlayer.currentArtist;
			} else {
				return MusicPlayer.currentAlbum;
			}
		} else if (MusicPlayer.mode == 4) {
			return MusicPlayer.currentAlbum;
		} else if (MusicPlayer.mode == 5) {
			String[] s = MusicPlayer.parentFolder.split("/");
			return s[s.length - 1];
		} else if (MusicPlayer.mode == 6) {
			return MusicPlayer.currentFavourite;
		} else {
			return "Musik Kollektion";
		}
	}

	/**
	 * Drops the file name and appends each remaining part, prefixed with a slash, to an initial
	 * slash. Example: "/storage/music/a.mp3" splits into "", "storage", "music", "a.mp3" and gives
	 * "///storage/music". Only equality with chkDir's result matters, and chkDir builds the string
	 * the same way.
	 */
	private String getPath(String s) {

		System.out.println("MusicActivity: getPath()");
		String[] pathSplit = s.split("/");
		String t = "/";
		for (int i = 0; i < pathSplit.length - 1; i++) {
			t += ("/" + pathSplit[i]);
		}
		return t;
	}

	/**
	 * Rebuilds the directory string exactly as getPath does and compares it with parentFolder,
	 * which a folder click set from a getPath result.
	 */
	private boolean chkDir(String songPath) {
		String[] stringarray = songPath.split("/");
		String x = "/";
		for (int i = 0; i < stringarray.length - 1; i++) {
			x += ("/" + stringarray[i]);
		}
		if (x.equals(MusicPlayer.parentFolder)) {
			return true;
		}
		return false;
	}

	/**
	 * Method to go one level back. The next level is given by
	 * the class variables: mode, albumMode, artistMode.
	 */
	private void goBack() {
		// Steps back at once, without the fade used for forward navigation. In the folders view
		// the folder list is built before parentFolder is cleared; fillItemsOrdner does not read
		// parentFolder, so this order has no effect on the result.
		System.out.println("MusicActivity: goBack()");
		if (MusicPlayer.mode == 3) {
			if (MusicPlayer.artistMode == 2) {
				MusicPlayer.artistMode = 1;
				artists();
			} else if (MusicPlayer.artistMode == 3) {
				MusicPlayer.artistMode = 2;
				albumsOfArtist();
			}
		} else if (MusicPlayer.mode == 4) {
			if (MusicPlayer.albumMode == 2) {
				MusicPlayer.albumMode = 1;
				albums();
			}
		} else if (MusicPlayer.mode == 5) {
			fillItemsOrdner();
			MusicPlayer.parentFolder = "";
		} else if (MusicPlayer.mode == 6) {
			MusicPlayer.favouritesMode = 1;
			MusicPlayer.currentFavourite = "";
			favourites();
		}
	}

	/**
	 * Method to set the time in the UI. The method itself checks
	 * once every minute, if the time needs to be updated.
	 */
	private void setClock() {
		System.out.println("MusicActivity: setClock()");
		// The runnable reposts itself on mHandler, so the loop runs until onDestroy clears that
		// handler; each pass formats the current time as HH:mm in the default locale.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				clock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()) + " Uhr");
				mHandler.postDelayed(this, 60000);
			}
		});
	}

	/**
	 * Method to set the title of the top song toast.
	 * Checks once every 0.5s, but only updates if new title.
	 */
	private void initUI() {
		System.out.println("MusicActivity: initUI()");
		// Polls every 500 ms through mHandler. The title is written only when there is a media
		// player and a current song, and only when the shown text differs from that song's title.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MusicPlayer.mMediaPlayer != null) {
					if (MusicPlayer.currentSong != null) {
						if (!title.getText().equals(MusicPlayer.currentSong.title)) {
							title.setText(MusicPlayer.currentSong.title);
						}
					}
				}
				mHandler.postDelayed(this, 500);
			}
		});
	}

	//Highlight the navigation icon of the current mode.
	private void highlightNavIcon() {
		System.out.println("MusicActivity: highlightNavIcon()");
		// All six icons are reset to unpressed first so that only the current mode's icon ends up
		// highlighted; modes outside 2 to 7 leave none highlighted.
		tracks_logo.setImageResource(R.drawable.track_logo_nav);
		artists_logo.setImageResource(R.drawable.artist_logo_nav);
		albums_logo.setImageResource(R.drawable.album_logo_nav);
		folders_logo.setImageResource(R.drawable.folder_logo_nav);
		favourites_logo.setImageResource(R.drawable.favourites_nav);
		search_logo.setImageResource(R.drawable.search_logo_nav);
		if (MusicPlayer.mode == 2) {
			tracks_logo.setImageResource(R.drawable.track_logo_nav_pressed);
		} else if (MusicPlayer.mode == 3) {
			artists_logo.setImageResource(R.drawable.artist_logo_nav_pressed);
		} else if (MusicPlayer.mode == 4) {
			albums_logo.setImageResource(R.drawable.album_logo_nav_pressed);
		} else if (MusicPlayer.mode == 5) {
			folders_logo.setImageResource(R.drawable.folder_logo_nav_pressed);
		} else if (MusicPlayer.mode == 6) {
			favourites_logo.setImageResource(R.drawable.favourites_nav_pressed);
		} else if (MusicPlayer.mode == 7) {
			search_logo.setImageResource(R.drawable.search_logo_nav_pressed);
		}
	}

	/**
	 * Static and shared by every builder, adapter and click handler; its indices are the list
	 * view's positions. Each builder replaces it with a new list rather than clearing it.
	 */
	public static List<GridItem> gridList;
	/**
	 * Recreated by each loadGridView or loadGridViewFolder call around the current gridList.
	 */
	public ArrayAdapter<GridItem> gridAdapter;
}
