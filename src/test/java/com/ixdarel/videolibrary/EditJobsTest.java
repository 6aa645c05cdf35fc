package com.ixdarel.videolibrary;

import static com.ixdarel.videolibrary.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditJobsTest {
	@Test
	public void addVideoByHandThroughTheFourSteps() {
		VideosList list = openList();
		click(list, R.id.button_add);
		answer(0);
		VideoEdit edit = next(list, VideoEdit.class);
		click(edit, R.id.button_next);
		assertEquals(string(R.string.error_title), toast());
		assertEquals(null, shadowOf(edit).getNextStartedActivity());

		type(edit, R.id.edittext_title, "Metropolis");
		type(edit, R.id.edittext_director, "Fritz Lang");
		swipe(edit, R.id.scrollview_edit, -300);
		VideoEdit1 edit1 = next(edit, VideoEdit1.class);
		click(edit1, R.id.button_next);
		VideoEdit2 edit2 = next(edit1, VideoEdit2.class);
		choose(edit2, R.id.spinner_genre, 10);
		type(edit2, R.id.edittext_year, "1927");
		type(edit2, R.id.edittext_runtime, "153");
		click(edit2, R.id.button_next);
		VideoEdit3 edit3 = next(edit2, VideoEdit3.class);
		type(edit3, R.id.edittext_synopsis, "A city of the future");
		choose(edit3, R.id.spinner_format, 1);
		((RatingBar) edit3.findViewById(R.id.ratingbar_rating)).setRating(4.5f);
		idle();
		click(edit3, R.id.button_finish);
		assertEquals(string(R.string.ok_new), toast());

		list = next(edit3, VideosList.class);
		assertEquals(Arrays.asList("Metropolis"), titles((ListView) list.findViewById(R.id.list_videos)));
		Cursor c = new DbAdapter(RuntimeEnvironment.getApplication()).open().fetchAllVideos();
		c.moveToFirst();
		assertEquals("Fritz Lang", c.getString(c.getColumnIndexOrThrow("director")));
		assertEquals("*", c.getString(c.getColumnIndexOrThrow("writer")));
		assertEquals("Science Fiction", c.getString(c.getColumnIndexOrThrow("genre")));
		assertEquals(1927, c.getInt(c.getColumnIndexOrThrow("year")));
		assertEquals(153, c.getInt(c.getColumnIndexOrThrow("runtime")));
		assertEquals("A city of the future", c.getString(c.getColumnIndexOrThrow("synopsis")));
		assertEquals("Blu-ray", c.getString(c.getColumnIndexOrThrow("format")));
		assertEquals(4.5f, c.getFloat(c.getColumnIndexOrThrow("rating")), 0);
	}

	/** A horizontal swipe of dx pixels over the view, through the touch listener the screen set on it. */
	static void swipe(Activity activity, int id, int dx) {
		View view = activity.findViewById(id);
		long now = SystemClock.uptimeMillis();
		View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
		listener.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
		listener.onTouch(view, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400 + dx, 310, 0));
		idle();
	}
}
