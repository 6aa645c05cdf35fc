package com.ixdarel.videolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Main list screen. Shows the videos from DbAdapter in the order chosen by the spinner and the
 * ASC/DESC icon, and runs searches, backups and deletes. List positions are mapped to row ids
 * through mVideosId.
 */
public class VideosList extends Activity {

	// activities (variables para guardar el identificador de escucha de cada una de las actividades) and menu items
	private static final int INSERT_VIDEO = Menu.FIRST;
	/**
	 * Menu.FIRST is 1, so these give EDIT_VIDEO 2, DELETE_VIDEO 3, BACKUP_WRITE 4, BACKUP_READ 5,
	 * VIDEOS_BACKUP 6, DELETE_ALL_VIDEOS 7, EXIT_APP 8, PREFERENCES 9, ABOUT 10 and REFRESH 12.
	 * Options and context menu items share these ids, so every value must stay distinct.
	 * VIDEOS_BACKUP is a fixed 6, so adding an id before BACKUP_READ would push it onto 6.
	 */
	private static final int EDIT_VIDEO = INSERT_VIDEO + 1;
	private static final int DELETE_VIDEO = EDIT_VIDEO + 1;
	private static final int VIDEOS_BACKUP = 6;
	private static final int BACKUP_WRITE = DELETE_VIDEO + 1;
	private static final int BACKUP_READ = BACKUP_WRITE + 1;
	private static final int DELETE_ALL_VIDEOS = VIDEOS_BACKUP + 1;
	private static final int EXIT_APP = DELETE_ALL_VIDEOS + 1;
	private static final int PREFERENCES = EXIT_APP + 1;
	private static final int ABOUT = PREFERENCES + 1;
	private static final int REFRESH = ABOUT + 2;
	
	// layout vars
    private Button mBtOptions;
    private ListView mListVideos;
    private Button mBtAdd;
    
	private Spinner mSpinOrderBy;
	private ArrayAdapter<CharSequence> mAdapterOrder;
	/**
	 * Starts at -1 until the spinner first reports a selection.
	 */
	private int mOrderBy; // 0->title / 1->year / 2->rating
	private int mOrder; // 0->ASC / 1->DESC
	private ImageView mImgOrder;
	
	private TextView mTextNoVideos;
	private TextView mTextTotal;
	private ImageView mView;
	
	// other vars
	private VideosListAdapter mVideosListAdapter;
	private DbAdapter mDbHelper; // DB connection
	private AlertDialog mAlert; // select alert dialog
	
	/**
	 * -1 means no search type has been chosen yet.
	 */
	private int mSearchType; // for search options
	private int mSearchInput;
	private String mSearchText;
	private Long mRowId; // for videos list position
	
	/**
	 * Row count of the last query over the whole table. Searches store the table size here, not
	 * the number of matches.
	 */
	private int mNumVideos; // for stats
	/**
	 * Maps list position to database id: entry n holds the _id of the row shown at position n.
	 * fillData and every search rebuild it in the same loop that fills the adapter, so list and
	 * ids stay index-aligned. The item click handler and the context menu both depend on that
	 * alignment. Example: ordered by year, position 0 may hold the video with _id 7, so
	 * mVideosId.get(0) is 7.
	 */
	private ArrayList<Integer> mVideosId; // for video edit, video delete and video description intents (never show in videos list the db id. database start rowid from 1
	
    /**
     * Called when the activity is first created. 
     * This is where you should do all of your normal static set up: create views, bind data to lists, and so on. 
     * This method is passed a Bundle object containing the activity's previous state, if that state was captured. 
     * Always followed by onStart().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) { // savedInstanceState: contains data supplied in onSaveInstanceState(Bundle). Otherwise is null.
        super.onCreate(savedInstanceState); // Always call the superclass so it can restore the view hierarchy
    	setContentView(R.layout.videos_list);   	
    	
    	// init vars
        mSearchInput = -1;
        mSearchType = -1;
        // mOrder starts at 0 (ASC), matching the ascending icon set below.
        mOrder = 0;
        mNumVideos = -1;
        mOrderBy = -1;
        mSearchText = "";
        mRowId = null;
        mVideosId = new ArrayList<Integer>();
   	
        // layout elements
        mBtAdd = (Button) findViewById(R.id.button_add);
        mBtOptions  = (Button) findViewById(R.id.button_options);
        mSpinOrderBy = (Spinner) findViewById(R.id.spinner_orderby);
        mTextNoVideos = (TextView) findViewById(R.id.textview_videoslist_novideos);
        mTextTotal = (TextView) findViewById(R.id.textview_videoslist_total);
        mView = (ImageView) findViewById(R.id.imageview_view);
        mImgOrder = (ImageView) findViewById(R.id.imageview_order);
        mImgOrder.setBackgroundResource(R.drawable.img_asc_selector);
        
        // espacio con publicidad
        AdView mAdView = (AdView) findViewById(R.id.adv_videos_list);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // intersticial con publicidad para la página de Wizard
        mInterstitialAdv = new InterstitialAd(this);
        mInterstitialAdv.setAdUnitId(getResources().getString(R.string.adv_interstitial_id));  
        mInterstitialAdv.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			    // Begin loading your interstitial.
				requestNewInterstitial();
				// When the ad is shown, this is the only place the wizard opens, so closing the ad
				// finishes what insertNewVideoWizard started. A new interstitial is requested
				// first so a later launch can find one loaded.
				goWizard(); // si se cierra el anuncio, se abre la actividad ahora!
				
			}			   
		});
        // Create ad request.
        requestNewInterstitial();   
        
        // Create an instance of DbAdapter and open the DB
		mDbHelper = new DbAdapter(this);
		// Opened before the spinner's first selection callback, which calls fillData.
		mDbHelper.open();
        
        mListVideos = (ListView) findViewById(R.id.list_videos);
        
        // register context menu (open an alert & edit & delete items)
        registerForContextMenu(mListVideos);     
        
        mAdapterOrder = ArrayAdapter.createFromResource(this, R.array.oderby, android.R.layout.simple_spinner_item);
        mAdapterOrder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinOrderBy.setAdapter(mAdapterOrder);
                
        // cargar preferencia de orden de listado
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String key = getResources().getString(R.string.pref_key_order_by);
		// The preference is stored as text, hence Integer.valueOf. The default "0" selects the
		// first order, title, when nothing is saved.
		int position = Integer.valueOf(pref.getString(key, "0"));
		mSpinOrderBy.setSelection(position);
        
        // bundle data
   		Bundle extras = getIntent().getExtras(); // capturamos los datos del Bundle
        if (extras != null) // comprobamos q esten definidos 
        {
        	// Bundle.getLong gives 0 when "_id" is absent. Row ids start at 1, so 0 matches no row
        	// and fillData falls back to position 0.
        	mRowId = extras.getLong("_id");
        	// An incoming order overrides the saved preference. getInt gives 0 (title) when the
        	// key is missing.
        	mSpinOrderBy.setSelection(extras.getInt("activityorderby"));
        }
        
		// layout click listeners
        mBtOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertOptions();
			}          
        });
        
        mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), VideosExpandableList.class);
	            // Passes the current order so the other view opens in the same order.
	            i.putExtra("activityorderby", mOrderBy);
	            startActivity(i);				
			}			
		});
        
        mListVideos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				
				// list position is mapped to the DB id through mVideosId
				Intent i = new Intent(VideosList.this, VideoDescription.class);
				// position is the row's place in the list as currently ordered or filtered, so the
				// id comes from mVideosId rather than from the position itself.
				i.putExtra("_id", Long.valueOf(mVideosId.get(position)));
				i.putExtra("activityorderby", mOrderBy);
				i.putExtra("activitysource", "videoslist"); // lets the started activity know where the intent comes from
	            startActivity(i);
			}
		});
        
        mBtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	insertVideo();
            }          
        });
        
        mSpinOrderBy.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				mOrderBy = pos;
				fillData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
        
		mImgOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Flips between 0 (ASC) and 1 (DESC). The icon and the list are updated together
				// so the icon always shows the current order.
				if (mOrder == 0)
				{
					mOrder = 1;
					mImgOrder.setBackgroundResource(R.drawable.img_desc_selector);
					fillData();
				}
				else if (mOrder == 1)
				{
					mOrder = 0;
					mImgOrder.setBackgroundResource(R.drawable.img_asc_selector);
					fillData();
				}
			}
		});
    }

	/**
	 * Called first time user clicks on the menu button. Only called once unless the menu is removed (using removeItem(int)) 
	 * and then re-added.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    menu.add(0, REFRESH, 0, R.string.menu_refresh).setIcon(R.drawable.img_menu_refresh);
	    menu.add(0, INSERT_VIDEO, 0, R.string.menu_insert).setIcon(R.drawable.img_menu_add);
	    menu.add(0, DELETE_ALL_VIDEOS, 0, R.string.menu_delete_all).setIcon(R.drawable.img_button_delete);
	    
	    SubMenu smenu = menu.addSubMenu(0, VIDEOS_BACKUP, 0, R.string.menu_backup_write).setIcon(R.drawable.img_menu_backup);
	    smenu.add(0, BACKUP_WRITE, 0, R.string.menu_backup_write);
	    smenu.add(0, BACKUP_READ, 0, R.string.menu_backup_read);
	    
	    menu.add(0, PREFERENCES, 0, R.string.pref_preferences).setIcon(R.drawable.img_preferences);
	    menu.add(0, ABOUT, 0, R.string.menu_about).setIcon(R.drawable.img_about);
	    menu.add(0, EXIT_APP, 0, R.string.menu_exit).setIcon(R.drawable.img_exit);
	    
	    return true;
	}
	
	/**
	 * Called when an options menu item is selected. This is where you can react to the user's actions. 
	 * Although it's rare, there might be times when the current item in the options menu changes while the menu is already visible. 
	 * This happens only when a shortcut key is used while the menu is open. 
	 * In this case, onPrepareOptionsMenu(Menu) will be called before this callback, so check for changes in onPrepareOptionsMenu(Menu).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Ids not listed below, such as the VIDEOS_BACKUP submenu header, return whatever the
	    // superclass returned.
	    boolean result = super.onOptionsItemSelected(item);
	    
	    switch (item.getItemId()) {
	    case INSERT_VIDEO: {
	        insertVideo();
	        result = true;
	        break;
	    }	    
	    case BACKUP_WRITE: {
	        writeBackup();
	        result = true;
	        break;
	    }
	    case BACKUP_READ: {
	        readBackup();
	        result = true;
	        break;
	    }
	    case DELETE_ALL_VIDEOS: {
	        deleteAllVideos();
	        result = true;
	        break;
	    }  
	    case EXIT_APP: {
			exitApp();
			result = true;
	    	break;
	    }
	    case PREFERENCES: {
	    	showPreferences();
	    	result = true;
	    	break;
	    }
	    case ABOUT: {
	    	showAbout();
	    	result = true;
	    	break;
	    }  
	    case REFRESH: {
	    	fillData();
	    	result = true;
	    	break;
	    }  
	    }
	    
	    return result;
	}
	
	/**
	 * Called when a context menu for a view is being built.
	 * Only called when the context menu is empty.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    
	    // REMEMBER: Row id of db row may not be the same as the lisst position; in position 0 may be the id video = 1 per example
	    menu.add(0, EDIT_VIDEO, 0, R.string.menu_edit);
	    menu.add(0, DELETE_VIDEO, 0, R.string.menu_delete);
	}
	
	/**
	 * Called when a context menu item is selected. 
	 * This is the place to do your item action. 
	 * Although it's rare, there might be times when the current item in the context menu changes while the menu is already visible. 
	 * This happens only when a shortcut key is used while the menu is open. 
	 * In this case, onPrepareContextMenu(Menu) will be called before this callback, so check for changes in onPrepareContextMenu(Menu).
	 */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = super.onContextItemSelected(item);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

        switch(item.getItemId()) {
        case EDIT_VIDEO: {
           	// info.position is the place of the long-pressed row in the current list, not its
           	// database id, so mVideosId turns it into the _id before editing or deleting.
           	editVideo(Long.valueOf(mVideosId.get(info.position)));
            	result = true;
            	break;
        }
        case DELETE_VIDEO: {
            deleteVideo(Long.valueOf(mVideosId.get(info.position)));
            result = true;
            break;
        }
        }
        
        return result;
    }
    
    /**
     * Called when an activity you launched exits, giving you the request-Code you started it with, 
     * the resultCode it returned, and any additional data from it.
     * You will receive this call immediately before onResume() when your activity is re-starting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);     
        
        // data is null when the started activity set no result. Otherwise its order is applied to
        // the spinner, whose listener reloads the list too.
        if (data != null)
        {
	    	Bundle bun = data.getExtras();
	    	mSpinOrderBy.setSelection(bun.getInt("activityorderby"));
        }

    	// Reloads whether or not a result came back, so edits made in the started activity are
    	// shown.
    	fillData();
    }
    
    /**
     * Back button pressed: ignored.
     */
    @Override
    public void onBackPressed() {		
    }
    
    /**
     * Called when you are no longer visible to the user. You will next receive either onRestart(), onDestroy(), or nothing, 
     * depending on later user activity. 
     * Note that this method may never be called, in low memory situations where the system does not have enough memory to keep your activity's process running after its onPause() method is called.
     */
    @Override
    protected void onStop() {
    	super.onStop();
    	if (mDbHelper != null)
    		mDbHelper.close();
    }
    
    /**
     * Called before onStart(). Only called when the activity is reacquiring after having been previously stopped.
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
    	
    	// onStop closes the database each time, so a new adapter is opened here. This runs before
    	// onActivityResult and onResume, so fillData finds an open database when another activity
    	// returns.
    	mDbHelper = new DbAdapter(this);
        mDbHelper.open();	
    }  
   
    /**
     * Fill the videos list in the gui extracting the videos info from the DB.
     * Used by the other functions in the class.
     */
    private void fillData() 
    {
    	// Expects mOrderBy in 0..2 and mOrder in 0..1. The spinner listener sets mOrderBy before
    	// it calls here. Rebuilds mVideosId and the adapter together, and scrolls to the row whose
    	// id equals mRowId, or to position 0 when none matches.
    	int count = 0;   	
    	int position = 0;
    	Cursor videos_cursor = null;
    	
    	if (mOrderBy == 0) // order by title
    	{
    		if (mOrder == 0) // in ASC
    			videos_cursor = mDbHelper.fetchAllVideosOrderedByTitleAsc();
			else if (mOrder == 1) // in DESC
				videos_cursor = mDbHelper.fetchAllVideosOrderedByTitleDesc();
    	}
    	else if (mOrderBy == 1) // order by year
    	{
    		if (mOrder == 0) // in ASC
    			videos_cursor = mDbHelper.fetchAllVideosOrderedByYearAsc();
			else if (mOrder == 1) // in DESC
				videos_cursor = mDbHelper.fetchAllVideosOrderedByYearDesc();
    	}
    	else if (mOrderBy == 2) // order by rating
    	{
    		if (mOrder == 0) // in ASC
    			videos_cursor = mDbHelper.fetchAllVideosOrderedByRatingAsc();
			else if (mOrder == 1) // in DESC
				videos_cursor = mDbHelper.fetchAllVideosOrderedByRatingDesc();
    	}
		startManagingCursor(videos_cursor); // for change databases in the cursor
		 
    	// Counts every row in the table. The total below reads, for 12 rows, "12" followed by the
    	// films and in_total strings, both lowercased.
    	mNumVideos = videos_cursor.getCount();
    	mTextTotal.setText(Integer.toString(mNumVideos) + " " + getResources().getString(R.string.films).toLowerCase() + " " +
    			getResources().getString(R.string.in_total).toLowerCase()); 
    	if (mNumVideos > 0) // DB with videos registered
        {
    		mTextNoVideos.setVisibility(View.INVISIBLE);
    		mListVideos.setVisibility(View.VISIBLE);
    		
    		// Create an array to specify the fields we want to display in the list (only TITLE, YEAR, RATING) and map all together
    		mVideosId = new ArrayList<Integer>();
            ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
            
            if (videos_cursor.moveToFirst())
    		{
    			do
    			{
    			    Long id = videos_cursor.getLong(videos_cursor.getColumnIndexOrThrow("_id"));
    			    // mRowId may be null, and Long.equals(null) is false, so no row is picked and
    			    // position stays 0.
    			    if (id.equals(mRowId)) // select the last shown video
    			    {
    			    	position = count;
    			    }
    			    
    			    mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
	   				
   					HashMap<String, String> map = new HashMap<String, String>();
    				map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
    				map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
    				map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));    			
    				map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));
    				
    				int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
    				String syear;
    				// A negative year is shown as the R.string.unknown text instead of the number.
    				if (year < 0)
    				{
    					syear = getResources().getString(R.string.unknown);
    				}
    				else
    				{
    					syear = String.valueOf(year);
    				}
					map.put("year", syear);
    				      
    				map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
    				videos.add(map);
    				
    				count++;
    			}
    			while(videos_cursor.moveToNext()); // avanza de fila o fila nula
    		}
            mVideosListAdapter = new VideosListAdapter(this, videos);
            mListVideos.setAdapter(mVideosListAdapter);
            mListVideos.setSelection(position);
            
        }
        else
        {
        	mTextNoVideos.setVisibility(View.VISIBLE);
        	mListVideos.setVisibility(View.INVISIBLE);
        }
    	
    	// The cursor is released from activity management before it is closed, so the activity no
    	// longer tracks a cursor that is already closed.
    	stopManagingCursor(videos_cursor); // for change databases in the cursor
    	videos_cursor.close(); // close cursor when change activity
    	
    }
    
	//***************************************************
	// SEARCH FOR VIDEOS
	//***************************************************
 
    /*
     * Show a dialog window to select the type of search.
     */
    private void alertSearchVideo() 
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.video_search, null);
        
        final Spinner spin_search_type = (Spinner) v.findViewById(R.id.spinner_search_type);
        final EditText edit_title = (EditText) v.findViewById(R.id.edittext_search_title);
        final EditText edit_year = (EditText) v.findViewById(R.id.edittext_search_year);
        final Spinner spin_search_input = (Spinner) v.findViewById(R.id.spinner_search_input);
        final TextView tv_stars = (TextView) v.findViewById(R.id.textview_search_stars);
        final Button bt_accept = (Button) v.findViewById(R.id.button_search_accept);
        final Button bt_cancel = (Button) v.findViewById(R.id.button_search_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        // Declared final so the accept and cancel listeners can dismiss this dialog.
        final AlertDialog alert = builder.create();
        
        alert.setTitle(R.string.search); // after builder.create()
         
        // create adapter from string array
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.search, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // select list layout (android standard)
        
        spin_search_type.setAdapter(adapter);      
        // The spinner reports its first selection through this listener too, so position 0 sets up
        // the title field without user action.
        spin_search_type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) 
			{
				mSearchType = pos;
				if (pos == VideoLibrary.SEARCH_TITLE) // title
				{
					edit_title.setVisibility(View.VISIBLE);
					edit_year.setVisibility(View.INVISIBLE);
					spin_search_input.setVisibility(View.INVISIBLE);
					tv_stars.setVisibility(View.INVISIBLE);
					mSearchText = edit_title.getText().toString(); // avoid bad operation in alert dialog (no title typed)
				}
				else if (pos == VideoLibrary.SEARCH_YEAR) // year
				{
					edit_title.setVisibility(View.INVISIBLE);
					edit_year.setVisibility(View.VISIBLE);
					spin_search_input.setVisibility(View.INVISIBLE);
					tv_stars.setVisibility(View.INVISIBLE);
					mSearchText = edit_year.getText().toString(); // avoid bad operation in alert dialog (no year typed)
				}
				else if (pos == VideoLibrary.SEARCH_RATING) // rating
				{
					edit_title.setVisibility(View.INVISIBLE);
					edit_year.setVisibility(View.INVISIBLE);
					spin_search_input.setVisibility(View.VISIBLE);
					tv_stars.setVisibility(View.VISIBLE);
					// Rating, genre and format share one input spinner. Its adapter is swapped for
					// each type, and on accept the selected item's text becomes mSearchText.
					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(VideosList.this, R.array.rating, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_search_input.setAdapter(adapter); 
				}
				else if (pos == VideoLibrary.SEARCH_GENRE) // genre
				{
					edit_title.setVisibility(View.INVISIBLE);
					edit_year.setVisibility(View.INVISIBLE);
					spin_search_input.setVisibility(View.VISIBLE);
					tv_stars.setVisibility(View.INVISIBLE);
					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(VideosList.this, R.array.genres, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_search_input.setAdapter(adapter); 
				}
				else if (pos == VideoLibrary.SEARCH_FORMAT) // format
				{
					edit_title.setVisibility(View.INVISIBLE);
					edit_year.setVisibility(View.INVISIBLE);
					spin_search_input.setVisibility(View.VISIBLE);
					tv_stars.setVisibility(View.INVISIBLE);
					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(VideosList.this, R.array.formats, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_search_input.setAdapter(adapter); 
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
				
			}
        });
        
        // spinner edition (for rating)
        spin_search_input.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) 
			{
				mSearchInput = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
				
			}
        });        

        bt_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// The input is read again after dismiss because the type listener only captured it
				// when the type changed, which may be before anything was typed.
				alert.dismiss(); // close the modal dialog after pressing bt_accept
				
				// get the value selected from spinner or edit text				
				if (mSearchType == VideoLibrary.SEARCH_TITLE) // title
					mSearchText = edit_title.getText().toString();
				else if (mSearchType == VideoLibrary.SEARCH_YEAR) // year
					mSearchText = edit_year.getText().toString();
				else if (mSearchType == VideoLibrary.SEARCH_RATING) // rating
					mSearchText = spin_search_input.getSelectedItem().toString();
				else if (mSearchType == VideoLibrary.SEARCH_GENRE) // genre
					mSearchText = spin_search_input.getSelectedItem().toString();
				else if (mSearchType == VideoLibrary.SEARCH_FORMAT) // format
					mSearchText = spin_search_input.getSelectedItem().toString();
				
				// show the videos search after selection from spinner or edit text
				searchVideo();
			}  
        });
        
        bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				alert.dismiss(); // close the modal dialog after pressing bt_cancel
			}          
        });

        alert.show(); // show dialog
    }
    
	/*
	 * Search videos from the videos database.
	 */
	private void searchVideo() 
	{
    	// mSearchType -1 (no type chosen yet) matches no branch, so nothing happens. Year text
    	// goes through Integer.parseInt only when it has the four digits of a year, and rating
    	// text through Float.parseFloat, so the rating array entries must read as numbers.
    	if (mSearchType == VideoLibrary.SEARCH_TITLE) // title
    		searchVideoByTitle(mSearchText);
    	else if (mSearchType == VideoLibrary.SEARCH_YEAR && mSearchText.length() != 4) // year left empty or not of 4 digits
    		Toast.makeText(this, R.string.error_year_length, Toast.LENGTH_SHORT).show();
    	else if (mSearchType == VideoLibrary.SEARCH_YEAR) // year
    		searchVideoByYear(Integer.parseInt(mSearchText));
    	else if (mSearchType == VideoLibrary.SEARCH_RATING) // rating
    		searchVideoByRating(Float.parseFloat(mSearchText));
    	else if (mSearchType == VideoLibrary.SEARCH_GENRE) // genre
    		searchVideoByGenre(mSearchText);
    	else if (mSearchType == VideoLibrary.SEARCH_FORMAT) // format
    		searchVideoByFormat(mSearchText);
    }
    
	/*
	 * Search videos in the videos database by TITLE.
	 */
    private void searchVideoByTitle(String searched_title) 
    {
    	// Reads every video ordered by title and filters in Java. The match is a case-insensitive
    	// substring test, so an empty search text matches every title.
    	Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();
		startManagingCursor(videos_cursor); // for change databases in the cursor
		 
    	mNumVideos = videos_cursor.getCount();
    	
    	if (mNumVideos > 0) // DB with videos registered
        {
    		mTextNoVideos.setVisibility(View.INVISIBLE);
    		mListVideos.setVisibility(View.VISIBLE);
    		
    		// Create an array to specify the fields we want to display in the list (only TITLE, YEAR, RATING) and map all together
    		mVideosId = new ArrayList<Integer>();
            ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
            
            if (videos_cursor.moveToFirst())
    		{
    			do
    			{
    			    String video_title = videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title"));

    			    if (video_title.toLowerCase().contains(searched_title.toLowerCase())) // contiene el buscado
    			    {
		    			mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
			   				
	    				HashMap<String, String> map = new HashMap<String, String>();
	    				map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
	    				map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
	    				map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));    			
	    				map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));
	    				
	    				int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
	    				String syear;
	    				if (year < 0)
	    				{
	    					syear = getResources().getString(R.string.unknown);
	    				}
	    				else
	    				{
	    					syear = String.valueOf(year);
	    				}
						map.put("year", syear);
	    				      
	    				map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
	    				videos.add(map);
    			    }
    			}
    			while(videos_cursor.moveToNext()); // avanza de fila o fila nula
    		}
            // The total shows the number of matches (videos.size()), while mNumVideos keeps the
            // number of rows in the whole table.
            mTextTotal.setText(Integer.toString(videos.size()) + " " +
        			getResources().getString(R.string.films).toLowerCase() + " " +
        			getResources().getString(R.string.found).toLowerCase()); 
            mVideosListAdapter = new VideosListAdapter(this, videos);
            mListVideos.setAdapter(mVideosListAdapter);
        }
        else
        {
        	mTextNoVideos.setVisibility(View.VISIBLE);
        	mListVideos.setVisibility(View.INVISIBLE);
        }
    	
    	stopManagingCursor(videos_cursor); // for change databases in the cursor
    	videos_cursor.close(); // close cursor when change activity
    	
    }
    
	/*
	 * Search videos in the videos database by matching with a specific YEAR.
	 */
    private void searchVideoByYear(Integer searched_year) 
    {
    	// Same loop as searchVideoByTitle; only the filter differs.
    	Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();
		startManagingCursor(videos_cursor); // for change databases in the cursor
		 
    	mNumVideos = videos_cursor.getCount();
    	
    	if (mNumVideos > 0) // DB with videos registered
        {
    		mTextNoVideos.setVisibility(View.INVISIBLE);
    		mListVideos.setVisibility(View.VISIBLE);
    		
    		// Create an array to specify the fields we want to display in the list (only TITLE, YEAR, RATING) and map all together
    		mVideosId = new ArrayList<Integer>();
            ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
            
            if (videos_cursor.moveToFirst())
    		{
    			do
    			{
    			    int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));

    			    // Exact match after unboxing searched_year. Example: 1999 keeps only rows with
    			    // year 1999, so negative years never match a typed year.
    			    if (year == searched_year)
    			    {
		    			mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
			   				
	    				HashMap<String, String> map = new HashMap<String, String>();
	    				map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
	    				map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
	    				map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));    			
	    				map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));
	    				
	    				String syear;
	    				if (year < 0)
	    				{
	    					syear = getResources().getString(R.string.unknown);
	    				}
	    				else
	    				{
	    					syear = String.valueOf(year);
	    				}
						map.put("year", syear);
						      
	    				map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
	    				videos.add(map);
    			    }
    			}
    			while(videos_cursor.moveToNext()); // avanza de fila o fila nula
    		}
            mTextTotal.setText(Integer.toString(videos.size()) + " " +
        			getResources().getString(R.string.films).toLowerCase() + " " +
        			getResources().getString(R.string.found).toLowerCase()); 
            mVideosListAdapter = new VideosListAdapter(this, videos);
            mListVideos.setAdapter(mVideosListAdapter);
        }
        else
        {
        	mTextNoVideos.setVisibility(View.VISIBLE);
        	mListVideos.setVisibility(View.INVISIBLE);
        }
    	
    	stopManagingCursor(videos_cursor); // for change databases in the cursor
    	videos_cursor.close(); // close cursor when change activity
    	
    }
    
	/*
	 * Search videos in the videos database with at least a specific RATING.
	 */
    private void searchVideoByRating(float searched_rating) 
    {
    	Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();
		startManagingCursor(videos_cursor); // for change databases in the cursor
		 
    	mNumVideos = videos_cursor.getCount();
    	
    	if (mNumVideos > 0) // DB with videos registered
        {
    		mTextNoVideos.setVisibility(View.INVISIBLE);
    		mListVideos.setVisibility(View.VISIBLE);
    		
    		// Create an array to specify the fields we want to display in the list (only TITLE, YEAR, RATING) and map all together
    		mVideosId = new ArrayList<Integer>();
            ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
            
            if (videos_cursor.moveToFirst())
    		{
    			do
    			{
    			    float rating = videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"));

    			    // Keeps ratings at or above the chosen value. Example: with 3.0, ratings 3.0
    			    // and 4.5 stay and 2.5 is dropped.
    			    if (rating >= searched_rating) 
    			    {
		    			mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
			   				
	    				HashMap<String, String> map = new HashMap<String, String>();
	    				map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
	    				map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
	    				map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));    			
	    				map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));
	    				
	    				int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
	    				String syear;
	    				if (year < 0)
	    				{
	    					syear = getResources().getString(R.string.unknown);
	    				}
	    				else
	    				{
	    					syear = String.valueOf(year);
	    				}
						map.put("year", syear);
						      
	    				map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
	    				videos.add(map);
    			    }
    			}
    			while(videos_cursor.moveToNext()); // avanza de fila o fila nula
    		}
            mTextTotal.setText(Integer.toString(videos.size()) + " " +
        			getResources().getString(R.string.films).toLowerCase() + " " +
        			getResources().getString(R.string.found).toLowerCase()); 
            mVideosListAdapter = new VideosListAdapter(this, videos);
            mListVideos.setAdapter(mVideosListAdapter);
        }
        else
        {
        	mTextNoVideos.setVisibility(View.VISIBLE);
        	mListVideos.setVisibility(View.INVISIBLE);
        }
    	
    	stopManagingCursor(videos_cursor); // for change databases in the cursor
    	videos_cursor.close(); // close cursor when change activity
    	
    }
    
	/*
	 * Search videos in the videos database by matching with a specific GENRE.
	 */
    private void searchVideoByGenre(String searched_genre) 
    {
    	Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();
		startManagingCursor(videos_cursor); // for change databases in the cursor
		 
    	mNumVideos = videos_cursor.getCount();
    	
    	if (mNumVideos > 0) // DB with videos registered
        {
    		mTextNoVideos.setVisibility(View.INVISIBLE);
    		mListVideos.setVisibility(View.VISIBLE);
    		
    		// Create an array to specify the fields we want to display in the list (only TITLE, YEAR, RATING) and map all together
    		mVideosId = new ArrayList<Integer>();
            ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
            
            if (videos_cursor.moveToFirst())
    		{
    			do
    			{
    			    // compareTo gives 0 only for identical strings, so the genre must equal the
    			    // spinner text exactly, case included.
    			    int compare = videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("genre")).compareTo(searched_genre);
    			    			    
    			    if (compare == 0) // igual al buscado
    			    {
		    			mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
			   				
	    				HashMap<String, String> map = new HashMap<String, String>();
	    				map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
	    				map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
	    				map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));    			
	    				map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));
	    				
	    				int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
	    				String syear;
	    				if (year < 0)
	    				{
	    					syear = getResources().getString(R.string.unknown);
	    				}
	    				else
	    				{
	    					syear = String.valueOf(year);
	    				}
						map.put("year", syear);
						      
	    				map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
	    				videos.add(map);
    			    }
    			}
    			while(videos_cursor.moveToNext()); // avanza de fila o fila nula
    		}
            mTextTotal.setText(Integer.toString(videos.size()) + " " +
        			getResources().getString(R.string.films).toLowerCase() + " " +
        			getResources().getString(R.string.found).toLowerCase()); 
            mVideosListAdapter = new VideosListAdapter(this, videos);
            mListVideos.setAdapter(mVideosListAdapter);
        }
        else
        {
        	mTextNoVideos.setVisibility(View.VISIBLE);
        	mListVideos.setVisibility(View.INVISIBLE);
        }
    	
    	stopManagingCursor(videos_cursor); // for change databases in the cursor
    	videos_cursor.close(); // close cursor when change activity
    	
    }
    
	/*
	 * Search videos in the videos database by matching with a specific FORMAT.
	 */
    private void searchVideoByFormat(String searched_format) 
    {
    	Cursor videos_cursor = mDbHelper.fetchAllVideosOrderedByTitle();
		startManagingCursor(videos_cursor); // for change databases in the cursor
		 
    	mNumVideos = videos_cursor.getCount();
    	
    	if (mNumVideos > 0) // DB with videos registered
        {
    		mTextNoVideos.setVisibility(View.INVISIBLE);
    		mListVideos.setVisibility(View.VISIBLE);
    		
    		// Create an array to specify the fields we want to display in the list (only TITLE, YEAR, RATING) and map all together
    		mVideosId = new ArrayList<Integer>();
            ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
            
            if (videos_cursor.moveToFirst())
    		{
    			do
    			{
    			    // Same exact, case-sensitive comparison as the genre search, against the
    			    // format text.
    			    int compare = videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("format")).compareTo(searched_format);
    			    
    			    if (compare == 0) // format igual al buscado
    			    {
		    			mVideosId.add(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id")));
			   				
	    				HashMap<String, String> map = new HashMap<String, String>();
	    				map.put("_id", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("_id"))));
	    				map.put("title", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("title")));
	    				map.put("imgroute", videos_cursor.getString(videos_cursor.getColumnIndexOrThrow("imgroute")));    			
	    				map.put("url", String.valueOf(videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("url"))));
	    				
	    				int year = videos_cursor.getInt(videos_cursor.getColumnIndexOrThrow("year"));
	    				String syear;
	    				if (year < 0)
	    				{
	    					syear = getResources().getString(R.string.unknown);
	    				}
	    				else
	    				{
	    					syear = String.valueOf(year);
	    				}
						map.put("year", syear);
						      
	    				map.put("rating", String.valueOf(videos_cursor.getFloat(videos_cursor.getColumnIndexOrThrow("rating"))));
	    				videos.add(map);
    			    }
    			}
    			while(videos_cursor.moveToNext()); // avanza de fila o fila nula
    		}
            mTextTotal.setText(Integer.toString(videos.size()) + " " +
        			getResources().getString(R.string.films).toLowerCase() + " " +
        			getResources().getString(R.string.found).toLowerCase()); 
            mVideosListAdapter = new VideosListAdapter(this, videos);
            mListVideos.setAdapter(mVideosListAdapter);
        }
        else
        {
        	mTextNoVideos.setVisibility(View.VISIBLE);
        	mListVideos.setVisibility(View.INVISIBLE);
        }
    	
    	stopManagingCursor(videos_cursor); // for change databases in the cursor
    	videos_cursor.close(); // close cursor when change activity
    	
    }
    
	//***************************************************
	// OPTIONS ALERT
	//***************************************************
    
    /*
     * Show a dialog window with the options to select.
     */
    private void alertOptions() 
    {
        ListView lv = new ListView(this);
        
        VideosAlertOptionsAdapter adapter = new VideosAlertOptionsAdapter(this, VideoLibrary.OPTION_IMAGES, VideoLibrary.OPTION_TITLES);
        lv.setAdapter(adapter);
        
        lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) 
			{
				alertOptionsClick(pos);
			}
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_select_video);
        builder.setView(lv);
        // Kept in a field so alertOptionsClick can cancel the dialog when a row is tapped.
        mAlert = builder.create();
        
        mAlert.show();
    }
    
    /*
     * Cancel the options dialog window and select the option from the alerd dialog window
     */
    private void alertOptionsClick(int position) 
    {
    	mAlert.cancel();
    	
		// Cases follow the row order of the options list built in alertOptions. Positions outside
		// 0 to 6 do nothing.
		switch(position) 
		{            
            case 0: // refresh
            	fillData();
            	break;
			case 1: // search
				alertSearchVideo();
				break;
            case 2: // backup create
            	writeBackup();
            	break;
            case 3: // backup read
            	readBackup();
            	break;
            case 4: // delete all
            	deleteAllVideos();
            	break;
            case 5: // about
            	showAbout();
            	break;
            case 6: // exit app
            	exitApp();
            	break;
            default:
	            break;

		}
    }
    
	//***************************************************
	// ALERT FOR VIDEOS METHODS
	//***************************************************
    
    /*
     * Insert a new video MANUALLY or with the WIZARD activity
     * User choice between WIZARD or MANUALLY
     */
    private void insertVideo() 
    {
        final CharSequence[] titles = {getResources().getString(R.string.menu_add_video), getResources().getString(R.string.menu_add_wizard)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_select_video);
        builder.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0)
                {
                    insertNewVideo();
                }
                else
                {
                	insertNewVideoWizard();
                }
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /*
     * Show the activity to insert a new video MANUALLY
     */
    private void insertNewVideo() 
    {
        Intent i = new Intent(this, VideoEdit.class);
        i.putExtra("activitysource", "videoslist"); // lets the started activity know where the intent comes from
        i.putExtra("activityorderby", mOrderBy);
        startActivity(i);
    }
    
    /*
     * Show the activity to insert a new video with WIZARD activity
     */
    private void insertNewVideoWizard() 
    {
    	/*
    	 * Publicidad
    	 */
    	SharedPreferences sharedPref = this.getApplicationContext().getSharedPreferences("videolibrarypreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedEditor = sharedPref.edit();
		
		// The key alternates so the ad is offered at most every other wizard launch. With no key,
		// the key is stored and the wizard opens directly. With the key and a loaded ad, the key
		// is removed and the ad is shown, and the wizard opens from onAdClosed. With the key and
		// no ad ready, the key is kept and the wizard opens directly. Sequence with ads always
		// loaded: launch 1 no ad, launch 2 ad, launch 3 no ad, launch 4 ad.
		if (sharedPref.contains("videolibraryprefadv")) // para que se muestre la primera vez directamente
		{	
			if (mInterstitialAdv.isLoaded())
			{
				sharedEditor.remove("videolibraryprefadv");
				sharedEditor.commit();		
				// muestro el anuncio
		    	mInterstitialAdv.show(); // abro en el listener que captura el evento de cerrar el anuncio
			}
			else
			{
				sharedEditor.putBoolean("videolibraryprefadv", true);
				sharedEditor.commit(); // no muestro el anuncio
				goWizard();
			}			
		}
		else
		{
			sharedEditor.putBoolean("videolibraryprefadv", true);
			sharedEditor.commit();
			goWizard();
		}
		/*
		 * Fin publicidad
		 */
		
    }
    
    private void goWizard()
    {
        Intent i = new Intent(this, VideoAddWizard.class);
        i.putExtra("activitysource", "videoslist"); // lets the started activity know where the intent comes from
        i.putExtra("activityorderby", mOrderBy);
        startActivity(i);    	
    }
    
    /*
     * Show the activity to edit a exists video
     */
    private void editVideo(Long row_id) 
    {
    	Cursor c;
		ArrayList<String> stars = new ArrayList<String>();
		ArrayList<String> stars_images = new ArrayList<String>();
		ArrayList<Integer> stars_url = new ArrayList<Integer>();
		ArrayList<String> stars_characters = new ArrayList<String>();
		boolean is_url = false;

		// Get the video using its id
		c = mDbHelper.fetchVideo(row_id);
		startManagingCursor(c); // libera el cursos mediante el ciclo de vida de la actividad
		
		String title = c.getString(c.getColumnIndexOrThrow("title"));
		String director = c.getString(c.getColumnIndexOrThrow("director"));
		String writer = c.getString(c.getColumnIndexOrThrow("writer"));
		String company = c.getString(c.getColumnIndexOrThrow("company"));
		
		// Star fields are stored as comma-joined strings and go to VideoEdit as lists. starsurl is
		// parsed into integers.
		stars = splitString(c.getString(c.getColumnIndexOrThrow("stars")));
		stars_images = splitString(c.getString(c.getColumnIndexOrThrow("starsimages")));
		stars_url = splitIntString(c.getString(c.getColumnIndexOrThrow("starsurl")));
		stars_characters = splitString(c.getString(c.getColumnIndexOrThrow("starscharacters")));
		
		String genre = c.getString(c.getColumnIndexOrThrow("genre"));
		int year = c.getInt(c.getColumnIndexOrThrow("year"));
		String country = c.getString(c.getColumnIndexOrThrow("country"));
		String language = c.getString(c.getColumnIndexOrThrow("language"));
		String original_title = c.getString(c.getColumnIndexOrThrow("originaltitle"));	
		int runtime = c.getInt(c.getColumnIndexOrThrow("runtime"));
		String synopsis = c.getString(c.getColumnIndexOrThrow("synopsis"));
		String format = c.getString(c.getColumnIndexOrThrow("format"));
		float rating = c.getFloat(c.getColumnIndexOrThrow("rating"));
		String route = c.getString(c.getColumnIndexOrThrow("imgroute"));
		int num = c.getInt(c.getColumnIndexOrThrow("url"));
		
		// url is stored as 0 or 1. Any other value leaves is_url false.
		if (num == 0)
			is_url = false;
		else if (num == 1)
			is_url = true;
		
		stopManagingCursor(c); // libera el cursos mediante el ciclo de vida de la actividad
		c.close(); // close cursor when change activity
		
		// Launch the activity passing the video info
        Intent i = new Intent(this, VideoEdit.class);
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
        i.putExtra("activitysource", "videoslist"); // lets the started activity know where the intent comes from
        i.putExtra("activityorderby", mOrderBy);
        startActivity(i);
    }
    
    /*
     * Delete an exist video
     */
    private void deleteVideo(Long row_id) 
    {    	
    	if (mDbHelper.deleteVideo(row_id)) 
    	{
			Toast.makeText(this, R.string.ok_delete, Toast.LENGTH_SHORT).show();
    	}
    	// The list reloads whether or not the delete succeeded; the toast only confirms success.
    	fillData(); // refresh the list
    }
    
	//***************************************************
	// UTILITIES 
	//***************************************************
    
    private ArrayList<String> splitString(String text) 
    {
    	ArrayList<String> textSplited;
    	
    	// An empty text is handled apart because "".split(",") returns one empty element, which
    	// would give a one-item list. For other text, String.split drops trailing empty strings,
    	// so "a,b," gives [a, b]. An item that itself contains a comma comes back as two items.
    	if(text.compareTo("") == 0)
    		textSplited = new ArrayList<String>(); // list is empty
    	else
    	{
    		List<String> s = Arrays.asList(text.split(","));
    		textSplited = new ArrayList<String>(s);
    	}
    	
    	return textSplited;
    }
    
    private ArrayList<Integer> splitIntString(String text) 
    {
    	ArrayList<Integer> textSplited = new ArrayList<Integer>();
    	// Each piece goes through Integer.valueOf, so the text must hold only integers and commas.
    	// Example: "3,7," gives [3, 7] and "" gives an empty list.
    	if(text.compareTo("") != 0) // not empty
    	{
	    	List<String> s = Arrays.asList(text.split(","));
	    	for(int i=0;i<s.size();i++)
	    	{
	    		textSplited.add(Integer.valueOf(s.get(i)));
	    	}
    	}
    	
    	return textSplited;
    }
    
    private String convertArrayListToString(ArrayList<String> array) 
    {
    	// Every item is followed by a comma, the last one too. Example: [a, b] gives "a,b," and an
    	// empty list gives "". splitString reverses this.
    	String formated = "";
    	for(int i=0;i<array.size();i++)
    	{
    		formated += array.get(i) + ",";
    	}
    	
    	return formated;
    }
    
    private String convertIntegerArrayListToString(ArrayList<Integer> array) 
    {
    	String formated = "";
    	for(int i=0;i<array.size();i++)
    	{
    		// Same layout as convertArrayListToString: [3, 7] gives "3,7,".
    		formated += array.get(i).toString() + ",";
    	}
    	
    	return formated;
    }
    
    private void writeBackup() 
    {
    	try 
    	{
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // check if SD is mounted
    		{
        		File sd_card_path = Environment.getExternalStorageDirectory();
        		File f = new File(sd_card_path.getAbsolutePath(), "videolibrary_backup.txt");
			    Cursor c = mDbHelper.fetchAllVideos();
			    startManagingCursor(c); // for change databases in the cursor
			    
			    ArrayList<String> stars;
			    ArrayList<String> stars_images;
				ArrayList<Integer> stars_url;
				ArrayList<String> stars_characters;
			    
		    	if (c.moveToFirst())
		    	{
					// FileOutputStream without append replaces any earlier backup with the same name
					// at the storage root.
					OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(f));
					// Backup layout: the first line holds the video count, then exactly 19 lines per
					// video in the order written below. restoreBackup reads the same order, so both
					// methods must change together. Each value takes one line, so the synopsis, the
					// only field typed on several lines, is written with spaces for its line breaks.
					osw.write(Integer.valueOf(c.getCount()).toString() + "\n"); // Nunber of videos backuped
					do
					{
						String title = c.getString(c.getColumnIndexOrThrow("title"));
						String director = c.getString(c.getColumnIndexOrThrow("director"));
						String writer = c.getString(c.getColumnIndexOrThrow("writer"));
						String company = c.getString(c.getColumnIndexOrThrow("company"));
						
						stars = splitString(c.getString(c.getColumnIndexOrThrow("stars"))); // necesito hacer split para poder añadir separador
						stars_images = splitString(c.getString(c.getColumnIndexOrThrow("starsimages")));
						stars_url = splitIntString(c.getString(c.getColumnIndexOrThrow("starsurl")));
						stars_characters = splitString(c.getString(c.getColumnIndexOrThrow("starscharacters")));
						
						String genre = c.getString(c.getColumnIndexOrThrow("genre"));
						int year = c.getInt(c.getColumnIndexOrThrow("year"));
						String country = c.getString(c.getColumnIndexOrThrow("country"));
						String language = c.getString(c.getColumnIndexOrThrow("language"));
						String original_title = c.getString(c.getColumnIndexOrThrow("originaltitle"));	
						int runtime = c.getInt(c.getColumnIndexOrThrow("runtime"));
						String synopsis = c.getString(c.getColumnIndexOrThrow("synopsis"));
						String format = c.getString(c.getColumnIndexOrThrow("format"));
						float rating = c.getFloat(c.getColumnIndexOrThrow("rating"));
						String route = c.getString(c.getColumnIndexOrThrow("imgroute"));
						int num = c.getInt(c.getColumnIndexOrThrow("url"));
						
					    osw.write(title + "\n");
					    osw.write(director + "\n");
					    osw.write(writer + "\n");
					    osw.write(company + "\n");
					    // List fields are split and joined again, so a stored "a,b" is written as
					    // "a,b,". splitString drops that trailing empty piece when it is read
					    // back.
					    osw.write((convertArrayListToString(stars)) + "\n"); // pasar de vector a string separado por comas
					    osw.write((convertArrayListToString(stars_images)) + "\n");
					    osw.write((convertIntegerArrayListToString(stars_url)) + "\n");
					    osw.write((convertArrayListToString(stars_characters)) + "\n");
					    osw.write(genre + "\n");
					    osw.write(Integer.valueOf(year).toString() + "\n");
					    osw.write(country + "\n");
					    osw.write(language + "\n");
					    osw.write(original_title + "\n");
					    osw.write(Integer.valueOf(runtime).toString() + "\n");
					    osw.write(synopsis.replaceAll("\\R", " ") + "\n"); // a line break would shift the later lines
					    osw.write(format + "\n");
					    // Float.toString gives text such as "7.5", which Float.valueOf in
					    // restoreBackup reads back.
					    osw.write(Float.valueOf(rating).toString() + "\n");
					    osw.write(route + "\n");
					    osw.write(Integer.valueOf(num).toString() + "\n");					    
					}
					while(c.moveToNext());
					
				    stopManagingCursor(c); // for change databases in the cursor
				    c.close();
				    osw.close();						
		    		Toast.makeText(this, R.string.ok_backup_write, Toast.LENGTH_SHORT).show();
		    	}
		    	else
		    	{
		    		Toast.makeText(this, R.string.error_backup_no_videos, Toast.LENGTH_SHORT).show();
		    	}
    		}
    		else
    		{
    			// prompt user to put a SDCARD, reboot the phone, install SDCARD or something...
    			Toast.makeText(this, R.string.error_sdcard_mounted, Toast.LENGTH_SHORT).show();	
    		}    		
    	}
    	catch (FileNotFoundException e) 
    	{
    		e.printStackTrace();
    		Toast.makeText(this, R.string.error_backup_write, Toast.LENGTH_SHORT).show();
		} 
    	catch (IOException e) 
		{
			e.printStackTrace();
			Toast.makeText(this, R.string.error_backup_write, Toast.LENGTH_SHORT).show();
		}
    }
  
    private void readBackup() 
    {
    	// Storage is checked before asking, so the confirm dialog only appears when the backup
    	// file can be reached.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // check if SD is mounted
		{    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.alert_backup_read);
            // Not cancelable: the user must answer, and only Yes replaces the library.
            builder.setCancelable(false)
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                	restoreBackup();
                }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();    		
		}
		else
		{
			// prompt user to put a SDCARD, reboot the phone, install SDCARD or something...
			Toast.makeText(this, R.string.error_sdcard_mounted, Toast.LENGTH_SHORT).show();	
		}    		
    }
    
    private void restoreBackup()
    {
		try 
		{
			// One transaction, ended below, so a file that can't be read through leaves the
			// library as it was.
			mDbHelper.beginTransaction();
			File sd_card_path = Environment.getExternalStorageDirectory();
    		File f = new File(sd_card_path.getAbsolutePath(), "videolibrary_backup.txt");
    		if (f.exists())
    		{
			    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			    // The count is parsed before deleteAll, so a first line that does not read as a
			    // number stops here with the existing videos still in place.
			    int num_videos = Integer.valueOf(br.readLine());
	    	    // From this point the library is replaced, once every video has been read. Existing rows
	    	    // go before any video from the file is created, so the backup is not merged with
	    	    // current data.
	    	    mDbHelper.deleteAll(); // delete all existing videos before restore the backup
	    	    
			    // Reads exactly num_videos blocks of 19 lines in writeBackup's order. Star fields
			    // are passed on as the stored comma-joined strings, trailing comma included.
			    for(int i=0;i<num_videos;i++) // reading lines in the restore process we create all videos stored in the file
			    {
				    String title = br.readLine();
				    String director = br.readLine();
				    String writer = br.readLine();
				    String company = br.readLine();
				 
				    String stars = br.readLine();
				    String stars_images = br.readLine();
				    String stars_url = br.readLine();
				    String stars_characters = br.readLine();
				    
				    String genre = br.readLine();
				    int year = Integer.valueOf(br.readLine());
				    String country = br.readLine();
				    String language = br.readLine();	
				    String original_title = br.readLine();
				    int runtime = Integer.valueOf(br.readLine());
				    String synopsis = br.readLine();
				    String format = br.readLine();    		    
				    float rating = Float.valueOf(br.readLine());
	
				    String route = br.readLine();
				    int url = Integer.valueOf(br.readLine());
	    	    
	                // Argument order follows createVideo, not the file order: route and url come
	                // before company and rating.
	                mDbHelper.createVideo(title,
	                		director, writer, stars, stars_images, stars_url, stars_characters, route, url, company, rating, 
	                		genre, year, country, language, original_title, runtime, synopsis, format);
			    }
			    mDbHelper.setTransactionSuccessful();
			    
			    br.close();
			    // Reloads the list so the restored rows and fresh ids are shown and mVideosId is
			    // rebuilt.
			    fillData();
			    Toast.makeText(this, R.string.ok_backup_read, Toast.LENGTH_SHORT).show();
    		}
			else
			{
				Toast.makeText(this, R.string.error_backup_no_exists, Toast.LENGTH_SHORT).show();
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// A number line that does not parse, or a line missing from a short file, which reads as null.
		catch (NumberFormatException | NullPointerException e)
		{
			e.printStackTrace();
			Toast.makeText(this, R.string.error_backup_read, Toast.LENGTH_SHORT).show();
		}
		finally
		{
			mDbHelper.endTransaction();
		}
    }
    
    private void deleteAllVideos() 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_delete_all_videos);
        builder.setCancelable(false)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	mDbHelper.deleteAll();
            	// Reloads so the empty-list text shows once every row is gone.
            	fillData();
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    
    private void showPreferences() 
    {
        Intent i = new Intent(this, VideoPreferences.class);
        // Uses the same "_id" and "activityorderby" keys that onCreate reads when this activity is
        // started with extras. mRowId may be null.
        i.putExtra("_id", mRowId);
        i.putExtra("activityorderby", mOrderBy);
        i.putExtra("activitysource", "videoslist"); // lets the started activity know where the intent comes from
        startActivity(i);
    }
    
    /*
     * Show the activity for take the PRO version
     */
    private void showProVersion() 
    {
    	Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixdarel.videolibrarypro"));
        startActivity(i);
    }
    
    private void showAbout() 
    {
        Intent i = new Intent(this, VideoAbout.class);
        i.putExtra("_id", mRowId);
        i.putExtra("activityorderby", mOrderBy);
        i.putExtra("activitysource", "videoslist"); // lets the started activity know where the intent comes from
        startActivity(i);
    }
    
    private void exitApp() 
    {
        Intent i = new Intent(this, VideoLibrary.class);
        i.putExtra("applicationfinish", 1); // tells VideoLibrary to finish the application
        startActivity(i);
    }
    
  	/**
  	 * Interstitial ad.
  	 */
    private InterstitialAd mInterstitialAdv;
    private void requestNewInterstitial()
    {
    	// Each call starts a fresh load. It runs at start-up and after each ad closes, so
    	// isLoaded() in insertNewVideoWizard reflects the latest request.
    	AdRequest adRequest = new AdRequest.Builder().build();  
    	mInterstitialAdv.loadAd(adRequest);
    }

}
