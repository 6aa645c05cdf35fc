/*
 * Runs the add wizard against MovieDbServer, a local HTTP server started on port 80 from films.txt
 * before each test and stopped after it. The tests cover searching by title, picking a result,
 * carrying the fetched fields into the editor and the database, and reporting failed or empty
 * searches. Steps that wait on the network poll with waitFor until a condition holds. searchFor
 * detects the results dialog by comparing the latest dialog with the one seen before the search.
 */
package com.ixdarel.videolibrary;

import static com.ixdarel.videolibrary.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import moviedb.MovieDbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The wizard against the movie database's stand-in, which the test JVM's hosts file puts here. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
	/**
	 * Shared by setup and teardown; one test also stops it partway through to make requests fail.
	 */
	private HttpServer mServer;

	@Before
	public void startMovieDatabase() throws Exception {
		mServer = MovieDbServer.start(80, "stubs/moviedb/films.txt");
	}

	@After
	public void stopMovieDatabase() {
		mServer.stop(0);
	}

	@Test
	public void addVideoFromTheMovieDatabase() {
		VideosList list = openList();
		// Choice 1 of the insert dialog opens the wizard.
		VideoAddWizard wizard = add(list, 1, VideoAddWizard.class);
		click(wizard, R.id.button_load_wizard);
		// With an empty title, Load gives the title error toast.
		assertEquals(string(R.string.error_title), toast());

		ListView results = (ListView) shadowOf(searchFor(wizard, "alien")).getView();
		// "alien" matches both Alien and Aliens, because the server matches any title containing
		// the text, ignoring case.
		assertEquals(2, results.getAdapter().getCount());
		View second = results.getAdapter().getView(1, null, results);
		assertEquals("Aliens", text(second, R.id.textview_wizard_title));
		assertEquals("1986", text(second, R.id.textview_wizard_year));

		tapRow(results, 0);
		final View ok = wizard.findViewById(R.id.button_ok_wizard);
		// The OK button only becomes visible once the chosen film's details have loaded.
		waitFor(() -> ok.getVisibility() == View.VISIBLE);
		assertEquals("Alien", text(wizard, R.id.edittext_title_wizard));
		click(wizard, R.id.button_ok_wizard);
		VideoEdit edit = next(wizard, VideoEdit.class);
		assertEquals("Ridley Scott", text(edit, R.id.edittext_director));
		// Several writers are joined with ", " into one field.
		assertEquals("Dan O'Bannon, Ronald Shusett", text(edit, R.id.edittext_writer));
		assertEquals("Brandywine Productions", text(edit, R.id.edittext_company));
		click(edit, R.id.button_next);
		VideoEdit1 edit1 = next(edit, VideoEdit1.class);
		assertEquals(3, ((ListView) edit1.findViewById(R.id.listview_stars)).getAdapter().getCount());
		list = next(finish(edit1), VideosList.class);
		assertEquals(Arrays.asList("Alien"), titles((ListView) list.findViewById(R.id.list_videos)));

		Cursor c = new DbAdapter(RuntimeEnvironment.getApplication()).open().fetchAllVideos();
		c.moveToFirst();
		assertEquals("Science Fiction", c.getString(c.getColumnIndexOrThrow("genre")));
		assertEquals(1979, c.getInt(c.getColumnIndexOrThrow("year")));
		assertEquals("United Kingdom", c.getString(c.getColumnIndexOrThrow("country")));
		assertEquals("English", c.getString(c.getColumnIndexOrThrow("language")));
		assertEquals("Alien", c.getString(c.getColumnIndexOrThrow("originaltitle")));
		assertEquals(117, c.getInt(c.getColumnIndexOrThrow("runtime")));
		assertEquals("The crew of a commercial spacecraft meets a deadly life form.", c.getString(c.getColumnIndexOrThrow("synopsis")));
		// Compared with a tolerance because the rating is read back as a float.
		assertEquals(4.05f, c.getFloat(c.getColumnIndexOrThrow("rating")), 0.001);
		assertEquals("https://image.tmdb.org/t/p/original/alien.jpg", c.getString(c.getColumnIndexOrThrow("imgroute")));
		assertEquals(1, c.getInt(c.getColumnIndexOrThrow("url")));
		assertEquals("Sigourney Weaver,Tom Skerritt,John Hurt,", c.getString(c.getColumnIndexOrThrow("stars")));
		assertEquals("Ellen Ripley,Dallas,Kane,", c.getString(c.getColumnIndexOrThrow("starscharacters")));
		// One mark per star, in cast order, comma-terminated like the names in the stars column.
		assertEquals("1,-1,1,", c.getString(c.getColumnIndexOrThrow("starsurl")));
	}

	@Test
	public void titleWithNoMatchShowsTheError() {
		VideoAddWizard wizard = add(openList(), 1, VideoAddWizard.class);
		click(wizard, R.id.button_cancel_wizard);
		wizard = add(next(wizard, VideosList.class), 1, VideoAddWizard.class);
		// The dialog is captured before Load so the test can later show that no new results dialog
		// appeared.
		final AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		type(wizard, R.id.edittext_title_wizard, "Nothing like it");
		click(wizard, R.id.button_load_wizard);
		// A title with no matches gives the load error toast instead of a results dialog.
		waitFor(() -> string(R.string.error_load_api).equals(toast()));
		assertEquals(chooser, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void movieWithoutACompanyStillLoads() {
		VideoAddWizard wizard = add(openList(), 1, VideoAddWizard.class);
		tapRow((ListView) shadowOf(searchFor(wizard, "short walk")).getView(), 0);
		final View ok = wizard.findViewById(R.id.button_ok_wizard);
		waitFor(() -> ok.getVisibility() == View.VISIBLE);
		click(wizard, R.id.button_ok_wizard);
		VideoEdit edit = next(wizard, VideoEdit.class);
		assertEquals("The Short Walk", text(edit, R.id.edittext_title));
		// A film with no company gives an empty company field instead of failing the load.
		assertEquals("", text(edit, R.id.edittext_company));
	}

	@Test
	public void failedRequestsAreReportedAndDropEarlierResults() {
		VideoAddWizard wizard = add(openList(), 1, VideoAddWizard.class);
		AlertDialog chooser = searchFor(wizard, "alien");
		// With the server down, the details request for the picked row fails: the error toast
		// shows and the progress bar is hidden again.
		mServer.stop(0);
		tapRow((ListView) shadowOf(chooser).getView(), 0);
		waitFor(() -> string(R.string.error_load_api).equals(toast()));
		assertEquals(View.INVISIBLE, wizard.findViewById(R.id.progressBar_video_add_wizard_loading).getVisibility());
		click(wizard, R.id.button_load_wizard);
		// A new search with the server still down shows a different error, and no dialog replaces
		// the earlier results.
		waitFor(() -> "Error movie database".equals(toast()));
		assertEquals(chooser, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Types the title, presses Load and waits for the dialog that lists what the search found. */
	static AlertDialog searchFor(VideoAddWizard wizard, String title) {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		type(wizard, R.id.edittext_title_wizard, title);
		click(wizard, R.id.button_load_wizard);
		// Waits until a dialog other than the one seen before Load appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
