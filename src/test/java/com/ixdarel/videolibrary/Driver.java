package com.ixdarel.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens the way a user does, following the intents each screen starts. */
final class Driver {
	private Driver() {
	}

	/** Stores a video through the app's own DbAdapter, as a restore does. */
	static long store(String title, int year, float rating, String genre, String format) {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		long id = db.createVideo(title, "Director", "Writer", "Ann,", "*,", "-1,", "Hero,", "*", 0, "Company", rating, genre,
				year, "Country", "Language", title, 100, "Synopsis", format);
		db.close();
		return id;
	}

	/** Starts the app from its launcher activity and follows it through the intro to the list. */
	static <T extends Activity> T launch(Class<T> landing) {
		Activity intro = next(start(VideoLibrary.class, null), VideoIntro.class);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		return next(intro, landing);
	}

	static VideosList openList() {
		return launch(VideosList.class);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the activity that the given one started last, checking that it is of class cls. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return nextController(from, cls).get();
	}

	/** As next, but hands back the screen's controller, to pause, restart or recreate the screen. */
	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	/** The add button, then "add video" (choice 0) or the wizard (choice 1). */
	static <T extends Activity> T add(Activity list, int choice, Class<T> screen) {
		click(list, list instanceof VideosList ? R.id.button_add : R.id.button_expandable_add);
		answer(choice);
		return next(list, screen);
	}

	/** Presses Next from an editor step on to VideoEdit3, then Finish there, which returns it. */
	static VideoEdit3 finish(Activity step) {
		List<Class<? extends Activity>> steps = Arrays.asList(VideoEdit.class, VideoEdit1.class, VideoEdit2.class, VideoEdit3.class);
		while (!(step instanceof VideoEdit3)) {
			click(step, R.id.button_next);
			step = next(step, steps.get(steps.indexOf(step.getClass()) + 1));
		}
		click(step, R.id.button_finish);
		return (VideoEdit3) step;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds, while requests and downloads are answered. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void choose(View parent, int spinner, int position) {
		((Spinner) parent.findViewById(spinner)).setSelection(position);
		idle();
	}

	static void choose(Activity activity, int spinner, int position) {
		choose(activity.getWindow().getDecorView(), spinner, position);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The title of each row the list's adapter shows, in order. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.text_row_title)).getText().toString());
		}
		return titles;
	}

	static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Taps a row of the options dialog that the given button opens. */
	static void option(Activity activity, int button, int row) {
		click(activity, button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		tapRow((ListView) shadowOf(dialog).getView(), row);
	}

	/** Answers the latest dialog with a tap on its item or its button. */
	static void answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (which >= 0) {
			shadowOf(dialog).clickOnItem(which);
		} else {
			dialog.getButton(which).performClick();
		}
		idle();
	}

	/** Long-presses a row of a laid-out list and picks the context menu item at index item. */
	static void longPress(ListView list, int position, int item) {
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		idle();
		answer(item);
	}
}
