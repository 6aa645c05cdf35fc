/*
 * Shows the about screen and keeps the row id, sort order and source-screen name from the
 * launching intent. The back key uses them to reopen that list screen with the same selection and
 * order.
 */
package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoAbout extends Activity {
	
	private Long mRowId;
	private int mOrderBy;
	private String mActivitySource;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_about);
		
		mRowId = null;
		mOrderBy = -1;
		mActivitySource = "";
		
		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			mRowId = extras.getLong("_id");
			mOrderBy = extras.getInt("activityorderby");
			mActivitySource = extras.getString("activitysource");
		}
		
		
	}
	
	
	@Override
	public void onBackPressed() {
		// Only "videoslist" and "videosexpandable" are handled. Any other source makes back do
		// nothing, since super.onBackPressed is never called.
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
	
}
