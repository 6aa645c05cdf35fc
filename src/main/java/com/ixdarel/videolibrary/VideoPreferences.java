/*
 * Shows the preference screen for list order and view style, and copies each choice into the app's
 * private preferences file as soon as it changes. The launching screen passes a row id, an order
 * value and its source name, and the back key uses them to reopen that list screen.
 */
package com.ixdarel.videolibrary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class VideoPreferences extends PreferenceActivity {

	private Preference mOrderBy;
	private Preference mView;
	private SharedPreferences mPrefRead;
	private SharedPreferences mPrefWrite;
	private SharedPreferences.Editor mEditor;
	private String mOrderKey;
	private String mViewKey;
	private String mActivitySource;
	private Long mRowId;
	private int mOrderByView;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.video_preferences);

		// Retrieve data send from Videos list.
		mRowId = null;
		// These defaults stay when no extras arrive; an empty source matches neither list screen,
		// so back then starts nothing.
		mOrderByView = -1;
		mActivitySource = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getLong gives 0 when the bundle exists but has no "_id" key.
			mRowId = extras.getLong("_id");
			mOrderByView = extras
					.getInt(VideoLibrary.ACTIVITY_ORDERBY);
			mActivitySource = extras
					.getString(VideoLibrary.ACTIVITY_SOURCE);
		}

		mOrderKey = getResources().getString(R.string.pref_key_order_by);
		mViewKey = getResources().getString(R.string.pref_key_view);

		mOrderBy = findPreference(getResources().getString(
				R.string.pref_key_order_by));
		mView = findPreference(getResources().getString(
				R.string.pref_key_view));
		mPrefRead = PreferenceManager.getDefaultSharedPreferences(this
				.getBaseContext());
		// Choices are written into this named private file as well as into the default preferences
		// that the preference screen saves to itself.
		mPrefWrite = getSharedPreferences(VideoLibrary.PREFERENCES_NAME,
				MODE_PRIVATE);
		mEditor = mPrefWrite.edit();

		mOrderBy
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// The value the user has just chosen is copied.
						String value = (String) newValue;
						mEditor.putString(mOrderKey, value);
						// commit writes synchronously before the change is reported as accepted.
						mEditor.commit();
						return true;
					}

				});

		// This copies the value the same way as the order listener, under the view key; returning
		// true lets the screen store the new value too.
		mView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = (String) newValue;
				mEditor.putString(mViewKey, value);
				mEditor.commit();
				return true;
			}
		});
	}

	// Back button pressed.
	@Override
	public void onBackPressed() {
		returnToActivity();
	}

	/**
	 * Only the plain list and expandable list sources are handled, and each reopens with the row
	 * id and order this screen was given.
	 */
	private void returnToActivity() {
		// Return to the activity that launch VideoPreferences.
		Intent i;
		if (mActivitySource.compareTo(VideoLibrary.VIDEOS_LIST) == 0) {
			i = new Intent(this, VideosList.class);
			i.putExtra("_id", mRowId);
			i.putExtra(VideoLibrary.ACTIVITY_ORDERBY, mOrderByView);
			startActivity(i);
		} else if (mActivitySource.compareTo(VideoLibrary.VIDEOS_EXPANDABLE) == 0){
			i = new Intent(this, VideosExpandableList.class);
			i.putExtra("_id", mRowId);
			i.putExtra(VideoLibrary.ACTIVITY_ORDERBY, mOrderByView);
			startActivity(i);
		}
	}

}
