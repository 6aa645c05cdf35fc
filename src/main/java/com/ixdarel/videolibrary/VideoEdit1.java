/*
 * An Android screen in a multi-step video edit flow that holds every field of one video in memory
 * and lets the user manage its cast. The fields come from saved instance state or, if there is
 * none, from the launching intent's extras. The cast is kept in four parallel lists that a
 * ListStarsAdapter displays; stars are added and edited through VideoEditStar, whose results come
 * back to onActivityResult, while deletion happens in place. Swipes or the previous and next
 * buttons forward all fields to VideoEdit or VideoEdit2, and cancel opens the list screen named by
 * mActivitySource.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class VideoEdit1 extends Activity {

	/**
	 * Null means the video has no row id yet; across intents it travels as -1 and is turned back
	 * into null on arrival.
	 */
	private Long mRowId;
	private boolean mIsUrl;
	private String mTitle;
	private String mDirector;
	private String mWriter;
	private String mCompany;
	private String mRoute;
	/**
	 * The four star lists are parallel: the same index in each describes one star, so every add,
	 * set or remove must touch all four.
	 */
	private ArrayList<String> mStars;
	private ArrayList<Integer> mStarsUrl;
	private ArrayList<String> mStarsImages;
	private ArrayList<String> mStarsCharacters;
	private String mGenre;
	private int mYear;
	private String mCountry;
	private String mLanguage;
	private String mOriginalTitle;
	private int mRuntime;
	private String mSynopsis;
	private String mFormat;
	private float mRating;
	private ListView mListStars;
	private Button mBtCancel;
	private Button mBtPrevious;
	private Button mBtNext;
	private Button mBtAddStar;
	private Button mBtEditStar;
	private Button mBtDeleteStar;
	private RelativeLayout mRlTouch;
	private ListStarsAdapter mAdapter;
	/**
	 * Index of the star chosen for edit or delete, or -1 when none is chosen.
	 */
	private int mStarId;
	/**
	 * Names the list screen that cancel returns to; mOrderBy is only carried along and handed back
	 * to that screen.
	 */
	private String mActivitySource;
	private int mOrderBy;
	//Is it from a previous or next activity?
	private boolean mIsExtra;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_edit1);

		// Defaults go in before either restore path, so every field has a value even with no saved
		// state and no extras: -1 for numbers, an empty string for text.
		mStarId=-1;
		mRowId=null;
		mIsExtra=false;
		mIsUrl=false;
		mOrderBy=-1;
		mRuntime=-1;
		mYear=-1;
		mRating=-1;
		mActivitySource="";
		mFormat="";
		mSynopsis="";
		mOriginalTitle="";
		mLanguage="";
		mCountry="";
		mGenre="";
		mRoute="";
		mCompany="";
		mWriter="";
		mDirector="";
		mTitle="";
		// Empty lists give the adapter something to show for a video with no stars yet.
		mStars = new ArrayList<String>(); 
		mStarsImages = new ArrayList<String>(); 
		mStarsUrl = new ArrayList<Integer>(); 
		mStarsCharacters = new ArrayList<String>();
		mListStars=(ListView)findViewById(R.id.listview_stars);
		mBtCancel=(Button)findViewById(R.id.button_cancel);
		mBtPrevious=(Button)findViewById(R.id.button_previous);
		mBtNext=(Button)findViewById(R.id.button_next);
		mBtAddStar=(Button)findViewById(R.id.button_add_star);
		mBtEditStar=(Button)findViewById(R.id.button_edit_star);
		mBtDeleteStar=(Button)findViewById(R.id.button_delete_star);
		mRlTouch=(RelativeLayout) findViewById(R.id.relativelayout_edit1_main);

		
		 // A banner ad is requested each time the screen is created.
		 AdView mAdView=(AdView) findViewById(R.id.adv_video_edit1);
		 AdRequest adRequest = new AdRequest.Builder().build();
		 mAdView.loadAd(adRequest);
		 
		 
		// The keys match those written in onSaveInstanceState; getSerializable returns Object, so
		// each value is cast back, and the int, boolean and float fields are unboxed.
		if (savedInstanceState != null) {
			mRowId = (Long) savedInstanceState.getSerializable("_id");
			mIsUrl=(Boolean) savedInstanceState.getSerializable("url");
			mTitle=(String) savedInstanceState.getSerializable("title");
			mDirector=(String) savedInstanceState.getSerializable("director");
			mWriter=(String) savedInstanceState.getSerializable("writer");
			mCompany=(String) savedInstanceState.getSerializable("company");
			mRoute=(String) savedInstanceState.getSerializable("imgroute");
			mStars=savedInstanceState.getStringArrayList("stars");
			mStarsUrl=savedInstanceState.getIntegerArrayList("starsurl");
			mStarsImages=savedInstanceState.getStringArrayList("starsimages");
			mStarsCharacters=savedInstanceState.getStringArrayList("starscharacters");
			mGenre=(String) savedInstanceState.getSerializable("genre");
			mYear=(Integer) savedInstanceState.getSerializable("year");
			mCountry=(String) savedInstanceState.getSerializable("country");
			mLanguage=(String) savedInstanceState.getSerializable("language");
			mOriginalTitle=(String) savedInstanceState.getSerializable("originaltitle");
			mRuntime=(Integer) savedInstanceState.getSerializable("runtime");
			mSynopsis=(String) savedInstanceState.getSerializable("synopsis");
			mFormat=(String) savedInstanceState.getSerializable("format");
			mRating=(Float) savedInstanceState.getSerializable("rating");
			mActivitySource=(String) savedInstanceState.getSerializable("activitysource");
			mOrderBy=(Integer) savedInstanceState.getSerializable("activityorderby");
		}

		// Extras are read only when there is no saved state, so a new video restored with a null
		// id keeps its restored stars.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras!=null){
				// getLong gives a primitive, so -1 is the marker for a new video, mapped back to
				// null to match the saved-state path.
				mRowId = extras.getLong("_id");
				if (mRowId == -1) mRowId=null;
				mIsUrl=extras.getBoolean("url");
				mTitle=extras.getString("title");
				mDirector=extras.getString("director");
				mWriter=extras.getString("writer");
				mCompany=extras.getString("company");
				mRoute=extras.getString("imgroute");
				mStars=extras.getStringArrayList("stars");
				mStarsImages=extras.getStringArrayList("starsimages");
				mStarsUrl=extras.getIntegerArrayList("starsurl");
				mStarsCharacters=extras.getStringArrayList("starscharacters");
				mGenre=extras.getString("genre");
				mYear=extras.getInt("year");
				mCountry=extras.getString("country");
				mLanguage=extras.getString("language");
				mOriginalTitle=extras.getString("originaltitle");
				mRuntime=extras.getInt("runtime");
				mSynopsis=extras.getString("synopsis");
				mFormat=extras.getString("format");
				mRating=extras.getFloat("rating");
				mActivitySource=extras.getString("activitysource");
				mOrderBy=extras.getInt("activityorderby");
				mIsExtra=true;
			}
		}
		// Built after both restore branches so it receives the lists finally in use rather than
		// the empty defaults.
		mAdapter = new ListStarsAdapter(this,mStars,mStarsImages,mStarsUrl,mStarsCharacters);
		mListStars.setAdapter(mAdapter);	
		
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mListStars);
		
		//Refresh star list
		populateFields();

		//Listener for slide to right or left
		mRlTouch.setOnTouchListener(new OnSwipeTouchListener(){

			// Swiping right steps back to the previous screen; swiping left, below, steps forward,
			// the same as the two buttons.
			@Override
			public void onSwipeRight(){
				goPrev();
			}

			@Override
			public void onSwipeLeft() {
				goNext();				
			}
		});

		//Listener for cancel button
		mBtCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {				
				returnToActivity();
			}
		});

		//Listener for previous button
		mBtPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goPrev();
			}
		});

		//Listener for next button
		mBtNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				goNext();
			}
		});

		//Listener for click list
		mListStars.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				// A tap records the row position as the chosen star and shows edit and delete,
				// which deleteStar hides again.
				mListStars.setSelection(position);
				mStarId=position;
				mBtEditStar.setVisibility(Button.VISIBLE);
				mBtDeleteStar.setVisibility(Button.VISIBLE);
			}
		});

		//Listener for Insert star button
		mBtAddStar.setOnClickListener(new View.OnClickListener() {        
			public void onClick(View arg0) {
				insertStar();
			}
		});

		//Listener for Edit star button
		mBtEditStar.setOnClickListener(new View.OnClickListener() {        
			public void onClick(View v) {
				editStar();
			}
		});

		//Listener for Delete star button
		mBtDeleteStar.setOnClickListener(new View.OnClickListener() {        
			public void onClick(View v) {
				deleteStar();
			}
		});
		// Keeps the soft keyboard hidden whenever this window opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// These item ids must match the cases in onContextItemSelected.
		menu.add(0, VideoLibrary.INSERT_ID, 0, R.string.menu_insert);
		menu.add(0, VideoLibrary.EDIT_ID, 0, R.string.menu_edit);
		menu.add(0, VideoLibrary.DELETE_ID, 0, R.string.menu_delete);
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Starts from the superclass result, so an id not handled below keeps that default.
		boolean ret=super.onContextItemSelected(item);
		// The position comes from the long-pressed row; insert ignores it because it does not act
		// on an existing star.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch(item.getItemId()) {
		case VideoLibrary.INSERT_ID:
			insertStar();
			ret=true;
			break;
		case VideoLibrary.EDIT_ID:
			// The long-pressed row replaces any star chosen earlier by a tap.
			mStarId=info.position;
			editStar();
			ret=true;
			break;
		case VideoLibrary.DELETE_ID:
			mStarId=info.position;
			deleteStar();
			ret=true;
			break;
		}
		return ret;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the list on every return to the screen, including after a star result.
		populateFields();
	}

	//Method for save the activity state
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null id is stored as is and cast back to a null Long on restore.
		outState.putSerializable("_id", mRowId);
		outState.putSerializable("title", mTitle);
		outState.putSerializable("director", mDirector);
		outState.putSerializable("writer", mWriter);
		outState.putSerializable("company", mCompany);
		outState.putSerializable("url", mIsUrl);
		outState.putSerializable("imgroute", mRoute);
		outState.putStringArrayList("stars", mStars);
		outState.putStringArrayList("starsimages", mStarsImages);
		outState.putIntegerArrayList("starsurl", mStarsUrl);
		outState.putStringArrayList("starscharacters", mStarsCharacters);
		outState.putSerializable("genre", mGenre);
		outState.putSerializable("year", mYear);
		outState.putSerializable("country", mCountry);
		outState.putSerializable("language", mLanguage);
		outState.putSerializable("originaltitle", mOriginalTitle);
		outState.putSerializable("runtime", mRuntime);
		outState.putSerializable("synopsis", mSynopsis);
		outState.putSerializable("format", mFormat);
		outState.putSerializable("rating", mRating);
		outState.putSerializable("activitysource", mActivitySource);
		outState.putSerializable("activityorderby", mOrderBy);

	}

	//Method for receive data from another activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled star screen leaves all four lists unchanged.
		if (resultCode == RESULT_OK) {
			Bundle bun = data.getExtras();
			//Insert star list
			if (requestCode == VideoLibrary.ACTIVITY_INSERT_STAR) {
				// Appends one value to each list, keeping them aligned: with two stars, the new
				// one gets index 2 in all four.
				int star_url=bun.getInt("starsurl");
				String star_name=bun.getString("stars");
				String star_character=bun.getString("starscharacters");
				String star_image=bun.getString("starsimages");
				mStarsUrl.add(star_url);
				mStars.add(star_name);
				mStarsCharacters.add(star_character);
				mStarsImages.add(star_image);
				populateFields();
			}
			//Edit star list
			else if (requestCode == VideoLibrary.ACTIVITY_EDIT_STAR) {
				// The position is the starsid that editStar sent, so set overwrites the same star
				// in place in every list.
				int position=bun.getInt("starsid");
				int star_url=bun.getInt("starsurl");
				String star_name=bun.getString("stars");
				String star_character=bun.getString("starscharacters");
				String star_image=bun.getString("starsimages");
				mStarsUrl.set(position,star_url);
				mStars.set(position,star_name);
				mStarsCharacters.set(position,star_character);
				mStarsImages.set(position,star_image);
				populateFields();
			}
		}
	}

	//Method for backPressed. Prevents going back
	@Override
	public void onBackPressed() {
	}



	//Refresh the star list
	private void populateFields() {
		// Tells the adapter its data changed so the list view redraws the current stars.
		mAdapter.notifyDataSetChanged();
	}

	//Go to the previous edit screen
	private void goPrev(){
		Intent i = new Intent(this, VideoEdit.class);
		// Null becomes -1L before sending, and the field keeps -1L afterwards; the extras use the
		// same keys this screen reads from its own.
		if (mRowId==null) mRowId=-1L;
		i.putExtra("_id", mRowId);
		i.putExtra("title", mTitle);
		i.putExtra("director", mDirector);
		i.putExtra("writer", mWriter);
		i.putExtra("company", mCompany);
		i.putExtra("url", mIsUrl);
		i.putExtra("imgroute", mRoute);
		i.putStringArrayListExtra("stars", mStars);
		i.putStringArrayListExtra("starsimages", mStarsImages);
		i.putIntegerArrayListExtra("starsurl", mStarsUrl);
		i.putStringArrayListExtra("starscharacters", mStarsCharacters);
		i.putExtra("genre", mGenre);
		i.putExtra("year", mYear);
		i.putExtra("country", mCountry);
		i.putExtra("language", mLanguage);
		i.putExtra("originaltitle", mOriginalTitle);
		i.putExtra("runtime", mRuntime);
		i.putExtra("synopsis", mSynopsis);
		i.putExtra("format", mFormat);
		i.putExtra("rating", mRating);
		i.putExtra("activitysource", mActivitySource);
		i.putExtra("activityorderby", mOrderBy);
		startActivity(i);
	}

	//Go to the next edit screen
	private void goNext(){
		// Same payload as goPrev; only the target screen differs.
		Intent i = new Intent(this, VideoEdit2.class);
		if (mRowId==null) mRowId=-1L;
		i.putExtra("_id", mRowId);
		i.putExtra("title", mTitle);
		i.putExtra("director", mDirector);
		i.putExtra("writer", mWriter);
		i.putExtra("company", mCompany);
		i.putExtra("url", mIsUrl);
		i.putExtra("imgroute", mRoute);
		i.putStringArrayListExtra("stars", mStars);
		i.putStringArrayListExtra("starsimages", mStarsImages);
		i.putIntegerArrayListExtra("starsurl", mStarsUrl);
		i.putStringArrayListExtra("starscharacters", mStarsCharacters);
		i.putExtra("genre", mGenre);
		i.putExtra("year", mYear);
		i.putExtra("country", mCountry);
		i.putExtra("language", mLanguage);
		i.putExtra("originaltitle", mOriginalTitle);
		i.putExtra("runtime", mRuntime);
		i.putExtra("synopsis", mSynopsis);
		i.putExtra("format", mFormat);
		i.putExtra("rating", mRating);
		i.putExtra("activitysource", mActivitySource);
		i.putExtra("activityorderby", mOrderBy);
		startActivity(i);
	}

	//Method to return to the main list
	private void returnToActivity(){
		// compareTo of 0 means an exact match; any other source, including the empty default,
		// starts no activity.
		if (mActivitySource.compareTo("videoslist")==0){
			Intent i = new Intent(this, VideosList.class);
			i.putExtra("activityorderby", mOrderBy);
			startActivity(i);
		}
		else if (mActivitySource.compareTo("videosexpandable")==0){
			Intent i = new Intent(this, VideosExpandableList.class);
			i.putExtra("activityorderby", mOrderBy);
			startActivity(i);
		}
	}

	//Insert star
	private void insertStar(){
		//Open edit form
		Intent i = new Intent(this, VideoEditStar.class);
		// No extras are sent, so the star screen opens blank, and its result goes to the insert
		// branch of onActivityResult.
		startActivityForResult(i, VideoLibrary.ACTIVITY_INSERT_STAR);
	}

	//Edit star
	private void editStar(){			
		//Open edit form
		Intent i = new Intent(this, VideoEditStar.class);
		//send data
		i.putExtra("starsid", mStarId);
		// mStarId must be a valid index here; the four values are read from that same index of
		// each list.
		i.putExtra("starsurl", mStarsUrl.get(mStarId));
		i.putExtra("stars", mStars.get(mStarId));
		i.putExtra("starscharacters", mStarsCharacters.get(mStarId));
		i.putExtra("starsimages", mStarsImages.get(mStarId));
		// This request code is the one onActivityResult treats as an edit.
		startActivityForResult(i, VideoLibrary.ACTIVITY_EDIT_STAR);
	}



	//Delete star
	private void deleteStar(){
		// The same index is removed from each list, so the remaining stars stay aligned. No star
		// is chosen afterwards, so edit and delete are hidden until one is tapped again.
		mStarsUrl.remove(mStarId);
		// mStarId is an int, so remove takes the index overload, on the Integer list above as
		// well, instead of removing a matching value.
		mStars.remove(mStarId);
		mStarsCharacters.remove(mStarId);
		mStarsImages.remove(mStarId);
		mStarId=-1;
		mBtEditStar.setVisibility(Button.INVISIBLE);
		mBtDeleteStar.setVisibility(Button.INVISIBLE);
		//Update list
		populateFields();
	}
}
