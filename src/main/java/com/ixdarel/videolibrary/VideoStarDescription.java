/*
 * Shows one cast member's picture, name and character, using data handed over by the video
 * description screen. A flag in the extras decides whether the picture comes from the network
 * through ImageLoader or from a local file. populateFields fills the views from onCreate and again
 * from onResume. The hardware back key is ignored, so the on-screen button is the only way out; it
 * reopens the description screen with the row id, source and order this screen received.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class VideoStarDescription extends Activity {

	private ImageView mStarImage;
	private TextView mTextName;
	private TextView mTextCharacter;
	private Button mBtBack;
	private boolean mIsUrl;
	private String mRoute;
	private String mName;
	private String mCharacter;
	private String mActivitySource;
	private Long mRowId;
	private int mOrderBy;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_star_description);

		// Initialize fields.
		mOrderBy = -1;
		mRowId = null;
		mIsUrl = false;
		mActivitySource = "";
		mCharacter = "";
		mName = "";
		mRoute = "";
		mStarImage = (ImageView) findViewById(R.id.imageview_video_star_description_image);
		mTextName = (TextView) findViewById(R.id.textview_video_star_description_name);
		mTextCharacter = (TextView) findViewById(R.id.textview_video_star_description_character);
		mBtBack = (Button) findViewById(R.id.button_back_video_star_description);
		mImageLoader = new ImageLoader(getApplicationContext());

		AdView mAdView = (AdView) findViewById(R.id.adv_video_star_description);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Retrieve data send from Videos description.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mIsUrl = extras.getBoolean("url");
			mRoute = extras.getString(VideoLibrary.IMG_ROUTE);
			mName = extras.getString("stars");
			mCharacter = extras.getString("starscharacters");
			// The row id, source and order are only carried along so the back button can restore
			// the description screen.
			mRowId = extras.getLong("_id");
			mActivitySource = extras
					.getString(VideoLibrary.ACTIVITY_SOURCE);
			mOrderBy = extras.getInt(VideoLibrary.ACTIVITY_ORDERBY);
		}

		// Populate data.
		populateFields();
		mBtBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(VideoStarDescription.this,
						VideoDescription.class);
				i.putExtra("_id", mRowId);
				i.putExtra(VideoLibrary.ACTIVITY_SOURCE, mActivitySource);
				i.putExtra(VideoLibrary.ACTIVITY_ORDERBY, mOrderBy);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		populateFields();
	}

	// Back button does nothing here.
	@Override
	public void onBackPressed() {
		
	}

	// Populate fields with data.
	private void populateFields() {
		// A route of "*" means there is no picture, and the image view is left as the layout shows
		// it. Otherwise mIsUrl set to true loads the route remotely, and false decodes it as a
		// local file path.
		if (mRoute.compareTo("*") != 0) {
			if (mIsUrl) {
				mImageLoader.DisplayImage(mRoute, mStarImage);
			} else {
				File f = new File(mRoute);
				Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				mStarImage.setImageBitmap(bm);
			}
		}
		mTextName.setText(mName);
		String character;
		// A "*" character is shown as the localized unknown text; either way it is wrapped in
		// parentheses, so "Rick" becomes "(Rick)".
		if (mCharacter.compareTo("*") == 0) {
			character = "(" + getResources().getString(R.string.unknown) + ")";
		} else {
			character = "(" + mCharacter + ")";
		}
		mTextCharacter.setText(character);
	}
}
