/*
 * Checks rules that sit below the list: the year and runtime limits of the second edit step, and
 * the comma-terminated star columns as they pass through the editor and back into the database. It
 * also checks the unknown text shown for missing values.
 */
package com.ixdarel.videolibrary;

import static com.ixdarel.videolibrary.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void yearNeedsFourDigitsAndRuntimeAtMostThree() {
		// The second edit step is started directly, with no extras.
		VideoEdit2 edit2 = start(VideoEdit2.class, null);
		// "99" has two digits, short of the four a year needs, so Next only shows the toast.
		type(edit2, R.id.edittext_year, "99");
		click(edit2, R.id.button_next);
		assertEquals(string(R.string.error_year_length), toast());
		click(edit2, R.id.button_previous);
		// Previous starts no activity here.
		assertNull(shadowOf(edit2).getNextStartedActivity());
		type(edit2, R.id.edittext_year, "1999");
		// "1000" has four digits, one over the runtime limit of three; "999" passes, and both
		// values reach VideoEdit3 as int extras.
		type(edit2, R.id.edittext_runtime, "1000");
		click(edit2, R.id.button_next);
		assertEquals(string(R.string.error_runtime_length), toast());
		assertNull(shadowOf(edit2).getNextStartedActivity());
		type(edit2, R.id.edittext_runtime, "999");
		click(edit2, R.id.button_next);
		VideoEdit3 edit3 = next(edit2, VideoEdit3.class);
		assertEquals(1999, edit3.getIntent().getIntExtra("year", 0));
		assertEquals(999, edit3.getIntent().getIntExtra("runtime", 0));
	}

	@Test
	public void starListsAreSplitForTheEditorAndJoinedAgainWhenStored() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		// Each star entry ends with a comma, so "Ann,Bob," holds two stars. The character "*"
		// marks an unknown character, which the editor shows as the unknown text, while "Hero"
		// appears as "(Hero)".
		db.createVideo("Alien", "*", "*", "Ann,Bob,", "*,*,", "-1,-1,", "*,Hero,", "*", 0, "*", 4f, "Horror", 1979, "*", "*",
				"*", 150, "*", "DVD");
		// Empty star columns must give an editor list with no rows, not one empty row.
		db.createVideo("Brazil", "*", "*", "", "", "", "", "*", 0, "*", 4f, "Comedy", 1985, "*", "*", "*", 140, "*", "DVD");
		VideosList list = openList();
		ListView rows = list.findViewById(R.id.list_videos);
		// Rows are in title order, Alien then Brazil; long-press choice 0 opens the editor.
		for (int position = 0; position < 2; position++) {
			longPress(rows, position, 0);
			VideoEdit edit = next(list, VideoEdit.class);
			click(edit, R.id.button_next);
			VideoEdit1 edit1 = next(edit, VideoEdit1.class);
			ListView stars = edit1.findViewById(R.id.listview_stars);
			if (position == 0) {
				assertEquals(2, stars.getAdapter().getCount());
				assertEquals(string(R.string.unknown), text(stars.getAdapter().getView(0, null, stars), R.id.textview_star_character));
				assertEquals("(Hero)", text(stars.getAdapter().getView(1, null, stars), R.id.textview_star_character));
			} else {
				assertEquals(0, stars.getAdapter().getCount());
			}
			// After each pass through the editor the stored columns must be unchanged, including
			// the trailing comma and the "*" marks.
			finish(edit1);
		}
		Cursor c = db.fetchAllVideosOrderedByTitle();
		c.moveToFirst();
		assertEquals("Ann,Bob,", c.getString(c.getColumnIndexOrThrow("stars")));
		assertEquals("*,Hero,", c.getString(c.getColumnIndexOrThrow("starscharacters")));
		assertEquals("-1,-1,", c.getString(c.getColumnIndexOrThrow("starsurl")));
		c.moveToNext();
		assertEquals("", c.getString(c.getColumnIndexOrThrow("stars")));
	}

	@Test
	public void descriptionShowsUnknownForMissingValues() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		// Year, rating and runtime of -1 and "*" text fields stand for missing values, which the
		// description shows as the unknown text.
		db.createVideo("Alien", "*", "*", "Ann,", "*,", "-1,", "*,", "*", 0, "*", -1f, "*", -1, "*", "*", "*", -1, "*", "*");
		VideosList list = openList();
		tapRow((ListView) list.findViewById(R.id.list_videos), 0);
		VideoDescription description = next(list, VideoDescription.class);
		String unknown = string(R.string.unknown);
		assertEquals(unknown, text(description, R.id.text_director));
		assertEquals(unknown, text(description, R.id.text_year));
		assertEquals(unknown, text(description, R.id.text_runtime));
		// The original title is shown in quotes and the star's character in parentheses, around
		// the unknown text as well.
		assertEquals("\"" + unknown + "\"", text(description, R.id.text_original_title));
		assertEquals("(" + unknown + ")", text(description, R.id.textview_character_stars_item));
	}
}
