/*
 * Checks that an order chosen on the preferences screen ends up in both the default preferences
 * and the file named PREFERENCES_NAME. The test then reopens the list and expects that order to be
 * applied. With Alien rated 5 and Brazil 4.5, choice 2 puts Brazil first.
 */
package com.ixdarel.videolibrary;

import static com.ixdarel.videolibrary.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	@Test
	public void chosenOrderIsTheListsOrderOnItsNextStart() {
		store("Alien", 1979, 5f, "Horror", "VHS");
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		VideosList list = openList();
		shadowOf(list).clickMenuItem(VideoLibrary.PREFERENCES);
		VideoPreferences preferences = next(list, VideoPreferences.class);
		tapRow(preferences.getListView(), 0);
		answer(2);
		String key = string(R.string.pref_key_order_by);
		// Both stores must hold the same value for the order key.
		assertEquals(PreferenceManager.getDefaultSharedPreferences(preferences).getString(key, null),
				preferences.getSharedPreferences(VideoLibrary.PREFERENCES_NAME, 0).getString(key, null));
		preferences.onBackPressed();
		next(preferences, VideosList.class);

		// A second openList must start with the spinner at 2 and the rows sorted by it.
		list = openList();
		assertEquals(2, ((Spinner) list.findViewById(R.id.spinner_orderby)).getSelectedItemPosition());
		assertEquals(Arrays.asList("Brazil", "Alien"), titles((ListView) list.findViewById(R.id.list_videos)));
	}
}
