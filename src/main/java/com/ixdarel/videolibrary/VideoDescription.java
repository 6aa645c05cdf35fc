/*
 * Shows one stored video: showDescription reads the row for the id passed in the intent, copies
 * every column into fields and then fills the views and star rows. The click listeners read those
 * fields when clicked. Edit forwards all of them to VideoEdit, the thumbnail opens the cover in
 * ImageViewHdpi, a star row opens VideoStarDescription, and the back button returns to the source
 * list. Each forwarded intent also carries the row id, order and source, so later screens can
 * return to the same list. The back key itself is ignored.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoDescription extends Activity {
	
	private DbAdapter mDbHelper;
	private Long mRowId;
	private String mTitle;
	private String mDirector;
	private String mWriter;
	private String mGenre;
	private int mYear;
	private String mCountry;
	private String mLanguage;
	private String mOriginalTitle;
	private int mRuntime;
	private String mSynopsis;
	private float mRating;
	private String mFormat;
	private String mRoute;
	/**
	 * True when mRoute is a web address and false when it is a local file path; set from the "url"
	 * column.
	 */
	private boolean mIsUrl;
	private ArrayList<String> mStars;
	private ArrayList<String> mStarsImages;
	/**
	 * Runs parallel to mStars: 1 marks a web photo and 0 a local file.
	 */
	private ArrayList<Integer> mStarsUrl;
	private ArrayList<String> mStarsCharacters;
	private String mCompany;
	private String mActivitySource;
	private int mOrderBy;
	
	private TextView mTextTitle;
	private TextView mTextDirector;
	private TextView mTextWriter;
	private TextView mTextCompany;
	private TextView mTextGenre;
	private TextView mTextYear;
	private TextView mTextCountry;
	private TextView mTextLanguage;
	private TextView mTextOriginalTitle;
	private TextView mTextRuntime;
	private TextView mTextSynopsis;
	private TextView mTextFormat;
	private Button mButtonBack;
	private Button mButtonEdit;
	private RatingBar mRatingRating;
	private ImageView mImg;
	private LinearLayout mLinearLayoutStars;
	private LinearLayout mLinearLayoutThumbnail;
	private ImageLoader mImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_description);
		
		mDbHelper = new DbAdapter(this);
		// The adapter must be open before showDescription queries it. onStop closes it and
		// onRestart opens a new one, so the two calls stay paired.
		mDbHelper.open();
		
		// These defaults hold until showDescription overwrites them; a numeric -1 later shows as
		// unknown.
		mRowId = null;
		mIsUrl = false;
		mOrderBy = -1;
		mRuntime = -1;
		mYear = -1;
		mRating = -1.0f;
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
		
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextDirector = (TextView) findViewById(R.id.text_director);
		mTextWriter = (TextView) findViewById(R.id.text_writer);
		mTextCompany = (TextView) findViewById(R.id.text_company);
		mTextGenre = (TextView) findViewById(R.id.text_genre);
		mTextYear = (TextView) findViewById(R.id.text_year);
		mTextCountry = (TextView) findViewById(R.id.text_country);
		mTextLanguage = (TextView) findViewById(R.id.text_language);
		mTextOriginalTitle = (TextView) findViewById(R.id.text_original_title);
		mTextRuntime = (TextView) findViewById(R.id.text_runtime);
		mTextSynopsis = (TextView) findViewById(R.id.text_synopsis);
		mTextFormat = (TextView) findViewById(R.id.text_format);
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonEdit = (Button) findViewById(R.id.button_edit);
		mRatingRating = (RatingBar) findViewById(R.id.rating_desc);
		mImg = (ImageView) findViewById(R.id.imageview_cover);
		mLinearLayoutStars = (LinearLayout) findViewById(R.id.linearlayout_stars);
		mLinearLayoutThumbnail = (LinearLayout) findViewById(R.id.linearlayout_thumbnail_desc);
		
		mImageLoader = new ImageLoader(getApplicationContext());
		
		AdView mAdView = (AdView) findViewById(R.id.adv_video_description);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		
		Bundle extras = this.getIntent().getExtras();
		// Without extras mRowId stays null and the source stays "", so returnToActivity starts
		// nothing.
		if(extras != null) {
			mRowId = extras.getLong("_id");
			mActivitySource = extras.getString("activitysource");
			mOrderBy = extras.getInt("activityorderby");
		}
		// Needs mRowId from the extras and the views and mImageLoader set above, because it fills
		// them.
		showDescription();
		
		mButtonBack.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				returnToActivity();
			}
		});
		
		mButtonEdit.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// The fields are read at click time, so VideoEdit receives the values
				// showDescription loaded, including the four parallel star lists.
				Intent i = new Intent(VideoDescription.this, VideoEdit.class);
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
		});
		
		mLinearLayoutThumbnail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ImageViewHdpi gets the flag as an int (1 or 0), while VideoEdit and
				// VideoStarDescription get a boolean "url". Each receiver must read the matching
				// type.
				int url = 0;
				if(mIsUrl) {
					url = 1;
				}
				Intent i = new Intent(VideoDescription.this, ImageViewHdpi.class);
				i.putExtra("url", url);
				i.putExtra("imgroute", mRoute);
				i.putExtra("_id", mRowId);
				i.putExtra("activityorderby", mOrderBy);
				i.putExtra("activitysource", mActivitySource);
				startActivity(i);
				
			}
		});
		
	}
	
	/**
	 * The empty body swallows the back key, so leaving goes through the back button's
	 * returnToActivity.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void onStop() {
		super.onStop();
        if(mDbHelper != null) {
        	mDbHelper.close();
        }
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();	
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
    }
	
	private void showDescription() {
		// The columns are read without moving the cursor, so it must already sit on the video's
		// row.
		Cursor c = mDbHelper.fetchVideo(mRowId);
		startManagingCursor(c);
		
		int num;
		
		mTitle = c.getString(c.getColumnIndexOrThrow("title"));
		mDirector = c.getString(c.getColumnIndexOrThrow("director"));
		mWriter = c.getString(c.getColumnIndexOrThrow("writer"));
		mCompany = c.getString(c.getColumnIndexOrThrow("company"));
		// The four comma-separated columns split in the same order and give parallel lists. For
		// example, stars "A,B" with starsurl "0,1" makes A's photo a local file and B's a web
		// address.
		mStars = splitString(c.getString(c.getColumnIndexOrThrow("stars")));
		mStarsImages = splitString(c.getString(c.getColumnIndexOrThrow("starsimages")));
		mStarsUrl = splitIntString(c.getString(c.getColumnIndexOrThrow("starsurl")));
		mStarsCharacters = splitString(c.getString(c.getColumnIndexOrThrow("starscharacters")));
		mGenre = c.getString(c.getColumnIndexOrThrow("genre"));
		mYear = c.getInt(c.getColumnIndexOrThrow("year"));
		mCountry = c.getString(c.getColumnIndexOrThrow("country"));
		mLanguage = c.getString(c.getColumnIndexOrThrow("language"));
		mOriginalTitle = c.getString(c.getColumnIndexOrThrow("originaltitle"));
		mRuntime = c.getInt(c.getColumnIndexOrThrow("runtime"));
		mSynopsis = c.getString(c.getColumnIndexOrThrow("synopsis"));
		mFormat = c.getString(c.getColumnIndexOrThrow("format"));
		mRating = c.getFloat(c.getColumnIndexOrThrow("rating"));
		mRoute = c.getString(c.getColumnIndexOrThrow("imgroute"));
		
		// A value other than 0 or 1 leaves mIsUrl at false, as set in onCreate.
		num = c.getInt(c.getColumnIndexOrThrow("url"));
		if(num == 0) {
			mIsUrl = false;
		} else if(num == 1) {
			mIsUrl = true;
		}
		
		// Released from the activity first, so a restart does not requery the closed cursor.
		stopManagingCursor(c);
		c.close();
		
		// Runs after the cursor is closed and uses only the copied fields.
		uploadImage(mIsUrl, mRoute);
		
		mTextTitle.setText(checkEmptyString(mTitle));
		mTextDirector.setText(checkEmptyString(mDirector));
		mTextWriter.setText(checkEmptyString(mWriter));
		mRatingRating.setRating(mRating);
		mTextCompany.setText(checkEmptyString(mCompany));
		uploadStars();
		mTextGenre.setText(checkEmptyString(mGenre));
		Integer y = mYear;
		String year;
		// A negative year, such as the -1 default, shows as unknown; 0 still shows "0".
		if(y < 0) {
			year = getResources().getString(R.string.unknown);
		} else {
			year = y.toString();
		}
		mTextYear.setText(year);
		mTextCountry.setText(checkEmptyString(mCountry));
		mTextLanguage.setText(checkEmptyString(mLanguage));
		// The quotes wrap even the unknown text.
		String orig_title = "\"" + checkEmptyString(mOriginalTitle) + "\"";
		mTextOriginalTitle.setText(orig_title);
		Integer r = mRuntime;
		String runtime;
		if(r < 0) {
			runtime = getResources().getString(R.string.unknown); 
		} else {
			runtime = r.toString();
		}
		mTextRuntime.setText(runtime);
		mTextSynopsis.setText(checkEmptyString(mSynopsis));
		mTextFormat.setText(checkEmptyString(mFormat));
	}
	
	private void uploadImage(boolean is_url, String route) {
		// "*" means there is no cover, so the placeholder is used.
		if(route.compareTo("*") == 0) {
			mImg.setImageResource(R.drawable.no_image);
		} else {
			if(is_url) {
				mImageLoader.DisplayImage(route, mImg);
			} else {
				File f = new File(route);
				Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				mImg.setImageBitmap(bm);			
			}
		}
	}
	
	private void uploadStars() {
		// Clears the earlier rows so a repeated call does not add duplicates.
		mLinearLayoutStars.removeAllViews();
		
		for(int i = 0; i < mStars.size(); i++) {
			View stars_view;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			stars_view = inflater.inflate(R.layout.stars_item, null);
			
			RelativeLayout linear_star_item = (RelativeLayout) stars_view.findViewById(R.id.linearlayout_stars_item);
			// Rows alternate backgrounds: index 0 is grey, 1 is white, 2 is grey.
			if(i % 2 == 0) {
				linear_star_item.setBackgroundResource(R.drawable.star_description_selector_grey);
			} else {
				linear_star_item.setBackgroundResource(R.drawable.star_description_selector_white);
			}
			
			boolean isurl = false;
			if(mStarsUrl.get(i) == 1) {
				isurl = true;
			}
			// The anonymous listener can capture only final locals, so each row keeps its own
			// copies of the route, name and character.
			final String route = mStarsImages.get(i);
			final String name = mStars.get(i);
			final String charact = mStarsCharacters.get(i);
			final boolean starIsUrl = isurl;
			linear_star_item.setOnClickListener(new View.OnClickListener() {	
				public void onClick(View v) {
					Intent i = new Intent(VideoDescription.this, VideoStarDescription.class);
					i.putExtra("url", starIsUrl);
					i.putExtra("imgroute", route);
					i.putExtra("stars", name);
					i.putExtra("starscharacters", charact);
					i.putExtra("_id", mRowId);
					i.putExtra("activityorderby", mOrderBy);
					i.putExtra("activitysource", mActivitySource);
					startActivity(i);
				}
			});
			
			ImageView image_star = (ImageView) stars_view.findViewById(R.id.imageview_photo_stars_item);
			// The placeholder is set first, so a flag that is neither 0 nor 1 keeps it. A null
			// from decodeFile clears it.
			image_star.setImageResource(R.drawable.no_image);
			if(mStarsUrl.get(i) == 0) {
				File f = new File(mStarsImages.get(i));
				Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				image_star.setImageBitmap(bm);
			} else if(mStarsUrl.get(i) == 1) {
				mImageLoader.DisplayImage(mStarsImages.get(i), image_star);
			}
			
			TextView name_star = (TextView) stars_view.findViewById(R.id.textview_name_stars_item);
			name_star.setText(checkEmptyString(mStars.get(i)));
			
			TextView character_star = (TextView) stars_view.findViewById(R.id.textview_character_stars_item);
			String character = "(" + mStarsCharacters.get(i) + ")";
			// "*" becomes the unknown text inside parentheses, for example "(unknown)".
			if(mStarsCharacters.get(i).compareTo("*") == 0) {
				character = "(" + getResources().getString(R.string.unknown) + ")";
			}
			character_star.setText(character);
			
			mLinearLayoutStars.addView(stars_view);
		}
	}
	
	private void returnToActivity() {
		// Any other source value starts nothing, so the button leaves the user on this screen.
		if(mActivitySource.compareTo("videoslist") == 0) {
			Intent i = new Intent(this, VideosList.class);
			i.putExtra("_id", mRowId);
			i.putExtra("activityorderby", mOrderBy);
			startActivity(i);
		} else if(mActivitySource.compareTo("videosexpandable") == 0) {
			Intent i = new Intent(this, VideosExpandableList.class);
			i.putExtra("_id", mRowId);
			i.putExtra("activityorderby", mOrderBy);
			startActivity(i);
		}
	}
	
	private ArrayList<String> splitString(String text) {
		ArrayList<String> text_splited;
		// "" needs its own case because "".split(",") gives one empty element, which would create
		// a phantom star. split also drops trailing empty fields, so "a,b," gives two entries.
		if(text.compareTo("") == 0) {
			text_splited = new ArrayList<String>();
		} else {
			text_splited = new ArrayList<String>(Arrays.asList(text.split(",")));
		}
		return text_splited;
	}
	
	private ArrayList<Integer> splitIntString(String text) {
		ArrayList<Integer> text_splited = new ArrayList<Integer>();
		
		// Each field goes through Integer.valueOf, so "0,1" gives [0, 1]. A non-numeric field,
		// including one with spaces such as " 1", throws NumberFormatException.
		if(text.compareTo("") != 0) {
			List<String> s = Arrays.asList(text.split(","));
			for(int i = 0; i < s.size(); i++) {
				text_splited.add(Integer.valueOf(s.get(i)));
			}
		}
		return text_splited;
	}
	
	private String checkEmptyString(String s) {
		String ret = s;
		// Only an exact "*" is replaced; an empty string is returned unchanged.
		if(s.compareTo("*") == 0) {
			ret = getResources().getString(R.string.unknown);
		}
		return ret;
	}
	
}
