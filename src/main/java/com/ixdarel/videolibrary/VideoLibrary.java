package com.ixdarel.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Entry activity. It holds the constants shared across the app as intent extras, activity codes
 * and menu ids, builds the default option menu lists, and then opens VideoIntro on top of itself.
 */
public class VideoLibrary extends Activity {
	// Backup file name.
	public static final String BACKUP_FILE = "videolibrary_backup.txt";
	// LibraryPro url.
	public static final String FILM_LIBRARY_PRO_URL = "https://play.google.com/store/apps/details?id=com.ixdarel.videolibrarypro";
	// Preferences file name.
	public static final String PREFERENCES_NAME = "videolibrarypreferences";
	// Application finish.
	public static final String APP_FINISH = "applicationfinish";
	// Videos grid, list, expandable list, horizontal list.
	public static final String VIDEOS_GRID = "videosgrid";
	public static final String VIDEOS_LIST = "videoslist";
	public static final String VIDEOS_EXPANDABLE = "videosexpandable";
	public static final String VIDEOS_HORIZONTAL = "videoshorizontal";
	// Order by extra.
	public static final String ACTIVITY_ORDERBY = "activityorderby";
	// Activity source.
	public static final String ACTIVITY_SOURCE = "activitysource";

	/**
	 * Activity codes run from 0 to 9 and each is distinct. A new code needs an unused value.
	 */
	public static final int ACTIVITY_CREATE = 0;
	public static final int ACTIVITY_EDIT = 1;
	public static final int ACTIVITY_EDIT1 = 2;
	public static final int ACTIVITY_EDIT2 = 3;
	public static final int ACTIVITY_EDIT3 = 4;
	public static final int ACTIVITY_INSERT_STAR = 5;
	public static final int ACTIVITY_EDIT_STAR = 6;
	public static final int ACTIVITY_DELETE_STAR = 7;
	public static final int ACTIVITY_IMG_LOAD = 8;
	public static final int ACTIVITY_SELECT_IMAGE_GALLERY = 9;
	// Options menu.
	public static final int INSERT_ID = 1;
	public static final int EDIT_ID = 2;
	public static final int DELETE_ID = 3;
	public static final int BACKUP_WRITE_ID = 4;
	public static final int BACKUP_READ_ID = 5;
	/**
	 * Search values form their own 0 to 4 range and share numbers with INSERT_ID to
	 * BACKUP_READ_ID, so the two sets cannot be told apart by value alone.
	 */
	public static final int SEARCH_TITLE = 0;
	public static final int SEARCH_YEAR = 1;
	public static final int SEARCH_RATING = 2;
	public static final int SEARCH_GENRE = 3;
	public static final int SEARCH_FORMAT = 4;
	public static final int REFRESH = 12;
	public static final int PREFERENCES = 9;
	public static final int BACKUP = 6;
	public static final int DELETE_ALL = 7;
	public static final int FINISH = 8;
	public static final int ABOUT = 10;
	public static final int PRO = 11;
	// Preferences and extras keys.
	public static final String PREF_ADV = "videolibraryprefadv";
	public static final String IMG_ROUTE = "imgroute";
	public static final String IS_URL = "isurl";
	// List with default options menu.
	public static ArrayList<Integer> OPTION_IMAGES;
	public static ArrayList<Integer> OPTION_TITLES;
	// To know if the application should be finished.
	private int mFinish;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_library);

		// Default options menu.
		OPTION_IMAGES = new ArrayList<Integer>();
		OPTION_IMAGES.add(R.drawable.img_menu_refresh);
		OPTION_IMAGES.add(R.drawable.img_menu_search);
		OPTION_IMAGES.add(R.drawable.img_menu_backup_write);
		OPTION_IMAGES.add(R.drawable.img_menu_backup_read);
		OPTION_IMAGES.add(R.drawable.img_button_delete);
		OPTION_IMAGES.add(R.drawable.img_about);
		OPTION_IMAGES.add(R.drawable.img_exit);

		OPTION_TITLES = new ArrayList<Integer>();
		OPTION_TITLES.add(R.string.menu_refresh);
		OPTION_TITLES.add(R.string.menu_search);
		OPTION_TITLES.add(R.string.menu_backup_write);
		OPTION_TITLES.add(R.string.menu_backup_read);
		OPTION_TITLES.add(R.string.menu_delete_all);
		OPTION_TITLES.add(R.string.menu_about);
		OPTION_TITLES.add(R.string.menu_exit);

		// Check if app has to be finished.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt yields 0 when the key is absent, so only an explicit 1 sends the task back.
			mFinish = extras.getInt(APP_FINISH);
			if (mFinish == 1) {
				// The task is moved to the background and this screen closes without starting the
				// intro again.
				moveTaskToBack(true);
				finish();
				return;
			}
		}

		// Check if there's internet connection.
		if (!checkConnection()) {
			Toast.makeText(this, R.string.error_connection_needed,
					Toast.LENGTH_LONG).show();
		}

		// Show the intro screen.
		Intent i = new Intent(this, VideoIntro.class);
		startActivity(i);
	}

	// Check if there's internet connection.
	private boolean checkConnection() {
		boolean wifi = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getState() == NetworkInfo.State.CONNECTED)
				wifi = true;
			if (wifi) {
				break;
			}
		}

		return wifi;
	}
}
