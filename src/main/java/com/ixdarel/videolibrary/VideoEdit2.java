/*
 * Editing screen between VideoEdit1 and VideoEdit3 that shows and checks genre, year, country,
 * language, original title and runtime, and carries every other video field through unchanged. Its
 * state comes from the launching Intent's extras or, after the activity is recreated, from the
 * saved Bundle. Both use the same keys that onSaveInstanceState writes and that goPrev and goNext
 * put into their outgoing Intents. populateFields copies the stored values into the views once,
 * guarded by mIsExtra, and the views are read back into the fields only when the user tries to
 * move on. Previous/Next buttons and swipes both route to goPrev or goNext, which open the
 * neighbouring screen only if year and runtime pass their length checks, while Cancel returns to
 * the list screen named by mActivitySource.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class VideoEdit2 extends Activity
{
	private EditText mEditYear;
	private Spinner mSpinGenre;
	private EditText mEditCountry;
	private EditText mEditLanguage;
	private EditText mEditOriginalTitle;
	private EditText mEditRuntime;
	private Button mBtCancel;
	private Button mBtPrevious;
	private Button mBtNext;
	private ArrayAdapter<CharSequence> mAdapter;
	private ScrollView mSvTouch;

	/**
	 * Row id of the video being edited, or null when the incoming "_id" extra was -1; goPrev and
	 * goNext turn null back into -1L before passing it on.
	 */
	private Long mRowId;
    /**
     * Set by goPrev and goNext when the year or runtime text fails its length check; while true,
     * no Intent is started.
     */
    private boolean mErrors;
    /**
     * True from the intent path in onCreate until populateFields has copied the values into the
     * views once.
     */
    private boolean mIsExtra;
    private boolean mIsUrl;
    /**
     * Values edited on other screens; this activity never changes them, it only keeps them in its
     * Bundle and forwards them in each outgoing Intent.
     */
    private String mTitle, mDirector, mWriter, mCompany;
	private String mRoute;
	/**
	 * Star lists are forwarded as received; nothing here reads or changes their contents.
	 */
	private ArrayList<String> mStars;
	private ArrayList<String> mStarsImages;
	private ArrayList<Integer> mStarsUrl;
    private ArrayList<String> mStarsCharacters;
    private String  mGenre, mCountry, mLanguage, mOriginalTitle, mSynopsis, mFormat;
    /**
     * A value of -1 in mYear or mRuntime means nothing was entered, and populateFields then leaves
     * the matching EditText unchanged.
     */
    private int mYear, mRuntime, mOrderBy;
    private float mRating;
    /**
     * Names the list screen Cancel returns to; only "videoslist" and "videosexpandable" lead
     * anywhere.
     */
    private String mActivitySource;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_edit2);

        //Initialize
		mRowId = null;
        mErrors = false;
        mIsExtra = false;
        mIsUrl = false;
        mOrderBy = -1;
        mRuntime = -1;
        mYear = -1;
        mRating = -1;
        mActivitySource = "";
        mFormat = "";
        mSynopsis = "";
        mOriginalTitle = "";
        mLanguage = "";
        mCountry = "";
        mGenre = "";
        mRoute = "";
        mCompany = "";
        mWriter = "";
        mDirector = "";
        mTitle = "";
		mStars = new ArrayList<String>();
		mStarsImages = new ArrayList<String>();
		mStarsUrl = new ArrayList<Integer>();
		mStarsCharacters = new ArrayList<String>();
        //Views
        mSpinGenre = (Spinner)findViewById(R.id.spinner_genre);
        mEditYear = (EditText)findViewById(R.id.edittext_year);
        mEditCountry = (EditText)findViewById(R.id.edittext_country);
        mEditLanguage = (EditText)findViewById(R.id.edittext_language);
        mEditOriginalTitle = (EditText)findViewById(R.id.edittext_original_title);
        mEditRuntime = (EditText)findViewById(R.id.edittext_runtime);
		mBtCancel = (Button)findViewById(R.id.button_cancel);
		mBtPrevious = (Button)findViewById(R.id.button_previous);
		mBtNext = (Button)findViewById(R.id.button_next);
        mSvTouch = (ScrollView)findViewById(R.id.scrollview_edit2);
        AdView mAdView = (AdView) findViewById(R.id.adv_video_edit2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Process the saved state if activity were killed
        if (savedInstanceState != null)  
        {
            // Each key matches one written in onSaveInstanceState; year, runtime, rating and order
            // were stored boxed, so these casts unbox them.
            mRowId = (Long)savedInstanceState.getSerializable("_id");
            mIsUrl = (Boolean)savedInstanceState.getSerializable("url");
            mTitle = (String)savedInstanceState.getSerializable("title");
            mDirector = (String)savedInstanceState.getSerializable("director");
            mWriter = (String)savedInstanceState.getSerializable("writer");
            mCompany = (String)savedInstanceState.getSerializable("company");
            mRoute = (String)savedInstanceState.getSerializable("imgroute");
            mStars = savedInstanceState.getStringArrayList("stars");
			mStarsImages= savedInstanceState.getStringArrayList("starsimages");
			mStarsUrl = savedInstanceState.getIntegerArrayList("starsurl");
            mStarsCharacters = savedInstanceState.getStringArrayList("starscharacters");
            mGenre = (String)savedInstanceState.getSerializable("genre");
            mYear = (Integer)savedInstanceState.getSerializable("year");
            mCountry = (String)savedInstanceState.getSerializable("country");
            mLanguage = (String)savedInstanceState.getSerializable("language");
            mOriginalTitle = (String)savedInstanceState.getSerializable("originaltitle");
            mRuntime = (Integer)savedInstanceState.getSerializable("runtime");
            mSynopsis = (String)savedInstanceState.getSerializable("synopsis");
            mFormat = (String)savedInstanceState.getSerializable("format");
            mRating = (Float)savedInstanceState.getSerializable("rating");
            mActivitySource = (String)savedInstanceState.getSerializable("activitysource");
            mOrderBy = (Integer)savedInstanceState.getSerializable("activityorderby");
        }
        //Process the data if activity call for the first time
        if (savedInstanceState == null) 
        {
            Bundle extras = getIntent().getExtras();
            if (extras != null) 
            {
                // getLong yields 0 when "_id" is absent, so only the exact -1 sentinel becomes
                // null.
                mRowId = extras.getLong("_id");
                if(mRowId == -1)
                	mRowId = null;
                mIsUrl = extras.getBoolean("url");
                mTitle = extras.getString("title");
                mDirector = extras.getString("director");
                mWriter = extras.getString("writer");
                mCompany = extras.getString("company");
                mRoute = extras.getString("imgroute");
                mStars = extras.getStringArrayList("stars");
				mStarsImages= extras.getStringArrayList("starsimages");
				mStarsUrl = extras.getIntegerArrayList("starsurl");
                mStarsCharacters = extras.getStringArrayList("starscharacters");
                mGenre = extras.getString("genre");
                // Absent int and float keys read as 0, not the -1 defaults set above.
                mYear = extras.getInt("year");
                mCountry = extras.getString("country");
                mLanguage = extras.getString("language");
                mOriginalTitle = extras.getString("originaltitle");
                mRuntime = extras.getInt("runtime");                
                mSynopsis = extras.getString("synopsis");
                mFormat = extras.getString("format");
                mRating = extras.getFloat("rating");
                mActivitySource = extras.getString("activitysource");
                mOrderBy = extras.getInt("activityorderby");
                // Only the intent path sets this flag, so populateFields leaves the views alone
                // after a restore.
                mIsExtra = true;
            }
        }        
        //Fill adapter and the spinner for the genre
        mAdapter = ArrayAdapter.createFromResource(this, R.array.genres, android.R.layout.simple_spinner_item);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // populateFields, called next, selects the genre by its position in this adapter, so the
        // adapter has to be attached first.
        mSpinGenre.setAdapter(mAdapter);
        //Populate the rest of the fields if exists
        populateFields();
        // A right swipe over the scroll view acts like Previous and a left swipe like Next, so
        // both input paths share the same checks.
        mSvTouch.setOnTouchListener(new OnSwipeTouchListener() 
        {
            public void onSwipeRight() 
            {
            	goPrev();
            }
            public void onSwipeLeft() 
            {
            	goNext();
            }
        });
        //This listener reacts when the user selects a genre and stores it on mGenre
        mSpinGenre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                // Stores the adapter's text for the chosen row, which is what populateFields looks
                // up and what goPrev and goNext forward.
                mGenre = (String) mAdapter.getItem(position);
            }
            public void onNothingSelected(AdapterView<?> parent) 
            {            	
            }
        });
        //Set the listeners for the buttons
        mBtCancel.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {  
            	// Cancel leaves without reading the views, so edits on this screen are not passed
            	// on.
            	returnToActivity();                                    
            }
        });        
		mBtPrevious.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {	
            	goPrev();
            }
        });
		mBtNext.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {	
            	goNext();
            }
        });
		//Keep the soft keyboard hidden
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
	}	
	//If resuming, populate the fields again
	@Override
	protected void onResume() 
	{
		// onResume also runs right after onCreate, so populateFields is called twice on a fresh
		// start; the second call does nothing because mIsExtra was already cleared.
		super.onResume();
		// populateFields fills the views only once, so typed edits stay when the screen returns.
		populateFields();
	}
	//Save the needed data in case of an unexpected stop of the activity
	@Override
    protected void onSaveInstanceState(Bundle outState) 
	{
        // Saves every field under the keys onCreate reads back; view text is not copied into the
        // fields here, so the fields hold the values from the last populateFields or navigation
        // attempt.
        super.onSaveInstanceState(outState);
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
    /**
     * With back disabled, this screen is left only through Cancel, Previous or Next, by button or
     * swipe.
     */
    @Override
    public void onBackPressed() 
    {
    	//Do nothing. Do not kill the activity when back button is pressed
    }    
	//Populate the fields with the saved data if any
	private void populateFields() 
	{
		// Country, language and original title pass through checkAsteriskString, so a stored "*"
		// shows as an empty box.
		if(mIsExtra)
        {
	        mSpinGenre.setSelection(mAdapter.getPosition(mGenre));
	        // A year or runtime of -1 leaves its EditText as the layout set it.
	        if(mYear != -1)
	        	mEditYear.setText(Integer.valueOf(mYear).toString());
            mEditCountry.setText(checkAsteriskString(mCountry));
            mEditLanguage.setText(checkAsteriskString(mLanguage));
            mEditOriginalTitle.setText(checkAsteriskString(mOriginalTitle));
			if(mRuntime != -1)
				mEditRuntime.setText(Integer.valueOf(mRuntime).toString());
			// The fields only take the views' values in goPrev and goNext, so they fill the views once.
			mIsExtra = false;
        }	
	}
	//Validate the correction of the data and set the variables to go back to VideoEdit1
	private void goPrev()
	{		
		// Reset first so an error from an earlier attempt does not block this one. Example: "199"
		// fails the 4-character check, shows a toast and keeps the previous mYear; "1994" sets
		// 1994; an empty box sets -1.
		mErrors = false;
		String num = mEditYear.getText().toString();
		if(num.compareTo("")==0)
			mYear = -1;
		else
		{
			if(num.length()!=4)
			{
				Toast.makeText(VideoEdit2.this, R.string.error_year_length, Toast.LENGTH_SHORT).show();
				mErrors = true;
			}
			else
				mYear = Integer.valueOf(num);
		}
		// Unlike goNext, the text goes on unchanged here, so an empty box travels as "" rather
		// than "*".
		mCountry = mEditCountry.getText().toString();
		mLanguage = mEditLanguage.getText().toString();
		mOriginalTitle = mEditOriginalTitle.getText().toString();
		num = mEditRuntime.getText().toString();
		if(num.compareTo("")==0)
			mRuntime = -1;
		else
		{
			// Runtime allows up to three characters: "120" becomes 120, while "1200" shows a toast
			// and blocks navigation.
			if((num.length()>3))
			{
				Toast.makeText(VideoEdit2.this, R.string.error_runtime_length, Toast.LENGTH_SHORT).show();
				mErrors = true;
			}
			else
				mRuntime = Integer.valueOf(num);
		}		
		// Both checks run before this test, so a bad year and a bad runtime each show their own
		// toast in one attempt.
		if(!mErrors)
	    {
            Intent i = new Intent(VideoEdit2.this, VideoEdit1.class);
            // Puts back the -1 sentinel that onCreate turns into null, so the next screen gets the
            // same "_id" convention; mRowId stays -1 afterwards.
            if(mRowId == null)
                mRowId = -1L;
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
	}    
	//Validate the correction of the data and set the variables to go to VideoEdit3
	private void goNext()
	{
		// Same year and runtime checks as goPrev, with the same -1 meaning for an empty box.
		mErrors = false;
		String num = mEditYear.getText().toString();
		if(num.compareTo("")==0)
			mYear = -1;
		else
		{
			if(num.length()!=4)
			{
				Toast.makeText(VideoEdit2.this, R.string.error_year_length, Toast.LENGTH_SHORT).show();
				mErrors = true;
			}
			else
				mYear = Integer.valueOf(num);
		}
		// checkEmptyString stores an empty box as "*", so a blank country becomes "*";
		// populateFields reverses this with checkAsteriskString when these values are shown again.
		mCountry = checkEmptyString(mEditCountry.getText().toString());
		mLanguage = checkEmptyString(mEditLanguage.getText().toString());
		mOriginalTitle = checkEmptyString(mEditOriginalTitle.getText().toString());
		num = mEditRuntime.getText().toString();
		if(num.compareTo("")==0)
			mRuntime = -1;
		else
		{
			if((num.length()>3))
			{
				Toast.makeText(VideoEdit2.this, R.string.error_runtime_length, Toast.LENGTH_SHORT).show();
				mErrors = true;
			}
			else
				mRuntime = Integer.valueOf(num);
		}		
		if(!mErrors)
	    {
			// Apart from the target screen and the "*" handling above, this Intent carries the
			// same keys as the one built in goPrev.
			Intent i = new Intent(VideoEdit2.this, VideoEdit3.class);
	    	if(mRowId == null)
	    		mRowId = -1L;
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
	}
	//Return to the list activity this editor was started from
	private void returnToActivity()
	{
		// When mActivitySource matches neither name, Cancel does nothing; otherwise mOrderBy is
		// handed back to the chosen list screen.
		if(mActivitySource.compareTo("videoslist")==0)
		{
			Intent i = new Intent(VideoEdit2.this, VideosList.class);
			i.putExtra("activityorderby", mOrderBy);
			startActivity(i);	
		}
		else if(mActivitySource.compareTo("videosexpandable")==0)
		{
			Intent i = new Intent(VideoEdit2.this, VideosExpandableList.class);
			i.putExtra("activityorderby", mOrderBy);
			startActivity(i);	
		}		
	}	
	/**
	 * Maps "" to "*" and returns any other text as is; the argument must not be null, since
	 * compareTo is called on it.
	 */
	private String checkEmptyString(String str) 
	{
    	String newStr = str;
        if(newStr.compareTo("")==0)
        {
        	newStr = "*";
        }
        return newStr;
	}
	/**
	 * Inverse of checkEmptyString for display: only an exact "*" becomes "", so "**" or " * " are
	 * returned unchanged.
	 */
	private String checkAsteriskString(String str) 
	{
    	String newStr = str;
        if(newStr.compareTo("*")==0)
        {
        	newStr = "";
        }
        return newStr;
	}
}
