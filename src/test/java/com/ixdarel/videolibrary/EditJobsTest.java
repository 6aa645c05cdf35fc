/*
 * Robolectric tests of adding and editing a video through the four editor steps, VideoEdit,
 * VideoEdit1, VideoEdit2 and VideoEdit3, using the Driver helpers. A result screen is opened from
 * the request its caller made, and its result is handed back by hand. Images come from a local
 * HTTP server, or from a fake gallery provider that serves a temporary file. Other tests check
 * that entries survive a recreate, a process restart built from a parcelled intent with saved
 * state, and a pause and resume. The stored row is read back through DbAdapter.
 */
package com.ixdarel.videolibrary;

import static com.ixdarel.videolibrary.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditJobsTest {
	@Test
	public void addVideoByHandThroughTheFourSteps() {
		VideosList list = openList();
		VideoEdit edit = add(list, 0, VideoEdit.class);
		click(edit, R.id.button_next);
		assertEquals(string(R.string.error_title), toast());
		// An empty title shows an error and starts no next step.
		assertEquals(null, shadowOf(edit).getNextStartedActivity());

		type(edit, R.id.edittext_title, "Metropolis");
		type(edit, R.id.edittext_director, "Fritz Lang");
		// A 300 pixel leftward swipe stands in for pressing Next; the next call then checks that
		// VideoEdit1 was started.
		swipe(edit, R.id.scrollview_edit, -300);
		VideoEdit1 edit1 = next(edit, VideoEdit1.class);
		click(edit1, R.id.button_next);
		VideoEdit2 edit2 = next(edit1, VideoEdit2.class);
		// Genre position 10 is stored as "Science Fiction", as the assertions below check.
		choose(edit2, R.id.spinner_genre, 10);
		type(edit2, R.id.edittext_year, "1927");
		type(edit2, R.id.edittext_runtime, "153");
		click(edit2, R.id.button_next);
		VideoEdit3 edit3 = next(edit2, VideoEdit3.class);
		type(edit3, R.id.edittext_synopsis, "A city of the future");
		choose(edit3, R.id.spinner_format, 1);
		((RatingBar) edit3.findViewById(R.id.ratingbar_rating)).setRating(4.5f);
		// Lets the main looper run whatever the rating change posted before Finish is pressed.
		idle();
		click(edit3, R.id.button_finish);
		assertEquals(string(R.string.ok_new), toast());

		list = next(edit3, VideosList.class);
		assertEquals(Arrays.asList("Metropolis"), titles((ListView) list.findViewById(R.id.list_videos)));
		Cursor c = new DbAdapter(RuntimeEnvironment.getApplication()).open().fetchAllVideos();
		c.moveToFirst();
		assertEquals("Fritz Lang", c.getString(c.getColumnIndexOrThrow("director")));
		// A writer left blank is stored as "*".
		assertEquals("*", c.getString(c.getColumnIndexOrThrow("writer")));
		assertEquals("Science Fiction", c.getString(c.getColumnIndexOrThrow("genre")));
		assertEquals(1927, c.getInt(c.getColumnIndexOrThrow("year")));
		assertEquals(153, c.getInt(c.getColumnIndexOrThrow("runtime")));
		assertEquals("A city of the future", c.getString(c.getColumnIndexOrThrow("synopsis")));
		assertEquals("Blu-ray", c.getString(c.getColumnIndexOrThrow("format")));
		assertEquals(4.5f, c.getFloat(c.getColumnIndexOrThrow("rating")), 0);
	}

	@Test
	public void starsAreAddedEditedDeletedAndStoredWithTheVideo() {
		VideosList list = openList();
		VideoEdit edit = add(list, 0, VideoEdit.class);
		type(edit, R.id.edittext_title, "Alien");
		click(edit, R.id.button_next);
		VideoEdit1 edit1 = next(edit, VideoEdit1.class);
		ListView stars = edit1.findViewById(R.id.listview_stars);

		click(edit1, R.id.button_add_star);
		// An empty star name shows an error when OK is pressed, and the screen stays open.
		VideoEditStar star = star(edit1, "", "Ripley");
		click(star, R.id.button_ok);
		assertEquals(string(R.string.error_star_name), toast());
		type(star, R.id.edittext_name_star, "Sigourney Weaver");
		returnResult(edit1, star, R.id.button_ok);
		click(edit1, R.id.button_add_star);
		returnResult(edit1, star(edit1, "John Hurt", ""), R.id.button_ok);
		assertEquals(2, stars.getAdapter().getCount());

		tapRow(stars, 1);
		click(edit1, R.id.button_edit_star);
		// A null name leaves the name field as it was prefilled, so only the character changes.
		VideoEditStar edited = star(edit1, null, "Kane");
		assertEquals("John Hurt", text(edited, R.id.edittext_name_star));
		returnResult(edit1, edited, R.id.button_ok);
		assertEquals("(Kane)", text(stars.getAdapter().getView(1, null, stars), R.id.textview_star_character));
		// Menu item 2 of the long-press menu removes row 0, Sigourney Weaver.
		longPress(stars, 0, 2);
		assertEquals(1, stars.getAdapter().getCount());
		click(edit1, R.id.button_add_star);
		returnResult(edit1, star(edit1, "Ian Holm", "Ash"), R.id.button_ok);
		tapRow(stars, 1);
		click(edit1, R.id.button_delete_star);
		assertEquals(1, stars.getAdapter().getCount());
		// With no row selected after the delete, the edit and delete buttons are hidden.
		assertEquals(View.INVISIBLE, edit1.findViewById(R.id.button_delete_star).getVisibility());
		assertEquals(View.INVISIBLE, edit1.findViewById(R.id.button_edit_star).getVisibility());

		finish(edit1);
		Cursor c = new DbAdapter(RuntimeEnvironment.getApplication()).open().fetchAllVideos();
		c.moveToFirst();
		// Stars and their characters are each stored as one string, with every entry ending in a
		// comma.
		assertEquals("John Hurt,", c.getString(c.getColumnIndexOrThrow("stars")));
		assertEquals("Kane,", c.getString(c.getColumnIndexOrThrow("starscharacters")));
	}

	@Test
	public void longPressEditUpdatesThatVideo() {
		store("Alien", 1979, 5f, "Horror", "VHS");
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		VideosList list = openList();
		// Row 1 is Brazil; menu item 0 opens it in the editor.
		longPress((ListView) list.findViewById(R.id.list_videos), 1, 0);
		VideoEdit edit = next(list, VideoEdit.class);
		assertEquals("Brazil", text(edit, R.id.edittext_title));
		type(edit, R.id.edittext_title, "Brazil (director's cut)");
		VideoEdit3 edit3 = finish(edit);
		assertEquals(string(R.string.ok_edit), toast());
		// The year that was stored passes through all four steps unchanged to VideoEdit3.
		assertEquals(1985, edit3.getIntent().getIntExtra("year", 0));
		list = next(edit3, VideosList.class);
		// The edit replaces Brazil instead of adding a second row.
		assertEquals(Arrays.asList("Alien", "Brazil (director's cut)"), titles((ListView) list.findViewById(R.id.list_videos)));
	}

	@Test
	public void coverFromAWebAddressIsStoredAndShownInTheList() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the address.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		final byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable/img_about.png"));
		// The handler holds its answer until the latch is released, so the test can see the view
		// still empty while the download waits. After two seconds the handler answers anyway.
		final CountDownLatch answer = new CountDownLatch(1);
		server.createContext("/cover.png", exchange -> {
			try {
				answer.await(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		});
		server.start();
		String address = "http://localhost:" + server.getAddress().getPort() + "/cover.png";
		try {
			VideosList list = openList();
			VideoEdit edit = add(list, 0, VideoEdit.class);
			type(edit, R.id.edittext_title, "Alien");
			click(edit, R.id.linearlayout_thumbnail_edit0);
			ImageLoad load = start(ImageLoad.class, shadowOf(edit).peekNextStartedActivityForResult().intent);
			click(load, R.id.radio_url);
			click(load, R.id.button_load);
			// The URL option with an empty address shows an error and starts no download.
			assertEquals(string(R.string.error_url), toast());
			type(load, R.id.edittext_route, address);
			click(load, R.id.button_load);
			assertEquals(null, ((ImageView) load.findViewById(R.id.imageview_img)).getDrawable());
			answer.countDown();
			assertEquals(48, shown((ImageView) load.findViewById(R.id.imageview_img), 48));
			returnResult(edit, load, R.id.button_ok);
			// The result carries the web address itself, flagged as a URL.
			assertEquals(true, shadowOf(load).getResultIntent().getBooleanExtra("isurl", false));
			assertEquals(address, shadowOf(load).getResultIntent().getStringExtra("imgroute"));
			assertEquals(48, shown((ImageView) edit.findViewById(R.id.img_front), 48));

			list = next(finish(edit), VideosList.class);
			ListView rows = list.findViewById(R.id.list_videos);
			// The list row loads the cover on its own, so the test waits again until the 48 pixel
			// image appears.
			waitFor(() -> width(rowImage(rows)) == 48);
			assertEquals(48, width(rowImage(rows)));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void starPhotoFromTheGalleryComesBackAsAFilePath() throws Exception {
		final File photo = photo();
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.photo = photo;
		VideoEdit1 edit1 = start(VideoEdit1.class, null);
		click(edit1, R.id.button_add_star);
		VideoEditStar star = star(edit1, "Ian Holm", "Ash");
		click(star, R.id.linearlayout_thumbnail_edit_star);
		ImageLoad load = start(ImageLoad.class, shadowOf(star).peekNextStartedActivityForResult().intent);
		click(load, R.id.button_load);
		// Without the URL option, Load asks the system for a pick from the external image store.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(load).peekNextStartedActivityForResult().intent.getData());
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		// Acts as if the user picked picture 1 in the gallery.
		shadowOf(load).receiveResult(shadowOf(load).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertEquals(48, width((ImageView) load.findViewById(R.id.imageview_img)));
		returnResult(star, load, R.id.button_ok);
		assertEquals(false, shadowOf(load).getResultIntent().getBooleanExtra("isurl", true));
		// The result holds the file path from the provider's DATA column, not the content address.
		assertEquals(photo.getAbsolutePath(), shadowOf(load).getResultIntent().getStringExtra("imgroute"));
		returnResult(edit1, star, R.id.button_ok);
		ListView stars = edit1.findViewById(R.id.listview_stars);
		assertEquals(48, width((ImageView) stars.getAdapter().getView(0, null, stars).findViewById(R.id.imageview_star_image)));
	}

	@Test
	public void aNewVideoKeepsItsImageStarsAndGenreWhenItsScreenIsRecreated() throws Exception {
		VideosList list = openList();
		click(list, R.id.button_add);
		answer(0);
		ActivityController<VideoEdit> editScreen = nextController(list, VideoEdit.class);
		VideoEdit edit = editScreen.get();
		type(edit, R.id.edittext_title, "Alien");
		click(edit, R.id.linearlayout_thumbnail_edit0);
		// Hands VideoEdit an image result straight away, skipping ImageLoad.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("isurl", false).putExtra("imgroute", photo().getAbsolutePath()));
		edit = editScreen.recreate().get();
		assertEquals(48, width((ImageView) edit.findViewById(R.id.img_front)));
		assertEquals("Alien", text(edit, R.id.edittext_title));

		click(edit, R.id.button_next);
		Intent sent = shadowOf(edit).getNextStartedActivity();
		// Copied before VideoEdit1 runs, so the rebuilt screen gets only what was first sent and
		// has to take the added star from its saved state.
		Intent asFirstSent = parcelled(sent);
		VideoEdit1 edit1 = start(VideoEdit1.class, sent);
		click(edit1, R.id.button_add_star);
		returnResult(edit1, star(edit1, "Sigourney Weaver", "Ripley"), R.id.button_ok);
		// Brought back after its process was ended: its saved state, and its intent as first sent.
		Bundle state = new Bundle();
		edit1.onSaveInstanceState(state);
		edit1 = Robolectric.buildActivity(VideoEdit1.class, asFirstSent).setup(state).get();
		// The one star added before the restart comes back from the saved state.
		assertEquals(1, ((ListView) edit1.findViewById(R.id.listview_stars)).getAdapter().getCount());

		click(edit1, R.id.button_next);
		ActivityController<VideoEdit2> detailsScreen = nextController(edit1, VideoEdit2.class);
		choose(detailsScreen.get(), R.id.spinner_genre, 10);
		VideoEdit2 edit2 = detailsScreen.recreate().get();
		idle();
		click(edit2, R.id.button_next);
		// The genre chosen before the recreate is still passed on to the last step.
		assertEquals("Science Fiction", next(edit2, VideoEdit3.class).getIntent().getStringExtra("genre"));
	}

	@Test
	public void typedEditsStayWhenTheirScreenPausesAndResumes() {
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		VideosList list = openList();
		longPress((ListView) list.findViewById(R.id.list_videos), 0, 0);
		ActivityController<VideoEdit> editScreen = nextController(list, VideoEdit.class);
		type(editScreen.get(), R.id.edittext_title, "Brazil (director's cut)");
		// Each step is paused and resumed, and its typed text must still be there afterwards.
		editScreen.pause().resume();
		assertEquals("Brazil (director's cut)", text(editScreen.get(), R.id.edittext_title));
		click(editScreen.get(), R.id.button_next);
		VideoEdit1 edit1 = next(editScreen.get(), VideoEdit1.class);
		click(edit1, R.id.button_next);
		ActivityController<VideoEdit2> detailsScreen = nextController(edit1, VideoEdit2.class);
		type(detailsScreen.get(), R.id.edittext_year, "1986");
		detailsScreen.pause().resume();
		assertEquals("1986", text(detailsScreen.get(), R.id.edittext_year));
		click(detailsScreen.get(), R.id.button_next);
		ActivityController<VideoEdit3> lastScreen = nextController(detailsScreen.get(), VideoEdit3.class);
		type(lastScreen.get(), R.id.edittext_synopsis, "The longer cut");
		lastScreen.pause().resume();
		assertEquals("The longer cut", text(lastScreen.get(), R.id.edittext_synopsis));
	}

	/** The intent as a new process gets it: its extras copied, not shared with the sender. */
	static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The parcel must be rewound to its start before it is read, or reading begins past the
		// written data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// Returns the parcel to its pool once the copy is built.
		parcel.recycle();
		return copy;
	}

	/** A copy of a 48 pixel wide picture in a file. */
	static File photo() throws IOException {
		File photo = File.createTempFile("photo", ".png");
		// createTempFile has already made an empty file, so copying without REPLACE_EXISTING would
		// fail.
		Files.copy(Paths.get("src/main/res/drawable/img_about.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return photo;
	}

	/** The device's gallery: one picture, stored at a file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test can set the file that the provider instance built by Robolectric
		 * serves; it must be set before the first query.
		 */
		static File photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row with one column, the picture's file path, whatever the query asks.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {photo.getAbsolutePath()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/**
		 * The provider only reads, so the remaining methods do nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static ImageView rowImage(ListView rows) {
		// Builds row 0 afresh, with no view to reuse, so it reflects the current data.
		return rows.getAdapter().getView(0, null, rows).findViewById(R.id.imageview_row_image);
	}

	static int width(ImageView image) {
		// Fails when the view has no drawable or the drawable is not a bitmap, which is why shown
		// checks first.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	/** The width the view shows, once a download has put the expected one there. */
	static int shown(ImageView image, int expected) {
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && width(image) == expected);
		return width(image);
	}

	/** Opens the VideoEditStar that the screen started for a result and types what is not null. */
	static VideoEditStar star(Activity from, String name, String character) {
		// Peeks and does not take the request, so returnResult can still take it from the queue
		// later.
		ShadowActivity.IntentForResult request = shadowOf(from).peekNextStartedActivityForResult();
		VideoEditStar star = start(VideoEditStar.class, request.intent);
		if (name != null) {
			type(star, R.id.edittext_name_star, name);
		}
		type(star, R.id.edittext_character_star, character);
		return star;
	}

	/** Presses the button that ends the screen, and hands its result back to the screen that asked. */
	static void returnResult(Activity to, Activity from, int button) {
		click(from, button);
		ShadowActivity.IntentForResult request = shadowOf(to).getNextStartedActivityForResult();
		// Gives the asking screen the code and intent the finished screen set.
		shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** A horizontal swipe of dx pixels over the view, through the touch listener the screen set on it. */
	static void swipe(Activity activity, int id, int dx) {
		View view = activity.findViewById(id);
		long now = SystemClock.uptimeMillis();
		View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
		// Down at (400, 300) and up 100 ms later, dx pixels across and 10 down, so the move counts
		// as horizontal. A negative dx is a swipe to the left.
		listener.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
		listener.onTouch(view, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400 + dx, 310, 0));
		idle();
	}
}
