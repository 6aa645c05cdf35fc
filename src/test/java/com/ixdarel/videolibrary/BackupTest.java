/*
 * Robolectric tests of backup and restore, driven through the options dialog of VideosList by the
 * Driver helpers. Row 2 writes the backup file to external storage, row 3 reads it back after a
 * confirm dialog, and row 4 deletes every video after a confirm dialog. The tests check the
 * toasts, the file's lines and the rows the list shows.
 */
package com.ixdarel.videolibrary;

import static com.ixdarel.videolibrary.Driver.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	@Test
	public void writeDeleteAllAndRestoreBringsTheVideosBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		store("Alien", 1979, 5f, "Horror", "VHS");
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		// The two-line synopsis checks how a line break inside a field is written and read back.
		db.createVideo("Cube", "*", "*", "", "", "", "", "*", 0, "*", 3f, "Horror", 1997, "*", "*", "*", 90,
				"Six strangers wake up.\nNone knows why.", "DVD");
		VideosList list = openList();
		ListView rows = list.findViewById(R.id.list_videos);
		option(list, R.id.button_options, 2);
		assertEquals(string(R.string.ok_backup_write), toast());
		List<String> lines = Files.readAllLines(
				new File(Environment.getExternalStorageDirectory(), "videolibrary_backup.txt").toPath());
		// The first line holds the video count and each video takes 19 lines after it: 1 + 3 × 19
		// = 58. The Cube synopsis does not add a line, so its line break is not written as one.
		assertEquals(1 + 3 * 19, lines.size());
		assertEquals(Arrays.asList("3", "Brazil", "Director", "Writer", "Company", "Ann,", "*,", "-1,", "Hero,", "Comedy",
				"1985", "Country", "Language", "Brazil", "100", "Synopsis", "DVD", "4.5", "*", "0"), lines.subList(0, 20));

		option(list, R.id.button_options, 4);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.INVISIBLE, rows.getVisibility());
		option(list, R.id.button_options, 2);
		// With every video deleted, writing a backup shows an error instead of a file.
		assertEquals(string(R.string.error_backup_no_videos), toast());
		option(list, R.id.button_options, 3);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.ok_backup_read), toast());
		assertEquals(Arrays.asList("Alien", "Brazil", "Cube"), titles(rows));
		Cursor c = db.fetchAllVideosOrderedByTitle();
		// Ordered by title the rows are Alien, Brazil, Cube, so the last row is Cube, whose line
		// break comes back as a space.
		c.moveToLast();
		assertEquals("Six strangers wake up. None knows why.", c.getString(c.getColumnIndexOrThrow("synopsis")));
	}

	@Test
	public void backupErrors() throws Exception {
		VideosList list = openList();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, both write and read stop at the storage error; the read shows no
		// confirm dialog.
		option(list, R.id.button_options, 2);
		assertEquals(string(R.string.error_sdcard_mounted), toast());
		option(list, R.id.button_options, 3);
		assertEquals(string(R.string.error_sdcard_mounted), toast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		option(list, R.id.button_options, 3);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.error_backup_no_exists), toast());

		store("Brazil", 1985, 4.5f, "Comedy", "DVD");
		// The count promises one video, but only two of its fields follow.
		Files.write(new File(Environment.getExternalStorageDirectory(), "videolibrary_backup.txt").toPath(),
				Arrays.asList("1", "Alien", "Ridley Scott"));
		option(list, R.id.button_options, 3);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.error_backup_read), toast());
		// Brazil is still the only row after the failed restore.
		option(list, R.id.button_options, 0);
		assertEquals(Arrays.asList("Brazil"), titles((ListView) list.findViewById(R.id.list_videos)));
	}
}
