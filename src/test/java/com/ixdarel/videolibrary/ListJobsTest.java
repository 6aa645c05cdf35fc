/*
 * Drives the video list screens through Robolectric using the Driver helpers. Each test stores
 * videos before or after opening the list, then acts on widgets, menus and dialogs. It then checks
 * the visible titles, the total counter and which activity starts next. The search helper at the
 * end fills in and accepts the search dialog, choosing the options button by the type of screen it
 * is given.
 */
package com.ixdarel.videolibrary;

import static com.ixdarel.videolibrary.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
	@Test
	public void browseAndSort() {
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		store("alien", 1979, 5f, "Horror", "VHS");
		store("Casablanca", -1, 3f, "Drama", "DVD");
		VideosList list = openList();
		ListView rows = list.findViewById(R.id.list_videos);
		// The default title order ignores case: lowercase "alien" comes before "Brazil", where
		// plain character order would put it last.
		assertEquals(Arrays.asList("alien", "Brazil", "Casablanca"), titles(rows));
		assertEquals("3 films in total", text(list, R.id.textview_videoslist_total));
		// Casablanca was stored with year -1, and its row, at position 2, shows the unknown text
		// instead of a number.
		assertEquals(string(R.string.unknown), text(rows.getAdapter().getView(2, null, rows), R.id.text_row_year));

		// Position 1 gives ascending year here: -1, 1979, 1985 puts Casablanca, with its unknown
		// year, first.
		choose(list, R.id.spinner_orderby, 1);
		assertEquals(Arrays.asList("Casablanca", "alien", "Brazil"), titles(rows));
		// The order icon reverses the current key: 1985, 1979, -1.
		click(list, R.id.imageview_order);
		assertEquals(Arrays.asList("Brazil", "alien", "Casablanca"), titles(rows));
		// The reversed direction carries over to the new key: ratings 5, 4.5, 3 give alien,
		// Brazil, Casablanca.
		choose(list, R.id.spinner_orderby, 2);
		assertEquals(Arrays.asList("alien", "Brazil", "Casablanca"), titles(rows));
	}

	@Test
	public void switchViewGroupsByFirstLetter() {
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		store("alien", 1979, 5f, "Horror", "VHS");
		store("Amelie", 2001, 4f, "Comedy", "DVD");
		VideosList list = openList();
		click(list, R.id.imageview_view);
		VideosExpandableList expandable = next(list, VideosExpandableList.class);
		ExpandableListView groups = expandable.findViewById(R.id.expandablelist_videos);
		// Groups are keyed by first letter regardless of case, so "alien" and "Amelie" share "A"
		// and Brazil alone makes "B", two groups in all.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("A", groups.getExpandableListAdapter().getGroup(0));
		// Inside a group the children keep the title order: "al" before "am".
		assertEquals(Arrays.asList("alien", "Amelie"), Arrays.asList(
				groups.getExpandableListAdapter().getChild(0, 0), groups.getExpandableListAdapter().getChild(0, 1)));
		// Reversing the order also reverses the groups, so "B" comes first.
		click(expandable, R.id.imageview_exp_order);
		assertEquals("B", groups.getExpandableListAdapter().getGroup(0));
		assertEquals("Brazil", groups.getExpandableListAdapter().getChild(0, 0));
		click(expandable, R.id.imageview_exp_view);
		next(expandable, VideosList.class);
	}

	@Test
	public void longPressDeletesThatVideo() {
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		store("Alien", 1979, 5f, "Horror", "VHS");
		VideosList list = openList();
		ListView rows = list.findViewById(R.id.list_videos);
		// In title order row 1 is Brazil; menu choice 1 deletes it, while choice 0 opens the
		// editor, as RulesTest uses it.
		longPress(rows, 1, 1);
		assertEquals(string(R.string.ok_delete), toast());
		assertEquals(Arrays.asList("Alien"), titles(rows));
	}

	@Test
	public void tapShowsTheVideoItsCoverAndItsStar() {
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		VideosList list = openList();
		tapRow((ListView) list.findViewById(R.id.list_videos), 0);
		VideoDescription description = next(list, VideoDescription.class);
		assertEquals("Brazil", text(description, R.id.text_title));
		assertEquals("1985", text(description, R.id.text_year));
		// No runtime or cast was passed to store, so these checks rely on the runtime and the star
		// that store writes by itself.
		assertEquals("100", text(description, R.id.text_runtime));
		assertEquals("Comedy", text(description, R.id.text_genre));
		assertEquals("DVD", text(description, R.id.text_format));
		assertEquals(4.5f, ((RatingBar) description.findViewById(R.id.rating_desc)).getRating(), 0);
		LinearLayout stars = description.findViewById(R.id.linearlayout_stars);
		assertEquals("Ann", text(stars.getChildAt(0), R.id.textview_name_stars_item));
		// The character is shown wrapped in parentheses.
		assertEquals("(Hero)", text(stars.getChildAt(0), R.id.textview_character_stars_item));

		click(description, R.id.linearlayout_thumbnail_desc);
		ImageViewHdpi image = next(description, ImageViewHdpi.class);
		click(image, R.id.button_back_imagehdpi);
		// Back from the image starts a new VideoDescription, so the star layout is looked up again
		// on that instance.
		description = next(image, VideoDescription.class);
		stars = description.findViewById(R.id.linearlayout_stars);
		stars.getChildAt(0).performClick();
		VideoStarDescription star = next(description, VideoStarDescription.class);
		assertEquals("Ann", text(star, R.id.textview_video_star_description_name));
		assertEquals("(Hero)", text(star, R.id.textview_video_star_description_character));
		click(star, R.id.button_back_video_star_description);
		description = next(star, VideoDescription.class);
		click(description, R.id.button_back);
		next(description, VideosList.class);
	}

	@Test
	public void optionsDialogRowsReachTheirJobs() {
		// The list is opened before the video is stored, so the total only shows it after row 0 of
		// the options dialog reloads the list.
		VideosList list = openList();
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		option(list, R.id.button_options, 0);
		assertEquals("1 films in total", text(list, R.id.textview_videoslist_total));

		// Row 4 asks for confirmation, and the positive answer deletes every video, leaving a
		// total of 0 and the empty-list label visible.
		option(list, R.id.button_options, 4);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0 films in total", text(list, R.id.textview_videoslist_total));
		assertEquals(View.VISIBLE, list.findViewById(R.id.textview_videoslist_novideos).getVisibility());

		option(list, R.id.button_options, 5);
		VideoAbout about = next(list, VideoAbout.class);
		about.onBackPressed();
		next(about, VideosList.class);

		// Row 6 leads to VideoLibrary, which moves the task back and finishes without starting any
		// further activity.
		option(list, R.id.button_options, 6);
		VideoLibrary library = next(list, VideoLibrary.class);
		assertTrue(shadowOf(library).isTaskMovedToBack());
		assertTrue(library.isFinishing());
		assertNull(shadowOf(library).getNextStartedActivity());
	}

	@Test
	public void optionsMenuItemsReachTheirJobs() {
		VideosList list = openList();
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		// The list was opened before storing, so the refresh item must reload it for the count to
		// reach 1.
		assertTrue(shadowOf(list).clickMenuItem(VideoLibrary.REFRESH));
		assertEquals("1 films in total", text(list, R.id.textview_videoslist_total));
		shadowOf(list).clickMenuItem(VideoLibrary.INSERT_ID);
		// Choice 0 of the insert dialog opens the manual editor; WizardTest uses choice 1 for the
		// wizard.
		answer(0);
		next(list, VideoEdit.class);
		shadowOf(list).clickMenuItem(VideoLibrary.DELETE_ALL);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0 films in total", text(list, R.id.textview_videoslist_total));
		shadowOf(list).clickMenuItem(VideoLibrary.PREFERENCES);
		next(list, VideoPreferences.class);
		shadowOf(list).clickMenuItem(VideoLibrary.ABOUT);
		next(list, VideoAbout.class);
		shadowOf(list).clickMenuItem(VideoLibrary.FINISH);
		next(list, VideoLibrary.class);
	}

	@Test
	public void searchByEachField() {
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		store("Alien", 1979, 5f, "Horror", "VHS");
		store("Amelie", 2001, 3f, "Comedy", "Blu-ray");
		VideosList list = openList();
		ListView rows = list.findViewById(R.id.list_videos);
		// Title search ignores case: "AL" finds Alien but neither Amelie nor Brazil.
		search(list, VideoLibrary.SEARCH_TITLE, "AL", -1);
		assertEquals(Arrays.asList("Alien"), titles(rows));
		// After a search the counter reads "found" instead of "in total".
		assertEquals("1 films found", text(list, R.id.textview_videoslist_total));
		// An empty year is rejected with the year-length toast.
		search(list, VideoLibrary.SEARCH_YEAR, "", -1);
		assertEquals(string(R.string.error_year_length), toast());
		search(list, VideoLibrary.SEARCH_YEAR, "1985", -1);
		assertEquals(Arrays.asList("Brazil"), titles(rows));
		// Choice 4 keeps the videos rated 5 and 4.5 and drops the one rated 3; results stay in
		// title order.
		search(list, VideoLibrary.SEARCH_RATING, null, 4);
		assertEquals(Arrays.asList("Alien", "Brazil"), titles(rows));
		// The genre position is looked up by name in the genres array, so the test does not depend
		// on where "Comedy" sits.
		search(list, VideoLibrary.SEARCH_GENRE, null, Arrays.asList(list.getResources().getStringArray(R.array.genres)).indexOf("Comedy"));
		assertEquals(Arrays.asList("Amelie", "Brazil"), titles(rows));
		// Format choice 1 keeps only Amelie, the one video not on DVD or VHS.
		search(list, VideoLibrary.SEARCH_FORMAT, null, 1);
		assertEquals(Arrays.asList("Amelie"), titles(rows));
		assertEquals("1 films found", text(list, R.id.textview_videoslist_total));
	}

	/** Options, Search, then the search dialog: a type, then typed text or a choice of the list. */
	static void search(android.app.Activity list, int type, String typed, int choice) {
		// A VideosList has its own options button; any other activity is assumed to use the
		// expandable list's button.
		option(list, list instanceof VideosList ? R.id.button_options : R.id.button_expandable_options, 1);
		View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		choose(dialog, R.id.spinner_search_type, type);
		// Type 0 types into the title field and any other typed search into the year field; a null
		// text means the search picks from the second spinner instead.
		if (typed != null) {
			((EditText) dialog.findViewById(type == 0 ? R.id.edittext_search_title : R.id.edittext_search_year)).setText(typed);
		} else {
			choose(dialog, R.id.spinner_search_input, choice);
		}
		dialog.findViewById(R.id.button_search_accept).performClick();
		idle();
	}
}
