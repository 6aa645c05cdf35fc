/*
 * Shows the video library as an expandable list grouped by the first letter of each title, and
 * runs adding, editing, deleting, searching, backup and restore from that screen. onCreate wires
 * the views, ads and the DbAdapter. Choosing an order in the spinner or toggling the sort image
 * calls fillData, which queries the database, turns each row into a string map and hands the maps
 * to createExpandableDataAsc or createExpandableDataDesc. Those builders fill the per-letter
 * parallel arrays that VideosExpandableListAdapter receives, and the five search methods follow
 * the same path over a filtered set of rows. The child arrays are shared state: item clicks and
 * the context menu index mChildrenId with the list's group and child positions, so the arrays must
 * match the adapter currently set. The database handle is closed in onStop and reopened in
 * onRestart.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class VideosExpandableList extends Activity {

	private Button mBtAdd;
	private Button mBtOptions;
	private Spinner mSpinOrderBy;
	private ArrayAdapter<CharSequence> mAdapterOrder;
	private ExpandableListView mExpandableListVideos;
	private VideosExpandableListAdapter mVideosExpandableListAdapter;
	/**
	 * Letters that can head a group, in ascending order, with ñ between n and o, which gives 27
	 * entries. The length of this array sets the outer size of every mChildren array. A title
	 * whose lowercased first character is not one of these letters, such as a digit, joins no
	 * group and is not listed, although fillData still counts it in the total.
	 */
	private String[] mAbc = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "ñ",
			"o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
	/**
	 * Parallel arrays indexed [group][child]: for the same pair they hold one video's row id, url
	 * flag, title, year text, image route and rating. createExpandableDataAsc and
	 * createExpandableDataDesc rebuild them, and the click and context-menu handlers read
	 * mChildrenId with the positions the list reports.
	 */
	private int[][] mChildrenId, mChildrenUrl;
	private String[][] mChildrenTitle, mChildrenYear, mChildrenRoute;
	private float[][] mChildrenRating;
	/**
	 * Group headers as upper-case letters: mGroups in a-to-z order for mOrder 0, mGroupsInverted
	 * in z-to-a order for mOrder 1. Only the array built in the last run lines up with the child
	 * arrays, so the adapter must get that one.
	 */
	private String[] mGroups, mGroupsInverted;
	/**
	 * mSearchType is the search-type spinner position, compared with the VideoLibrary.SEARCH_*
	 * constants. mSearchInput is the position chosen in the second search spinner. mSearchText is
	 * the value searched, either as typed or as the chosen spinner item's text.
	 */
	private int mSearchInput, mSearchType;
	private String mSearchText;
	/**
	 * mOrder is 0 for ascending and 1 for descending. mOrderBy is the order spinner position,
	 * which fillData reads as 0 title, 1 year and 2 rating. mSelectedGroup and mSelectedChild
	 * locate the last row read in the last build. mNumVideos is the row count of the last query.
	 */
	private int mOrder, mSelectedChild, mSelectedGroup, mNumVideos, mOrderBy;
	/**
	 * Row id from the "_id" extra; null when the activity starts without extras. It is only passed
	 * on to the preferences and about screens.
	 */
	private Long mRowId;
	private TextView mTextTotal, mTextNoVideos;
	private DbAdapter mDbHelper;
	private AlertDialog mAlert;
	private ArrayList<Integer> mVideosId;
	/**
	 * Interstitial shown on alternate wizard launches; insertNewVideoWizard decides when.
	 */
	private InterstitialAd mInterstitialAdv;
	/**
	 * mView opens the flat VideosList screen; mImgOrder toggles mOrder and shows the matching
	 * ascending or descending image.
	 */
	private ImageView mView, mImgOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandable_list);

		// Initialize data
		mChildrenId = new int[mAbc.length][];
		// Each outer array has one slot per letter in mAbc; the inner arrays are created per group
		// each time the list is built.
		mChildrenTitle = new String[mAbc.length][];
		mChildrenYear = new String[mAbc.length][];
		mChildrenRating = new float[mAbc.length][];
		mChildrenUrl = new int[mAbc.length][];
		mChildrenRoute = new String[mAbc.length][];
		// A value of -1 means nothing has been chosen yet. mOrder starts at 0, ascending, which
		// matches the image set on mImgOrder below.
		mSearchInput = -1;
		mSearchType = -1;
		mOrder = 0;
		mSelectedChild = -1;
		mSelectedGroup = -1;
		mNumVideos = -1;
		mOrderBy = -1;
		mSearchText = "";
		mRowId = null;
		mVideosId = new ArrayList<Integer>();

		// Assign variables
		mBtAdd = (Button) findViewById(R.id.button_expandable_add);
		mBtOptions = (Button) findViewById(R.id.button_expandable_options);
		mSpinOrderBy = (Spinner) findViewById(R.id.spinner_expandable_orderby);
		mTextNoVideos = (TextView) findViewById(R.id.textview_videos_expandable_novideos);
		mTextTotal = (TextView) findViewById(R.id.textview_videos_expandable_total);
		mView = (ImageView) findViewById(R.id.imageview_exp_view);
		mImgOrder = (ImageView) findViewById(R.id.imageview_exp_order);
		// The ascending image matches mOrder 0; the click handler below swaps the image on each
		// toggle.
		mImgOrder.setBackgroundResource(R.drawable.img_asc_selector);

		// Load banner
		AdView mAdView = (AdView) findViewById(R.id.adv_videos_expandable_list);
		// The banner is loaded once per onCreate, with a default request.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Adapter interstitial advertisement
		mInterstitialAdv = new InterstitialAd(this);
		// The ad unit id comes from a string resource. The first ad is requested at the end of
		// this block, and a new one after each close, so at most one ad is loading at a time.
		mInterstitialAdv.setAdUnitId(this.getResources().getString(R.string.adv_interstitial_id));
		// On the ad path, closing the ad is what opens the wizard, so goWizard runs here rather
		// than in insertNewVideoWizard.
		mInterstitialAdv.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				goWizard();
			}
		});
		requestNewInterstitial();

		// Connect database
		mDbHelper = new DbAdapter(this);
		// The database must be open before the spinner selection below leads to fillData; onStop
		// closes it and onRestart opens a new adapter.
		mDbHelper.open();

		// Assign variables that need database
		mExpandableListVideos = (ExpandableListView) findViewById(R.id.expandablelist_videos);
		// A long press on a row then reaches onCreateContextMenu, which decides whether edit and
		// delete are offered.
		registerForContextMenu(mExpandableListVideos);
		mAdapterOrder = ArrayAdapter.createFromResource(this, R.array.oderby, android.R.layout.simple_spinner_item);
		mAdapterOrder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinOrderBy.setAdapter(mAdapterOrder);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String key = getResources().getString(R.string.pref_key_order_by);
		// The saved order is stored as a string preference and parsed to a spinner position; "0",
		// title order, is used when it is unset. A value that is not a number makes
		// Integer.valueOf throw here.
		int position = Integer.valueOf((pref.getString(key, "0")));
		mSpinOrderBy.setSelection(position);

		Bundle extras = getIntent().getExtras();
		// Extras from the screen that started this one override the saved order. When the bundle
		// has no "_id", getLong returns 0, so mRowId becomes 0 rather than staying null.
		if (extras != null) {
			mRowId = extras.getLong("_id");
			mSpinOrderBy.setSelection(extras.getInt("activityorderby"));
		}

		mBtOptions.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertOptions();
			}
		});

		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), VideosList.class);
				// The current mOrderBy is passed on, so the flat list opens with the same order
				// by.
				i.putExtra("activityorderby", mOrderBy);
				startActivity(i);
			}
		});

		mExpandableListVideos.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent i = new Intent(getApplicationContext(), VideoDescription.class);
				// Boxed as Long so the receiving activity can read "_id" as a long extra.
				i.putExtra("_id", Long.valueOf(mChildrenId[groupPosition][childPosition]));
				i.putExtra("activityorderby", mOrderBy);
				i.putExtra("activitysource", "videosexpandable");
				startActivity(i);
				return true;
			}
		});

		mBtAdd.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertVideo();
			}
		});

		// Set an item selected listener for order by spinner
		mSpinOrderBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				mOrderBy = pos;
				fillData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Set an image sort listener
		mImgOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mOrder only ever holds 0 or 1; each click flips it, changes the image and
				// rebuilds the list in the new direction.
				if (mOrder == 0) {
					mOrder = 1;
					mImgOrder.setBackgroundResource(R.drawable.img_desc_selector);
					fillData();
				} else if (mOrder == 1) {
					mOrder = 0;
					mImgOrder.setBackgroundResource(R.drawable.img_asc_selector);
					fillData();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids are VideoLibrary constants, shared with onOptionsItemSelected; the two backup
		// entries sit inside one submenu.
		super.onCreateOptionsMenu(menu);
		menu.add(0, VideoLibrary.REFRESH, 0, R.string.menu_refresh).setIcon(R.drawable.img_menu_refresh);
		menu.add(0, VideoLibrary.INSERT_ID, 0, R.string.menu_insert).setIcon(R.drawable.img_menu_add);
		menu.add(0, VideoLibrary.DELETE_ALL, 0, R.string.menu_delete_all).setIcon(R.drawable.img_button_delete);

		SubMenu smenu = menu.addSubMenu(0, VideoLibrary.BACKUP, 0, R.string.menu_backup_write).setIcon(R.drawable.img_menu_backup);
		smenu.add(0, VideoLibrary.BACKUP_WRITE_ID, 0, R.string.menu_backup_write);
		smenu.add(0, VideoLibrary.BACKUP_READ_ID, 0, R.string.menu_backup_read);

		menu.add(0, VideoLibrary.PREFERENCES, 0, R.string.pref_preferences).setIcon(R.drawable.img_preferences);
		menu.add(0, VideoLibrary.ABOUT, 0, R.string.menu_about).setIcon(R.drawable.img_about);
		menu.add(0, VideoLibrary.FINISH, 0, R.string.menu_exit).setIcon(R.drawable.img_exit);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// super runs first; its result is returned for any id that no case handles.
		boolean ret = super.onOptionsItemSelected(item);

		// Item ids match those added in onCreateOptionsMenu. BACKUP is only the submenu holder, so
		// it has no case and returns the value from super.
		switch (item.getItemId()) {
		case VideoLibrary.REFRESH:
			ret = true;
			fillData();
			break;
		case VideoLibrary.INSERT_ID:
			ret = true;
			insertVideo();
			break;
		case VideoLibrary.BACKUP_WRITE_ID:
			ret = true;
			writeBackup();
			break;
		case VideoLibrary.BACKUP_READ_ID:
			ret = true;
			readBackup();
			break;
		case VideoLibrary.DELETE_ALL:
			ret = true;
			deleteAllVideos();
			break;
		case VideoLibrary.ABOUT:
			ret = true;
			showAbout();
			break;
		case VideoLibrary.PREFERENCES:
			ret = true;
			showPreferences();
			break;
		case VideoLibrary.FINISH:
			ret = true;
			exitApp();
			break;
		}

		return ret;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Only a video (a child row) can be edited or deleted, not a letter group.
		if (ExpandableListView.getPackedPositionType(((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition)
				== ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, VideoLibrary.EDIT_ID, 0, R.string.menu_edit);
			menu.add(0, VideoLibrary.DELETE_ID, 0, R.string.menu_delete);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = super.onContextItemSelected(item);

		// The long-pressed row is packed as a group and a child position, which index mChildrenId.
		long position = ((ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo()).packedPosition;
		// Only child rows get menu items in onCreateContextMenu, so the packed position here
		// always names a video and its child index is a real position.
		long id = mChildrenId[ExpandableListView.getPackedPositionGroup(position)][ExpandableListView.getPackedPositionChild(position)];
		switch (item.getItemId()) {
		case VideoLibrary.EDIT_ID:
			ret = true;
			editVideo(id);
			break;
		case VideoLibrary.DELETE_ID:
			ret = true;
			deleteVideo(id);
			break;
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whenever a result arrives with data, the order spinner is set from its "activityorderby"
		// extra; the list is reloaded in every case, with or without data.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bun = data.getExtras();
			mSpinOrderBy.setSelection(bun.getInt("activityorderby"));
		}
		fillData();
	}

	/**
	 * Back is ignored on this screen, so leaving goes only through the exit entries (menu item
	 * FINISH or option 6).
	 */
	@Override
	public void onBackPressed() {
		// No do anything, there is a exit option in menu
	}

	@Override
	protected void onStop() {
		// The handle closed here is replaced, not reused, in onRestart.
		super.onStop();
		if (mDbHelper != null)
			mDbHelper.close();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A fresh adapter is opened because the previous one was closed in onStop.
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
	}

	/**
	 * Reloads the whole library with the current mOrderBy and mOrder, rebuilds the groups and
	 * installs a new adapter. It expects mOrderBy 0 to 2 and mOrder 0 or 1; together they pick one
	 * of six queries, for example mOrderBy 1 with mOrder 1 uses fetchAllVideosOrderedByYearDesc.
	 * Grouping is always by first letter, so mOrderBy only changes the order of children inside
	 * each letter, while mOrder also reverses the letters.
	 */
	private void fillData() {
		// After the loop this holds the id of the last row read; the builders turn it into
		// mSelectedGroup and mSelectedChild for the selection set at the end.
		int saved_id = -1;
		
		// Get all of the videos from the database and create the item list
		Cursor videos_cursor = null;
		if (mOrderBy == 0) {
			if (mOrder == 0) {
				videos_cursor = mDbHelper.fetchAllVideosOrderedByTitleAsc();
			} else {
				if (mOrder == 1) {
					videos_cursor = mDbHelper.fetchAllVideosOrderedByTitleDesc();
				}
			}
		} else {
			if (mOrderBy == 1) {
				if (mOrder == 0) {
					videos_cursor = mDbHelper.fetchAllVideosOrderedByYearAsc();
				} else {
					if (mOrder == 1) {
						videos_cursor = mDbHelper.fetchAllVideosOrderedByYearDesc();
					}
				}
			} else {
				if (mOrderBy == 2) {
					if (mOrder == 0) {
						videos_cursor = mDbHelper.fetchAllVideosOrderedByRatingAsc();
					} else {
						if (mOrder == 1) {
							videos_cursor = mDbHelper.fetchAllVideosOrderedByRatingDesc();
						}
					}
				}
			}
		}

		// Managed while it is read, then released and closed at the end on both branches.
		startManagingCursor(videos_cursor);

		mNumVideos = videos_cursor.getCount();
		// The total is the full row count followed by the lowercased films and in_total strings,
		// with single spaces between the parts.
		mTextTotal.setText(Integer.toString(mNumVideos) + " " + this.getResources().getString(R.string.films).toLowerCase() + " "
				+ this.getResources().getString(R.string.in_total).toLowerCase());

		// An empty library hides the list and shows the no-videos text instead of building empty
		// groups.
		if (mNumVideos > 0) {
			mTextNoVideos.setVisibility(View.INVISIBLE);
			mExpandableListVideos.setVisibility(View.VISIBLE);

			mVideosId = new ArrayList<Integer>();
			ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();

			if (videos_cursor.moveToFirst()) {
				do {
					// mVideosId collects the row ids in query order, matching the order of the
					// maps in videos.
					mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));

					HashMap<String, String> map = new HashMap<String, String>();
					saved_id = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"));
					map.put("_id", String.valueOf(saved_id));
					map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
					map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));
					// The url flag is stored as the text of its int so the builders can parse it
					// back with Integer.valueOf.
					map.put("url", String
							.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));

					int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
					String syear;
					// A negative year is shown as the unknown string; every other value, 0
					// included, is shown as its digits.
					if (year < 0) {
						syear = this.getResources().getString(R.string.unknown);
					} else {
						syear = String.valueOf(year);
					}
					map.put("year", syear);

					map.put("rating", String
							.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
					videos.add(map);
				} while (videos_cursor.moveToNext());
			}

			// The adapter must get the group array from the builder that just ran, mGroups for
			// ascending and mGroupsInverted for descending, or headers and children would not line
			// up.
			if (mOrder == 0) {
				createExpandableDataAsc(saved_id, videos);
				mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroups, mChildrenTitle, mChildrenYear,
						mChildrenRating, mChildrenUrl, mChildrenRoute);
			} else {
				if (mOrder == 1) {
					createExpandableDataDesc(saved_id, videos);
					mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroupsInverted, mChildrenTitle, mChildrenYear,
							mChildrenRating, mChildrenUrl, mChildrenRoute);
				}
			}
			mExpandableListVideos.setAdapter(mVideosExpandableListAdapter);
			// Selects the child where the last row of the query landed, as found by the builder.
			mExpandableListVideos.setSelectedChild(mSelectedGroup, mSelectedChild, true);
		} else {
			mTextNoVideos.setVisibility(View.VISIBLE);
			mExpandableListVideos.setVisibility(View.INVISIBLE);
		}
		stopManagingCursor(videos_cursor);
		videos_cursor.close();
	}

	/**
	 * Builds groups in a-to-z order from the row maps. The first pass collects the mAbc indices of
	 * letters that start at least one title; the second pass, per group, gathers the matching maps
	 * in input order and copies them into row i of each mChildren array. Example: titles "Alien",
	 * "avatar", "Brazil" give letters [0, 1], mGroups ["A", "B"], mChildrenTitle[0] ["Alien",
	 * "avatar"] and mChildrenTitle[1] ["Brazil"]. Case does not split groups, because the first
	 * character is lowercased.
	 */
	private void createExpandableDataAsc(int saved_id, ArrayList<HashMap<String, String>> videos) {

		// Init variables and initialize arrays
		int i = 0, j = 0;
		ArrayList<Integer> letters = new ArrayList<Integer>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> years = new ArrayList<String>();
		ArrayList<Float> ratings = new ArrayList<Float>();
		ArrayList<Integer> urls = new ArrayList<Integer>();
		ArrayList<String> routes = new ArrayList<String>();

		// Create the parent (title) list
		for (i = 0; i < mAbc.length; i++) {
			for (j = 0; j < videos.size(); j++) {
				HashMap<String, String> map = videos.get(j);
				String title = map.get("title");

				if (title.toLowerCase().charAt(0) == mAbc[i].charAt(0)) {
					// The contains check keeps one entry per letter when several titles share it.
					if (!letters.contains(i)) {
						letters.add(i);
					}
				}
			}
		}
		mGroups = new String[letters.size()];
		for (i = 0; i < letters.size(); i++) {
			// mGroups has exactly one header per letter found, so group i here is also row i of
			// the child arrays.
			mGroups[i] = mAbc[letters.get(i)].toUpperCase();
		}

		for (i = 0; i < mGroups.length; i++) {
			for (j = 0; j < videos.size(); j++) {
				HashMap<String, String> map = videos.get(j);
				String title = map.get("title");

				// Group i takes every title whose lowercased first character equals its letter, in
				// the order the query returned them.
				if (title.toLowerCase().charAt(0) == mGroups[i].toLowerCase().charAt(0)) {
					int id = Integer.valueOf(map.get("_id"));
					String year = map.get("year");
					float rating = Float.valueOf(map.get("rating"));
					int url = Integer.valueOf(map.get("url"));
					String route = map.get("imgroute");

					ids.add(id);
					titles.add(title);
					years.add(year);
					ratings.add(rating);
					urls.add(url);
					routes.add(route);
				}
			}

			// Initialize arrays
			mChildrenId[i] = new int[titles.size()];
			mChildrenTitle[i] = new String[titles.size()];
			mChildrenYear[i] = new String[titles.size()];
			mChildrenRating[i] = new float[titles.size()];
			mChildrenUrl[i] = new int[titles.size()];
			mChildrenRoute[i] = new String[titles.size()];

			// Insert in arrays
			for (j = 0; j < titles.size(); j++) {
				mChildrenId[i][j] = ids.get(j);
				// When the last row read lands here, its group and child become the selection
				// fillData applies.
				if (saved_id == ids.get(j)) {
					mSelectedGroup = i;
					mSelectedChild = j;
				}

				mChildrenTitle[i][j] = titles.get(j);
				mChildrenYear[i][j] = years.get(j);
				mChildrenRating[i][j] = ratings.get(j);
				mChildrenUrl[i][j] = urls.get(j);
				mChildrenRoute[i][j] = routes.get(j);
			}

			// Initialize arrays
			ids = new ArrayList<Integer>();
			titles = new ArrayList<String>();
			years = new ArrayList<String>();
			ratings = new ArrayList<Float>();
			urls = new ArrayList<Integer>();
			routes = new ArrayList<String>();
		}
	}

	/**
	 * Same as createExpandableDataAsc except that mAbc is scanned from z to a, so mGroupsInverted
	 * lists the letters in descending order and row i of the child arrays belongs to that
	 * descending letter. With "Alien", "avatar" and "Brazil" this gives mGroupsInverted ["B",
	 * "A"], mChildrenTitle[0] ["Brazil"] and mChildrenTitle[1] holding the two A titles in input
	 * order. Children keep the order of the maps, which the descending queries supply.
	 */
	private void createExpandableDataDesc(int saved_id, ArrayList<HashMap<String, String>> videos) {

		// Init variables and initialize arrays
		int i = 0, j = 0;
		ArrayList<Integer> letters = new ArrayList<Integer>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> years = new ArrayList<String>();
		ArrayList<Float> ratings = new ArrayList<Float>();
		ArrayList<Integer> urls = new ArrayList<Integer>();
		ArrayList<String> routes = new ArrayList<String>();

		// Create the parent (title) list
		for (i = mAbc.length - 1; i >= 0; i--) {
			for (j = 0; j < videos.size(); j++) {
				HashMap<String, String> map = videos.get(j);
				String title = map.get("title");

				if (title.toLowerCase().charAt(0) == mAbc[i].charAt(0)) {
					if (!letters.contains(i)) {
						letters.add(i);
					}
				}
			}
		}
		mGroupsInverted = new String[letters.size()];
		for (i = 0; i < letters.size(); i++) {
			mGroupsInverted[i] = mAbc[letters.get(i)].toUpperCase();
		}

		// i is the group position here, not the mAbc index, so slot 0 holds the highest letter
		// present.
		for (i = 0; i < mGroupsInverted.length; i++) {
			for (j = 0; j < videos.size(); j++) {
				HashMap<String, String> map = videos.get(j);
				String title = map.get("title");

				if (title.toLowerCase().charAt(0) == mGroupsInverted[i].toLowerCase().charAt(0)) {
					int id = Integer.valueOf(map.get("_id"));
					String year = map.get("year");
					float rating = Float.valueOf(map.get("rating"));
					int url = Integer.valueOf(map.get("url"));
					String route = map.get("imgroute");

					ids.add(id);
					titles.add(title);
					years.add(year);
					ratings.add(rating);
					urls.add(url);
					routes.add(route);
				}
			}

			// Initialize arrays
			mChildrenId[i] = new int[titles.size()];
			mChildrenTitle[i] = new String[titles.size()];
			mChildrenYear[i] = new String[titles.size()];
			mChildrenRating[i] = new float[titles.size()];
			mChildrenUrl[i] = new int[titles.size()];
			mChildrenRoute[i] = new String[titles.size()];

			// Insert in arrays
			for (j = 0; j < titles.size(); j++) {
				mChildrenId[i][j] = ids.get(j);
				// Records where the last row read landed, as in the ascending builder.
				if (saved_id == ids.get(j)) {
					mSelectedGroup = i;
					mSelectedChild = j;
				}

				mChildrenTitle[i][j] = titles.get(j);
				mChildrenYear[i][j] = years.get(j);
				mChildrenRating[i][j] = ratings.get(j);
				mChildrenUrl[i][j] = urls.get(j);
				mChildrenRoute[i][j] = routes.get(j);
			}

			// Initialize arrays
			ids = new ArrayList<Integer>();
			titles = new ArrayList<String>();
			years = new ArrayList<String>();
			ratings = new ArrayList<Float>();
			urls = new ArrayList<Integer>();
			routes = new ArrayList<String>();
		}
	}

	/**
	 * Builds the search dialog from the video_search layout. The type spinner records mSearchType
	 * and shows either a text box (title or year) or the second spinner, filled with the rating,
	 * genre or format list. Accept copies the value for the current type into mSearchText and runs
	 * searchVideo; Cancel only dismisses the dialog.
	 */
	private void alertSearchVideo() {
		// Initialize variables
		final Spinner spin_search_type, spin_search_input;
		final EditText edit_title, edit_year;
		final TextView tv_stars;
		final Button bt_accept, bt_cancel;
		final AlertDialog alert;

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.video_search, null);

		spin_search_type = (Spinner) v.findViewById(R.id.spinner_search_type);
		edit_title = (EditText) v.findViewById(R.id.edittext_search_title);
		edit_year = (EditText) v.findViewById(R.id.edittext_search_year);
		spin_search_input = (Spinner) v.findViewById(R.id.spinner_search_input);
		tv_stars = (TextView) v.findViewById(R.id.textview_search_stars);
		bt_accept = (Button) v.findViewById(R.id.button_search_accept);
		bt_cancel = (Button) v.findViewById(R.id.button_search_cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(v);
		alert = builder.create();
		alert.setTitle(R.string.search);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.search,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin_search_type.setAdapter(adapter);
		// Each type selection swaps which input is visible. For spinner types it also replaces the
		// input spinner's adapter, so mSearchInput refers to a position in the newly loaded list.
		spin_search_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				mSearchType = pos;
				if (pos == VideoLibrary.SEARCH_TITLE) {
					edit_title.setVisibility(EditText.VISIBLE);
					edit_year.setVisibility(EditText.INVISIBLE);
					spin_search_input.setVisibility(Spinner.INVISIBLE);
					tv_stars.setVisibility(TextView.INVISIBLE);
					// The box is read again on Accept, so text typed after this point still
					// counts.
					mSearchText = edit_title.getText().toString();
				} else {
					if (pos == VideoLibrary.SEARCH_YEAR) {
						edit_title.setVisibility(EditText.INVISIBLE);
						edit_year.setVisibility(EditText.VISIBLE);
						spin_search_input.setVisibility(Spinner.INVISIBLE);
						tv_stars.setVisibility(TextView.INVISIBLE);
						mSearchText = edit_year.getText().toString();
					} else {
						if (pos == VideoLibrary.SEARCH_RATING) {
							edit_title.setVisibility(EditText.INVISIBLE);
							edit_year.setVisibility(EditText.INVISIBLE);
							spin_search_input.setVisibility(Spinner.VISIBLE);
							tv_stars.setVisibility(TextView.VISIBLE);
							// Items from the rating list are later parsed with Float.parseFloat in
							// searchVideo, so each one must read as a number.
							ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(VideosExpandableList.this,
									R.array.rating, android.R.layout.simple_spinner_item);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spin_search_input.setAdapter(adapter);
						} else {
							if (pos == VideoLibrary.SEARCH_GENRE) {
								edit_title.setVisibility(EditText.INVISIBLE);
								edit_year.setVisibility(EditText.INVISIBLE);
								spin_search_input.setVisibility(Spinner.VISIBLE);
								tv_stars.setVisibility(TextView.INVISIBLE);
								ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(VideosExpandableList.this,
										R.array.genres, android.R.layout.simple_spinner_item);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spin_search_input.setAdapter(adapter);
							} else {
								if (pos == VideoLibrary.SEARCH_FORMAT) {
									edit_title.setVisibility(EditText.INVISIBLE);
									edit_year.setVisibility(EditText.INVISIBLE);
									spin_search_input.setVisibility(Spinner.VISIBLE);
									tv_stars.setVisibility(TextView.INVISIBLE);
									ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(VideosExpandableList.this,
											R.array.formats, android.R.layout.simple_spinner_item);
									adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spin_search_input.setAdapter(adapter);
								}
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spin_search_input.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Only the position is kept; Accept reads the selected item's text instead.
				mSearchInput = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		bt_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before searching, so the search result is shown without
				// it.
				alert.dismiss();
				// Only the input that belongs to mSearchType is read; for the three spinner types
				// mSearchText becomes the selected item's text.
				if (mSearchType == VideoLibrary.SEARCH_TITLE) {
					mSearchText = edit_title.getText().toString();
				} else {
					if (mSearchType == VideoLibrary.SEARCH_YEAR) {
						mSearchText = edit_year.getText().toString();
					} else {
						if (mSearchType == VideoLibrary.SEARCH_RATING) {
							mSearchText = spin_search_input.getSelectedItem().toString();
						} else {
							if (mSearchType == VideoLibrary.SEARCH_GENRE) {
								mSearchText = spin_search_input.getSelectedItem().toString();
							} else {
								if (mSearchType == VideoLibrary.SEARCH_FORMAT) {
									mSearchText = spin_search_input.getSelectedItem().toString();
								}
							}
						}
					}
				}
				searchVideo();
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		alert.show();
	}

	/**
	 * Dispatches on mSearchType, the search-type spinner position. Year and rating text are parsed
	 * here; a year box that does not hold four digits, an empty one too, only shows the year
	 * error. The rating list items must be parseable as floats.
	 */
	private void searchVideo() {
		if (mSearchType == VideoLibrary.SEARCH_TITLE) {
			// The title text is passed on unparsed; only year and rating text are converted to
			// numbers.
			searchVideoByTitle(mSearchText);
		} else {
			if (mSearchType == VideoLibrary.SEARCH_YEAR) {
				if (mSearchText.length() != 4) {
					Toast.makeText(this, R.string.error_year_length, Toast.LENGTH_SHORT).show();
				} else {
					searchVideoByYear(Integer.parseInt(mSearchText));
				}
			} else {
				if (mSearchType == VideoLibrary.SEARCH_RATING) {
					searchVideoByRating(Float.parseFloat(mSearchText));
				} else {
					if (mSearchType == VideoLibrary.SEARCH_GENRE) {
						searchVideoByGenre(mSearchText);
					} else {
						if (mSearchType == VideoLibrary.SEARCH_FORMAT) {
							searchVideoByFormat(mSearchText);
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps rows whose lowercased title contains the lowercased search text, so "ali" matches both
	 * "Alien" and "Mali". Rows come from fetchAllVideosOrderedByTitle whatever mOrderBy is, and
	 * mOrder only picks the builder and the group direction. The total line shows the number of
	 * matches followed by the found string.
	 */
	private void searchVideoByTitle(String searched_title) {
		// Init saved id
		int saved_id = -1;
		
		// Get all of the videos from the database and create the item list
		Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();

		startManagingCursor(videos_cursor);

		// mNumVideos counts the whole library, not the matches, and only decides whether the list
		// is shown. When videos exist but none match, the builders create no groups and the list
		// shows empty.
		mNumVideos = videos_cursor.getCount();

		if (mNumVideos > 0) {
			mTextNoVideos.setVisibility(View.INVISIBLE);
			mExpandableListVideos.setVisibility(View.VISIBLE);

			mVideosId = new ArrayList<Integer>();
			ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();

			if (videos_cursor.moveToFirst()) {
				do {
					if (videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")).toLowerCase().contains(searched_title.toLowerCase())) {
						mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
						HashMap<String, String> map = new HashMap<String, String>();
						saved_id = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"));
						map.put("_id", String.valueOf(saved_id));
						map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
						map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));
						map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));

						int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
						String syear;
						if (year < 0) {
							syear = this.getResources().getString(R.string.unknown);
						} else {
							syear = String.valueOf(year);
						}
						map.put("year", syear);

						map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
						videos.add(map);
					}
				} while (videos_cursor.moveToNext());
			}

			// Unlike fillData, the count shown here is videos.size(), the number of rows that
			// matched.
			mTextTotal.setText(Integer.toString(videos.size()) + " " + this.getResources().getString(R.string.films).toLowerCase() + " "
					+ this.getResources().getString(R.string.found).toLowerCase());
			if (mOrder == 0) {
				createExpandableDataAsc(saved_id, videos);
				mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroups, mChildrenTitle, mChildrenYear,
						mChildrenRating, mChildrenUrl, mChildrenRoute);
			} else {
				if (mOrder == 1) {
					createExpandableDataDesc(saved_id, videos);
					mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroupsInverted, mChildrenTitle, mChildrenYear,
							mChildrenRating, mChildrenUrl, mChildrenRoute);
				}
			}
			// No selection is applied after a search, although the builders still update
			// mSelectedGroup and mSelectedChild.
			mExpandableListVideos.setAdapter(mVideosExpandableListAdapter);

		} else {
			mTextNoVideos.setVisibility(View.VISIBLE);
			mExpandableListVideos.setVisibility(View.INVISIBLE);
		}
		stopManagingCursor(videos_cursor);
		videos_cursor.close();
	}

	/**
	 * Keeps rows whose year column equals the searched year exactly, so 1979 keeps only rows
	 * stored with year 1979. searched_year is unboxed for the comparison. The rest of the flow
	 * matches searchVideoByTitle.
	 */
	private void searchVideoByYear(Integer searched_year) {
		// Init saved id
		int saved_id = -1;
		
		// Get all of the videos from the database and create the item list
		Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();

		startManagingCursor(videos_cursor);
		mNumVideos = videos_cursor.getCount();

		if (mNumVideos > 0) {
			mTextNoVideos.setVisibility(View.INVISIBLE);
			mExpandableListVideos.setVisibility(View.VISIBLE);

			mVideosId = new ArrayList<Integer>();
			ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();

			if (videos_cursor.moveToFirst()) {
				do {
					// The year read here serves both the filter and the year text shown for the
					// row.
					int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
					if (year == searched_year) {
						mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
						saved_id = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"));
						map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
						map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));
						map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));

						String syear;
						if (year < 0) {
							syear = this.getResources().getString(R.string.unknown);
						} else {
							syear = String.valueOf(year);
						}
						map.put("year", syear);

						map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
						videos.add(map);
					}
				} while (videos_cursor.moveToNext());
			}

			mTextTotal.setText(Integer.toString(videos.size()) + " " + this.getResources().getString(R.string.films).toLowerCase() + " "
					+ this.getResources().getString(R.string.found).toLowerCase());
			if (mOrder == 0) {
				createExpandableDataAsc(saved_id, videos);
				mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroups, mChildrenTitle, mChildrenYear,
						mChildrenRating, mChildrenUrl, mChildrenRoute);
			} else {
				if (mOrder == 1) {
					createExpandableDataDesc(saved_id, videos);
					mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroupsInverted, mChildrenTitle, mChildrenYear,
							mChildrenRating, mChildrenUrl, mChildrenRoute);
				}
			}
			mExpandableListVideos.setAdapter(mVideosExpandableListAdapter);

		} else {
			mTextNoVideos.setVisibility(View.VISIBLE);
			mExpandableListVideos.setVisibility(View.INVISIBLE);
		}
		stopManagingCursor(videos_cursor);
		videos_cursor.close();
	}

	/**
	 * Keeps rows whose rating is at least the chosen value: with 3.0, ratings of 3.0, 3.5 and 5.0
	 * are kept and 2.5 is dropped. The rest of the flow matches searchVideoByTitle.
	 */
	private void searchVideoByRating(float searched_rating) {
		// Init saved id
		int saved_id = -1;
		
		// Get all of the videos from the database and create the item list
		Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();

		startManagingCursor(videos_cursor);
		mNumVideos = videos_cursor.getCount();

		if (mNumVideos > 0) {
			mTextNoVideos.setVisibility(View.INVISIBLE);
			mExpandableListVideos.setVisibility(View.VISIBLE);

			mVideosId = new ArrayList<Integer>();
			ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();

			if (videos_cursor.moveToFirst()) {
				do {
					if (videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating")) >= searched_rating) {
						mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
						saved_id = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"));
						map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
						map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));
						map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));

						int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
						String syear;
						if (year < 0) {
							syear = this.getResources().getString(R.string.unknown);
						} else {
							syear = String.valueOf(year);
						}
						map.put("year", syear);

						map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
						videos.add(map);
					}
				} while (videos_cursor.moveToNext());
			}

			mTextTotal.setText(Integer.toString(videos.size()) + " " + this.getResources().getString(R.string.films).toLowerCase() + " "
					+ this.getResources().getString(R.string.found).toLowerCase());
			if (mOrder == 0) {
				createExpandableDataAsc(saved_id, videos);
				mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroups, mChildrenTitle, mChildrenYear,
						mChildrenRating, mChildrenUrl, mChildrenRoute);
			} else {
				if (mOrder == 1) {
					createExpandableDataDesc(saved_id, videos);
					mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroupsInverted, mChildrenTitle, mChildrenYear,
							mChildrenRating, mChildrenUrl, mChildrenRoute);
				}
			}
			mExpandableListVideos.setAdapter(mVideosExpandableListAdapter);

		} else {
			mTextNoVideos.setVisibility(View.VISIBLE);
			mExpandableListVideos.setVisibility(View.INVISIBLE);
		}
		stopManagingCursor(videos_cursor);
		videos_cursor.close();
	}

	/**
	 * Keeps rows whose genre column equals the chosen genre text exactly, case included, so a
	 * stored genre matches only when it is spelled as in the genres list. The rest of the flow
	 * matches searchVideoByTitle.
	 */
	private void searchVideoByGenre(String searched_genre) {
		// Init saved id
		int saved_id = -1;
		
		// Get all of the videos from the database and create the item list
		Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();

		startManagingCursor(videos_cursor);
		mNumVideos = videos_cursor.getCount();

		if (mNumVideos > 0) {
			mTextNoVideos.setVisibility(View.INVISIBLE);
			mExpandableListVideos.setVisibility(View.VISIBLE);

			mVideosId = new ArrayList<Integer>();
			ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();

			if (videos_cursor.moveToFirst()) {
				do {
					String genre = videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("genre"));
					if (genre.compareTo(searched_genre) == 0) {
						mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
						saved_id = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"));
						map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
						map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));
						map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));

						int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
						String syear;
						if (year < 0) {
							syear = this.getResources().getString(R.string.unknown);
						} else {
							syear = String.valueOf(year);
						}
						map.put("year", syear);

						map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
						videos.add(map);
					}
				} while (videos_cursor.moveToNext());
			}

			mTextTotal.setText(Integer.toString(videos.size()) + " " + this.getResources().getString(R.string.films).toLowerCase() + " "
					+ this.getResources().getString(R.string.found).toLowerCase());
			if (mOrder == 0) {
				createExpandableDataAsc(saved_id, videos);
				mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroups, mChildrenTitle, mChildrenYear,
						mChildrenRating, mChildrenUrl, mChildrenRoute);
			} else {
				if (mOrder == 1) {
					createExpandableDataDesc(saved_id, videos);
					mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroupsInverted, mChildrenTitle, mChildrenYear,
							mChildrenRating, mChildrenUrl, mChildrenRoute);
				}
			}
			mExpandableListVideos.setAdapter(mVideosExpandableListAdapter);

		} else {
			mTextNoVideos.setVisibility(View.VISIBLE);
			mExpandableListVideos.setVisibility(View.INVISIBLE);
		}
		stopManagingCursor(videos_cursor);
		videos_cursor.close();
	}

	/**
	 * Keeps rows whose format column equals the chosen format text exactly, case included, as in
	 * searchVideoByGenre.
	 */
	private void searchVideoByFormat(String searched_format) {
		// Init saved id
		int saved_id = -1;
		
		// Get all of the videos from the database and create the item list
		Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();

		startManagingCursor(videos_cursor);
		mNumVideos = videos_cursor.getCount();

		if (mNumVideos > 0) {
			mTextNoVideos.setVisibility(View.INVISIBLE);
			mExpandableListVideos.setVisibility(View.VISIBLE);

			mVideosId = new ArrayList<Integer>();
			ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();

			if (videos_cursor.moveToFirst()) {
				do {
					String format = videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("format"));
					if (format.compareTo(searched_format) == 0) {
						mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
						saved_id = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"));
						map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
						map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));
						map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));

						int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
						String syear;
						if (year < 0) {
							syear = this.getResources().getString(R.string.unknown);
						} else {
							syear = String.valueOf(year);
						}
						map.put("year", syear);

						map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
						videos.add(map);
					}
				} while (videos_cursor.moveToNext());
			}

			mTextTotal.setText(Integer.toString(videos.size()) + " " + this.getResources().getString(R.string.films).toLowerCase() + " "
					+ this.getResources().getString(R.string.found).toLowerCase());
			if (mOrder == 0) {
				createExpandableDataAsc(saved_id, videos);
				mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroups, mChildrenTitle, mChildrenYear,
						mChildrenRating, mChildrenUrl, mChildrenRoute);
			} else {
				if (mOrder == 1) {
					createExpandableDataDesc(saved_id, videos);
					mVideosExpandableListAdapter = new VideosExpandableListAdapter(this, mGroupsInverted, mChildrenTitle, mChildrenYear,
							mChildrenRating, mChildrenUrl, mChildrenRoute);
				}
			}
			mExpandableListVideos.setAdapter(mVideosExpandableListAdapter);

		} else {
			mTextNoVideos.setVisibility(View.VISIBLE);
			mExpandableListVideos.setVisibility(View.INVISIBLE);
		}
		stopManagingCursor(videos_cursor);
		videos_cursor.close();
	}

	/**
	 * Shows the options list in a dialog stored in mAlert, so alertOptionsClick can close it. The
	 * rows come from VideoLibrary.OPTION_IMAGES and OPTION_TITLES through
	 * VideosAlertOptionsAdapter.
	 */
	private void alertOptions() {
		ListView lv = new ListView(this);
		VideosAlertOptionsAdapter adapter = new VideosAlertOptionsAdapter(this, VideoLibrary.OPTION_IMAGES, VideoLibrary.OPTION_TITLES);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				alertOptionsClick(pos);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_select_video);
		builder.setView(lv);

		mAlert = builder.create();
		mAlert.show();
	}

	/**
	 * Closes the options dialog, then maps the row position to an action: 0 reload, 1 search, 2
	 * write backup, 3 read backup, 4 delete all, 5 about, 6 exit. A position outside 0 to 6 only
	 * closes the dialog. These numbers must follow the row order of the option arrays.
	 */
	private void alertOptionsClick(int position) {
		mAlert.cancel();

		switch (position)
		{
		case 0:
			fillData();
			break;
		case 1:
			alertSearchVideo();
			break;
		case 2:
			writeBackup();
			break;
		case 3:
			readBackup();
			break;
		case 4:
			deleteAllVideos();
			break;
		case 5:
			showAbout();
			break;
		case 6:
			exitApp();
			break;
		}
	}

	/**
	 * Offers two ways to add a video: item 0 opens the empty VideoEdit form, and any other item
	 * takes the wizard path, which may show an ad first.
	 */
	private void insertVideo() {
		final CharSequence[] titles = { this.getResources().getString(R.string.menu_add_video),
				this.getResources().getString(R.string.menu_add_wizard) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_select_video);
		builder.setItems(titles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					insertNewVideo();
				} else {
					insertNewVideoWizard();
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void insertNewVideo() {
		// Starts VideoEdit without "_id", unlike editVideo, passing only the source tag and the
		// current order.
		Intent i = new Intent(this, VideoEdit.class);
		i.putExtra("activitysource", "videosexpandable");
		i.putExtra("activityorderby", mOrderBy);
		startActivity(i);
	}

	/**
	 * The "videolibraryprefadv" key in private preferences alternates launches with and without an
	 * ad. Without the key: set it and open the wizard. With the key and an ad loaded: remove the
	 * key and show the ad, and onAdClosed opens the wizard. With the key but no ad: keep the key
	 * and open the wizard. Taps therefore go: wizard, then ad plus wizard, then wizard again.
	 */
	private void insertNewVideoWizard() {
		// Initialize advertising preferences
		SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("videolibrarypreferences", MODE_PRIVATE);
		SharedPreferences.Editor sharedEditor = sharedPref.edit();

		if (sharedPref.contains("videolibraryprefadv")) {
			if (mInterstitialAdv.isLoaded()) {
				sharedEditor.remove("videolibraryprefadv");
				// commit writes synchronously, so the next tap already sees the key removed.
				sharedEditor.commit();
				mInterstitialAdv.show();
			} else {
				sharedEditor.putBoolean("videolibraryprefadv", true);
				sharedEditor.commit();
				goWizard();
			}
		} else {
			sharedEditor.putBoolean("videolibraryprefadv", true);
			sharedEditor.commit();
			goWizard();
		}
	}

	private void goWizard() {
		// Reached either directly from insertNewVideoWizard or from onAdClosed after the
		// interstitial.
		Intent i = new Intent(this, VideoAddWizard.class);
		i.putExtra("activitysource", "videosexpandable");
		i.putExtra("activityorderby", mOrderBy);
		startActivity(i);
	}

	/**
	 * Loads one row through fetchVideo and copies every column into extras for VideoEdit,
	 * including "_id", which identifies the row to edit. The comma-joined star columns become
	 * lists through splitString and splitIntString, and the url column becomes a boolean.
	 */
	private void editVideo(Long row_id) {

		// Initialize variables
		String title, original_title, director, writer, company, genre, stars_list, images_list, characters_list, language, country, synopsis, format, route;
		ArrayList<String> stars, stars_images, stars_characters;
		ArrayList<Integer> stars_url;
		int year, runtime, num;
		boolean is_url = false;
		float rating;

		stars = new ArrayList<String>();
		stars_images = new ArrayList<String>();
		stars_url = new ArrayList<Integer>();
		stars_characters = new ArrayList<String>();

		// The row is read without a move call, so fetchVideo must return the cursor already
		// positioned on it.
		Cursor c = mDbHelper.fetchVideo(row_id);
		startManagingCursor(c);
		title = c.getString(c.getColumnIndexOrThrow("title"));
		director = c.getString(c.getColumnIndexOrThrow("director"));
		writer = c.getString(c.getColumnIndexOrThrow("writer"));
		company = c.getString(c.getColumnIndexOrThrow("company"));
		stars_list = c.getString(c.getColumnIndexOrThrow("stars"));
		stars = splitString(stars_list);
		images_list = c.getString(c.getColumnIndexOrThrow("starsimages"));
		stars_images = splitString(images_list);
		stars_url = splitIntString(c.getString(c.getColumnIndexOrThrow("starsurl")));
		characters_list = c.getString(c.getColumnIndexOrThrow("starscharacters"));
		stars_characters = splitString(characters_list);
		genre = c.getString(c.getColumnIndexOrThrow("genre"));
		year = c.getInt(c.getColumnIndexOrThrow("year"));
		country = c.getString(c.getColumnIndexOrThrow("country"));
		language = c.getString(c.getColumnIndexOrThrow("language"));
		original_title = c.getString(c.getColumnIndexOrThrow("originaltitle"));
		runtime = c.getInt(c.getColumnIndexOrThrow("runtime"));
		synopsis = c.getString(c.getColumnIndexOrThrow("synopsis"));
		format = c.getString(c.getColumnIndexOrThrow("format"));
		rating = c.getFloat(c.getColumnIndexOrThrow("rating"));
		route = c.getString(c.getColumnIndexOrThrow("imgroute"));
		num = c.getInt(c.getColumnIndexOrThrow("url"));
		// 1 gives true; 0 and any other value give false, since is_url starts false.
		if (num == 0) {
			is_url = false;
		} else {
			if (num == 1) {
				is_url = true;
			}
		}
		stopManagingCursor(c);
		c.close();

		Intent i = new Intent(getApplicationContext(), VideoEdit.class);
		i.putExtra("_id", row_id);
		i.putExtra("title", title);
		i.putExtra("director", director);
		i.putExtra("writer", writer);
		i.putExtra("company", company);
		i.putExtra("url", is_url);
		i.putExtra("imgroute", route);
		i.putStringArrayListExtra("stars", stars);
		i.putStringArrayListExtra("starsimages", stars_images);
		i.putIntegerArrayListExtra("starsurl", stars_url);
		i.putStringArrayListExtra("starscharacters", stars_characters);
		i.putExtra("genre", genre);
		i.putExtra("year", year);
		i.putExtra("country", country);
		i.putExtra("language", language);
		i.putExtra("originaltitle", original_title);
		i.putExtra("runtime", runtime);
		i.putExtra("synopsis", synopsis);
		i.putExtra("format", format);
		i.putExtra("rating", rating);
		i.putExtra("activitysource", "videosexpandable");
		i.putExtra("activityorderby", mOrderBy);
		startActivity(i);
	}

	private void deleteVideo(Long row_id) {
		// The toast appears only when the delete reports success; the list is reloaded either way,
		// so it always matches the database.
		if (mDbHelper.deleteVideo(row_id)) {
			Toast.makeText(this, R.string.ok_delete, Toast.LENGTH_SHORT).show();
		}
		fillData();
	}

	/**
	 * Reverses convertArrayListToString: "a,b," becomes ["a", "b"] because String.split drops
	 * trailing empty pieces. The empty check yields an empty list rather than a list holding one
	 * blank element.
	 */
	private ArrayList<String> splitString(String text) {
		ArrayList<String> text_splited;
		if (text.compareTo("") == 0) {
			text_splited = new ArrayList<String>();
		} else {
			text_splited = new ArrayList<String>(Arrays.asList(text.split(",")));
		}
		return text_splited;
	}

	/**
	 * Splits on commas and parses each piece: "3,5," gives [3, 5]. A piece that is not an integer
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	private ArrayList<Integer> splitIntString(String text) {
		ArrayList<Integer> text_splited;
		text_splited = new ArrayList<Integer>();
		if (text.compareTo("") != 0) {
			List<String> s = Arrays.asList(text.split(","));
			for (int i = 0; i < s.size(); i++) {
				text_splited.add(Integer.valueOf(s.get(i)));
			}
		}
		return text_splited;
	}

	/**
	 * Puts a comma after every element: ["a", "b"] gives "a,b,", and an empty list gives no text
	 * at all. splitString reverses it.
	 */
	private String convertArrayListToString(ArrayList<String> array) {
		String formated = "";
		for (int i = 0; i < array.size(); i++) {
			formated += (String) array.get(i) + ",";
		}
		return formated;
	}

	/**
	 * The same joining for integers: [3, 5] gives "3,5,".
	 */
	private String convertIntegerArrayListToString(ArrayList<Integer> array) {
		String formated = "";
		for (int i = 0; i < array.size(); i++) {
			formated += array.get(i).toString() + ",";
		}
		return formated;
	}

	/**
	 * Writes all videos to videolibrary_backup.txt in the external storage root: a count line,
	 * then 19 lines per video in the fixed order restoreBackup reads. The star lists are split and
	 * re-joined, so each is written with a trailing comma, for example "a,b" comes out as "a,b,".
	 * An empty library writes no file and shows the no-videos error; write failures show the write
	 * error.
	 */
	private void writeBackup() {
		String title, original_title, director, writer, company, synopsis, genre, stars_list, images_list, characters_list, route, language, country, format;
		int runtime, year, num;
		float rating;
		ArrayList<String> stars, stars_images, stars_characters;
		ArrayList<Integer> stars_url;

		// Reading and writing the file need mounted external storage; otherwise only the sd-card
		// error is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {

				File sd_card_path = Environment.getExternalStorageDirectory();
				File f = new File(sd_card_path.getAbsolutePath(), "videolibrary_backup.txt");

				Cursor c = mDbHelper.fetchAllVideos();
				startManagingCursor(c);

				stars = new ArrayList<String>();
				stars_images = new ArrayList<String>();
				stars_url = new ArrayList<Integer>();
				stars_characters = new ArrayList<String>();

				if (c.moveToFirst()) {
					// The file is opened only once a first row exists, so an empty library leaves
					// an earlier backup untouched.
					OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(f));
					// The count line tells restoreBackup how many 19-line records follow.
					osw.write(Integer.valueOf(c.getCount()).toString() + "\n");
					do {
						title = c.getString(c.getColumnIndexOrThrow("title"));
						director = c.getString(c.getColumnIndexOrThrow("director"));
						writer = c.getString(c.getColumnIndexOrThrow("writer"));
						company = c.getString(c.getColumnIndexOrThrow("company"));
						stars_list = c.getString(c.getColumnIndexOrThrow("stars"));
						stars = splitString(stars_list);
						images_list = c.getString(c.getColumnIndexOrThrow("starsimages"));
						stars_images = splitString(images_list);
						stars_url = splitIntString(c.getString(c.getColumnIndexOrThrow("starsurl")));
						characters_list = c.getString(c.getColumnIndexOrThrow("starscharacters"));
						stars_characters = splitString(characters_list);
						genre = c.getString(c.getColumnIndexOrThrow("genre"));
						year = c.getInt(c.getColumnIndexOrThrow("year"));
						country = c.getString(c.getColumnIndexOrThrow("country"));
						language = c.getString(c.getColumnIndexOrThrow("language"));
						original_title = c.getString(c.getColumnIndexOrThrow("originaltitle"));
						runtime = c.getInt(c.getColumnIndexOrThrow("runtime"));
						synopsis = c.getString(c.getColumnIndexOrThrow("synopsis"));
						format = c.getString(c.getColumnIndexOrThrow("format"));
						rating = c.getFloat(c.getColumnIndexOrThrow("rating"));
						route = c.getString(c.getColumnIndexOrThrow("imgroute"));
						num = c.getInt(c.getColumnIndexOrThrow("url"));

						// Each field takes exactly one line. A value that contains a newline would
						// shift every later field of this and all following records when the file
						// is restored, so the synopsis, typed on several lines, has its line breaks
						// written as spaces.
						osw.write(title + "\n");
						osw.write(director + "\n");
						osw.write(writer + "\n");
						osw.write(company + "\n");
						osw.write(convertArrayListToString(stars) + "\n");
						osw.write(convertArrayListToString(stars_images) + "\n");
						osw.write(convertIntegerArrayListToString(stars_url) + "\n");
						osw.write(convertArrayListToString(stars_characters) + "\n");
						osw.write(genre + "\n");
						osw.write(Integer.valueOf(year).toString() + "\n");
						osw.write(country + "\n");
						osw.write(language + "\n");
						osw.write(original_title + "\n");
						osw.write(Integer.valueOf(runtime).toString() + "\n");
						osw.write(synopsis.replaceAll("\\R", " ") + "\n"); // a line break would shift the later lines
						osw.write(format + "\n");
						osw.write(Float.valueOf(rating).toString() + "\n");
						osw.write(route + "\n");
						osw.write(Integer.valueOf(num).toString() + "\n");

					} while (c.moveToNext());

					stopManagingCursor(c);
					c.close();

					osw.close();

					Toast.makeText(this, R.string.ok_backup_write, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.error_backup_no_videos, Toast.LENGTH_SHORT).show();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.error_backup_write, Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.error_backup_write, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.error_sdcard_mounted, Toast.LENGTH_SHORT).show();
		}
	}

	private void readBackup() {
		// Storage is checked before asking, so the confirmation appears only when the file can be
		// read.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.alert_backup_read);
			// The dialog cannot be dismissed without choosing, and only Yes runs restoreBackup,
			// which replaces every video.
			builder.setCancelable(false);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					restoreBackup();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
		} else {
			Toast.makeText(this, R.string.error_sdcard_mounted, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces the whole library with the backup file. Existing videos are deleted before the
	 * first record is parsed, within one transaction, so the file must hold exactly the count on
	 * its first line followed by 19 lines per video. A short or malformed file shows an error and
	 * leaves the library as it was.
	 */
	private void restoreBackup() {
		String title, original_title, director, writer, company, synopsis, genre, stars, images, stars_url, characters, route, language, country, format;
		int runtime, year, url, num_videos;
		float rating;

		try {
			// The transaction opens before anything else, so the endTransaction in finally always
			// has one to end.
			mDbHelper.beginTransaction();
			File sd_card_path = Environment.getExternalStorageDirectory();
			File f = new File(sd_card_path.getAbsolutePath(), "videolibrary_backup.txt");

			if (f.exists()) {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

				num_videos = Integer.valueOf(br.readLine());

				// This delete is inside the transaction and is rolled back unless
				// setTransactionSuccessful is reached.
				mDbHelper.deleteAll();

				for (int i = 0; i < num_videos; i++) {

					// Each record takes 19 readLine calls in the same order as writeBackup writes
					// them; the number lines are parsed and the rest stored as read.
					title = br.readLine();
					director = br.readLine();
					writer = br.readLine();
					company = br.readLine();
					stars = br.readLine();
					images = br.readLine();
					stars_url = br.readLine();
					characters = br.readLine();
					genre = br.readLine();
					year = Integer.valueOf(br.readLine());
					country = br.readLine();
					language = br.readLine();
					original_title = br.readLine();
					runtime = Integer.valueOf(br.readLine());
					synopsis = br.readLine();
					format = br.readLine();
					rating = Float.valueOf(br.readLine());
					route = br.readLine();
					url = Integer.valueOf(br.readLine());

					// createVideo takes its own argument order: route and url follow the star
					// fields here, not their positions in the file.
					mDbHelper.createVideo(title, director, writer, stars, images, stars_url, characters, route, url, company, rating,
							genre, year, country, language, original_title, runtime, synopsis, format);

				}
				// Reached only after every record has been parsed and inserted; the delete and the
				// inserts are then committed by endTransaction.
				mDbHelper.setTransactionSuccessful();

				br.close();

				// The list reloads before the finally block ends the transaction.
				fillData();
				Toast.makeText(this, R.string.ok_backup_read, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.error_backup_no_exists, Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException | NullPointerException e) {
			// A number line that does not parse, or a line missing from a short file, which reads
			// as null.
			e.printStackTrace();
			Toast.makeText(this, R.string.error_backup_read, Toast.LENGTH_SHORT).show();
		} finally {
			mDbHelper.endTransaction();
		}
	}

	/**
	 * Asks for confirmation, then deletes every row and reloads, which shows the no-videos text.
	 * Cancel only closes the dialog.
	 */
	private void deleteAllVideos() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.alert_delete_all_videos);
		builder.setCancelable(false);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mDbHelper.deleteAll();
				fillData();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	private void showPreferences() {
		// Opens preferences with the row id, the current order and the source tag, the same three
		// extras showAbout passes.
		Intent i = new Intent(this, VideoPreferences.class);
		i.putExtra("_id", mRowId);
		i.putExtra("activityorderby", mOrderBy);
		i.putExtra("activitysource", "videosexpandable");
		startActivity(i);
	}

	private void showProVersion() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixdarel.videolibrarypro"));
		startActivity(i);
	}

	private void showAbout() {
		// Passes the same extras as showPreferences.
		Intent i = new Intent(this, VideoAbout.class);
		i.putExtra("_id", mRowId);
		i.putExtra("activityorderby", mOrderBy);
		i.putExtra("activitysource", "videosexpandable");
		startActivity(i);
	}

	/**
	 * Does not finish this activity itself; it starts VideoLibrary with "applicationfinish" set to
	 * 1 and leaves acting on it to that activity.
	 */
	private void exitApp() {
		Intent i = new Intent(this, VideoLibrary.class);
		i.putExtra("applicationfinish", 1);
		startActivity(i);
	}

	// Request interstitial new advertisement
	private void requestNewInterstitial() {
		// A new request is built for every load; it is called from onCreate and after each
		// interstitial closes.
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAdv.loadAd(adRequest);
	}
}
