/*
 * Robolectric tests of VideosExpandableList, reached from the plain list through Driver helpers.
 * They check that a stored preference makes it the landing screen, that long-press edit and delete
 * act on the chosen video, and that add, the wizard, the description screen and search all lead
 * back to it. Stored videos are grouped, and rows are found by flat position once a group is
 * expanded.
 */
package com.ixdarel.videolibrary;

import static com.ixdarel.videolibrary.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpandableJobsTest {
	@Test
	public void startsInTheExpandableViewWhenPreferred() {
		VideosList list = openList();
		shadowOf(list).clickMenuItem(VideoLibrary.PREFERENCES);
		VideoPreferences preferences = next(list, VideoPreferences.class);
		// Row 1 of the preferences and choice 1 of its dialog set the expandable view; launch then
		// asserts that the app lands there.
		tapRow(preferences.getListView(), 1);
		answer(1);
		launch(VideosExpandableList.class);
	}

	@Test
	public void longPressEditsAndDeletesThatVideo() {
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		store("Alien", 1979, 5f, "Horror", "VHS");
		store("Amelie", 2001, 3f, "Comedy", "DVD");
		VideosExpandableList expandable = openExpandable();
		ExpandableListView groups = expandable.findViewById(R.id.expandablelist_videos);
		// Expanding first lays out the children, so longPress can find their views.
		groups.expandGroup(0);
		idle();
		// The group header is at flat position 0, so position 2 is its second child. Menu item 1
		// deletes it and leaves only Alien.
		longPress(groups, 2, 1);
		assertEquals(string(R.string.ok_delete), toast());
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals("Alien", adapter.getChild(0, 0));

		groups.expandGroup(1);
		idle();
		longPress(groups, 2, 0);
		Intent editing = shadowOf(expandable).getNextStartedActivity();
		// Recreating the editor at once checks that it still shows Brazil after rebuilding.
		VideoEdit edit = Robolectric.buildActivity(VideoEdit.class, editing).setup().recreate().get();
		assertEquals("Brazil", text(edit, R.id.edittext_title));
		click(edit, R.id.button_cancel);
		// Cancel goes back to the expandable view, not to the plain list.
		next(edit, VideosExpandableList.class);
	}

	@Test
	public void addDescriptionAndSearchComeBackToThisView() {
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		VideosExpandableList expandable = openExpandable();
		VideoEdit edit = add(expandable, 0, VideoEdit.class);
		type(edit, R.id.edittext_title, "Alien");
		// Finishing a new video returns to the expandable view, where Alien is the first child of
		// group 0.
		expandable = next(finish(edit), VideosExpandableList.class);
		ExpandableListView groups = expandable.findViewById(R.id.expandablelist_videos);
		assertEquals("Alien", groups.getExpandableListAdapter().getChild(0, 0));

		VideoAddWizard wizard = add(expandable, 1, VideoAddWizard.class);
		click(wizard, R.id.button_cancel_wizard);
		expandable = next(wizard, VideosExpandableList.class);

		groups = expandable.findViewById(R.id.expandablelist_videos);
		groups.expandGroup(1);
		idle();
		// Taps the child at flat position 2 of the laid-out list, which opens Brazil's
		// description.
		groups.performItemClick(groups.getChildAt(2), 2, 0);
		VideoDescription description = next(expandable, VideoDescription.class);
		assertEquals("Brazil", text(description, R.id.text_title));
		click(description, R.id.button_back);
		expandable = next(description, VideosExpandableList.class);

		ListJobsTest.search(expandable, VideoLibrary.SEARCH_YEAR, "", -1);
		// A year search with empty text shows the year-length error.
		assertEquals(string(R.string.error_year_length), toast());
		// The lowercase "ali" finds only Alien, leaving one group and a total of one film.
		ListJobsTest.search(expandable, VideoLibrary.SEARCH_TITLE, "ali", -1);
		groups = expandable.findViewById(R.id.expandablelist_videos);
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("1 films found", text(expandable, R.id.textview_videos_expandable_total));
	}

	static VideosExpandableList openExpandable() {
		VideosList list = openList();
		// The view-toggle image switches from the plain list to the expandable one.
		click(list, R.id.imageview_view);
		return next(list, VideosExpandableList.class);
	}
}
