/*
 * Stores the video catalogue in one SQLite table and exposes insert, update, delete and query
 * calls on it. open() must run before any other call, because every operation goes through mDb,
 * which only open() sets; close() ends that session. The nested helper creates the table the first
 * time the database file is opened and, when the version number rises, drops and recreates it.
 * Inserts and updates each come in a short form that writes NULL into eight optional columns and a
 * long form that sets them. Every fetch returns the same 28 columns, differing only in ordering or
 * filter.
 */
package com.ixdarel.videolibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbAdapter {

	/**
	 * Each KEY_ constant is a column name used in ContentValues and projections; it must match the
	 * column spelled in DATABASE_CREATE, or inserts and queries naming it fail with an
	 * unknown-column error.
	 */
	public static final String KEY_TITLE  = "title";

	public static final String KEY_DIRECTOR      = "director";
	public static final String KEY_WRITER   = "writer";

	public static final String KEY_STARS = "stars";

	public static final String KEY_STARS_ID     = "starsid";
	public static final String KEY_STARS_IMAGES      = "starsimages";
	public static final String KEY_STARS_URL      = "starsurl";
	public static final String KEY_STARS_CHARACTERS      = "starscharacters";
	
	public static final String KEY_IMG_ROUTE = "imgroute";
	public static final String KEY_URL     = "url";
	
	public static final String KEY_COMPANY = "company";

	public static final String KEY_RATING = "rating";

	public static final String KEY_GENRE = "genre";
	
	public static final String KEY_YEAR = "year";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_ORIGINAL_TITLE = "originaltitle";
	public static final String KEY_RUNTIME = "runtime";
	
	public static final String KEY_SYNOPSIS = "synopsis";
		
	public static final String KEY_FORMAT = "format";
	public static final String KEY_MUSIC = "music";
	public static final String KEY_PHOTOGRAPHY = "photography";
	public static final String KEY_COMMENTS = "comments";
	public static final String KEY_AWARDS = "awards";
	public static final String KEY_TRAILER = "trailer";
	public static final String KEY_REVIEWS = "reviews";
	public static final String KEY_COLOR = "color";
	public static final String KEY_KEYWORDS = "keywords";

	/**
	 * Primary key with autoincrement, so ids of deleted rows are not handed out again; the name
	 * _id is the one Android's CursorAdapter looks for.
	 */
	public static final String KEY_ROWID     = "_id";
	
	/**
	 * The same table name also appears as a literal inside DATABASE_CREATE and in onUpgrade, so
	 * renaming the table means changing all three places.
	 */
	private static final String DATABASE_TABLE = "videos5";

	/**
	 * Both stay null until open() runs, so calling any data method first throws a
	 * NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already hold the
	 * database, which here wipes every stored video.
	 */
	private static final int DATABASE_VERSION = 2;

	private final Context mCtx;

	/**
	 * Creates or upgrades the database file the first time a readable or writable database is
	 * requested from it.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet, so later changes to DATABASE_CREATE
		 * reach existing installs only through a version bump.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * No migration is done: going from version 1 to 2 drops the table with all its rows and
		 * builds an empty one.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// IF EXISTS keeps this from failing when the table was never created.
			db.execSQL("DROP TABLE IF EXISTS videos5");

			onCreate(db);

		}
	}

	/**
	 * File name of the database in the app's private storage; changing it starts a fresh, empty
	 * database and leaves the old file behind.
	 */
	private static final String DATABASE_NAME = "data5";


	/**
	 * The first seven data columns after _id are NOT NULL, so an insert with a null title,
	 * director, writer, stars, starsimages, starsurl or starscharacters is rejected and insert()
	 * returns -1; every other column may hold NULL.
	 */
	private static final String DATABASE_CREATE =

			"create table videos5 (_id integer primary key autoincrement, "
					+ "title text not null, director text not null, "
					+ "writer text not null, stars text not null, " 
					+ "starsimages text not null, starsurl string not null, starscharacters text not null, "
					+ "imgroute text, url integer, company text, " + "rating real, genre text, year integer, " +
							"country text, language text, originaltitle text, runtime integer, "
					+ "synopsis text, music text, photography text, comments text, "
					+ "awards text, trailer text, reviews text, "
					+ "format text, " 
					+ "color text, "
					+ "keywords text);"; 
	
	/**
	 * Only keeps the context; no database work happens until open().
	 */
	public DbAdapter(Context ctx) {

		this.mCtx = ctx;
	}

	/**
	 * getWritableDatabase may run onCreate or onUpgrade on this call and throws SQLException if
	 * the file cannot be opened; returning this lets callers chain new DbAdapter(ctx).open().
	 */
	public DbAdapter open() throws SQLException {

		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * After this, mDb no longer works until open() is called again.
	 */
	public void close() {

		mDbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 if the insert failed, for example because a NOT NULL column
	 * got null.
	 */
	public long createVideo(String title, String director, String writer,
			String stars, String stars_images, String starsUrl, String starsCharacters, 
			String img_route, int url, String company, 
			float rating, String genre, int year,
			String country, String language, String original_title, 
			int runtime, String synopsis, String format) {

			// For example rating 7.5f is stored in the REAL column and url, an int, in the INTEGER
			// column.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_TITLE, title);
			initialValues.put(KEY_DIRECTOR, director);
			initialValues.put(KEY_WRITER, writer);
			initialValues.put(KEY_STARS, stars);
			initialValues.put(KEY_STARS_IMAGES, stars_images);
			initialValues.put(KEY_STARS_URL, starsUrl);
			initialValues.put(KEY_STARS_CHARACTERS, starsCharacters);
			initialValues.put(KEY_IMG_ROUTE, img_route);
			initialValues.put(KEY_URL, url);
			initialValues.put(KEY_COMPANY, company);
			initialValues.put(KEY_RATING, rating);
			initialValues.put(KEY_GENRE, genre);
			initialValues.put(KEY_YEAR, year);
			initialValues.put(KEY_COUNTRY, country);
			initialValues.put(KEY_LANGUAGE, language);
			initialValues.put(KEY_ORIGINAL_TITLE, original_title);
			initialValues.put(KEY_RUNTIME, runtime);
			initialValues.put(KEY_SYNOPSIS, synopsis);
			initialValues.put(KEY_FORMAT, format);
			// The eight optional columns are set to NULL explicitly, so a new row never carries
			// values for them from this form.
			initialValues.putNull(KEY_MUSIC);
			initialValues.putNull(KEY_PHOTOGRAPHY);
			initialValues.putNull(KEY_COMMENTS);
			initialValues.putNull(KEY_AWARDS);
			initialValues.putNull(KEY_TRAILER);
			initialValues.putNull(KEY_REVIEWS);
			initialValues.putNull(KEY_COLOR);
			initialValues.putNull(KEY_KEYWORDS);

			return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * Same as the short form but fills all 27 data columns; any of the last eight may still be
	 * null.
	 */
	public long createVideo(String title, String director, String writer,
			String stars, String stars_images, String starsurl, String starscharacters,
			String img_route, int url, String company, 
			float rating, String genre, int year,
			String country, String language, String original_title, 
			int runtime, String synopsis, String format, 
			String music, String photography, String comments, String awards, String trailer, String reviews,
			String color, String keywords) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_DIRECTOR, director);
		initialValues.put(KEY_WRITER, writer);
		initialValues.put(KEY_STARS, stars);
		initialValues.put(KEY_STARS_IMAGES, stars_images);
		initialValues.put(KEY_STARS_URL, starsurl);
		initialValues.put(KEY_STARS_CHARACTERS, starscharacters);
		initialValues.put(KEY_IMG_ROUTE, img_route);
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_COMPANY, company);
		initialValues.put(KEY_RATING, rating);
		initialValues.put(KEY_GENRE, genre);
		initialValues.put(KEY_YEAR, year);
		initialValues.put(KEY_COUNTRY, country);
		initialValues.put(KEY_LANGUAGE, language);
		initialValues.put(KEY_ORIGINAL_TITLE, original_title);
		initialValues.put(KEY_RUNTIME, runtime);
		initialValues.put(KEY_SYNOPSIS, synopsis);
		initialValues.put(KEY_FORMAT, format);
		initialValues.put(KEY_MUSIC, music);
		initialValues.put(KEY_PHOTOGRAPHY, photography);
		initialValues.put(KEY_COMMENTS, comments);
		initialValues.put(KEY_AWARDS, awards);
		initialValues.put(KEY_TRAILER, trailer);
		initialValues.put(KEY_REVIEWS, reviews);
		initialValues.put(KEY_COLOR, color);
		initialValues.put(KEY_KEYWORDS, keywords);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * rowId is concatenated straight into the where clause, giving for example "_id=5"; the result
	 * is true only if at least one row was removed, so a missing id returns false.
	 */
	public boolean deleteVideo(long rowId) {

		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * No ORDER BY, so rows come back in whatever order SQLite scans them; the cursor starts before
	 * the first row and the caller must move it and close it.
	 */
	public Cursor fetchAllVideos() {

		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE,
				KEY_DIRECTOR, KEY_WRITER, KEY_STARS, KEY_STARS_IMAGES, KEY_STARS_URL, KEY_STARS_CHARACTERS,
				KEY_IMG_ROUTE, KEY_URL, KEY_COMPANY, KEY_RATING, KEY_GENRE,
				KEY_YEAR, KEY_COUNTRY, KEY_LANGUAGE, KEY_ORIGINAL_TITLE, KEY_RUNTIME,
				KEY_SYNOPSIS, 
				KEY_FORMAT, 
				KEY_MUSIC, KEY_PHOTOGRAPHY, KEY_COMMENTS, KEY_AWARDS, KEY_TRAILER, KEY_REVIEWS,
				KEY_COLOR, KEY_KEYWORDS}, 
				
				null, null,	null, null, null);
	}
	
	/**
	 * COLLATE NOCASE compares titles ignoring ASCII case, so "alien" and "Alien" sort next to each
	 * other; with no direction given the order is ascending, the same as the Asc variant.
	 */
	public Cursor fetchAllVideosOrderedByTitle() {

		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE,
				KEY_DIRECTOR, KEY_WRITER, KEY_STARS, KEY_STARS_IMAGES, KEY_STARS_URL, KEY_STARS_CHARACTERS,
				KEY_IMG_ROUTE, KEY_URL, KEY_COMPANY, KEY_RATING, KEY_GENRE,
				KEY_YEAR, KEY_COUNTRY, KEY_LANGUAGE, KEY_ORIGINAL_TITLE, KEY_RUNTIME,
				KEY_SYNOPSIS, 
				KEY_FORMAT, 
				KEY_MUSIC, KEY_PHOTOGRAPHY, KEY_COMMENTS, KEY_AWARDS, KEY_TRAILER, KEY_REVIEWS,
				KEY_COLOR, KEY_KEYWORDS}, 
				
				null, null,	null, null, KEY_TITLE + " COLLATE NOCASE");
	}
	
	public Cursor fetchAllVideosOrderedByTitleAsc() {

		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE,
				KEY_DIRECTOR, KEY_WRITER, KEY_STARS, KEY_STARS_IMAGES, KEY_STARS_URL, KEY_STARS_CHARACTERS,
				KEY_IMG_ROUTE, KEY_URL, KEY_COMPANY, KEY_RATING, KEY_GENRE,
				KEY_YEAR, KEY_COUNTRY, KEY_LANGUAGE, KEY_ORIGINAL_TITLE, KEY_RUNTIME,
				KEY_SYNOPSIS, 
				KEY_FORMAT, 
				KEY_MUSIC, KEY_PHOTOGRAPHY, KEY_COMMENTS, KEY_AWARDS, KEY_TRAILER, KEY_REVIEWS,
				KEY_COLOR, KEY_KEYWORDS}, 
				
				null, null,	null, null, KEY_TITLE + " COLLATE NOCASE ASC");
	}
	
	public Cursor fetchAllVideosOrderedByTitleDesc() {

		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE,
				KEY_DIRECTOR, KEY_WRITER, KEY_STARS, KEY_STARS_IMAGES, KEY_STARS_URL, KEY_STARS_CHARACTERS,
				KEY_IMG_ROUTE, KEY_URL, KEY_COMPANY, KEY_RATING, KEY_GENRE,
				KEY_YEAR, KEY_COUNTRY, KEY_LANGUAGE, KEY_ORIGINAL_TITLE, KEY_RUNTIME,
				KEY_SYNOPSIS, 
				KEY_FORMAT, 
				KEY_MUSIC, KEY_PHOTOGRAPHY, KEY_COMMENTS, KEY_AWARDS, KEY_TRAILER, KEY_REVIEWS,
				KEY_COLOR, KEY_KEYWORDS}, 
				
				null, null,	null, null, KEY_TITLE + " COLLATE NOCASE DESC");
	}
	
	/**
	 * In SQLite NULL sorts before any number, so rows with no year come first here and last in the
	 * Desc variant.
	 */
	public Cursor fetchAllVideosOrderedByYearAsc() {

		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE,
				KEY_DIRECTOR, KEY_WRITER, KEY_STARS, KEY_STARS_IMAGES, KEY_STARS_URL, KEY_STARS_CHARACTERS,
				KEY_IMG_ROUTE, KEY_URL, KEY_COMPANY, KEY_RATING, KEY_GENRE,
				KEY_YEAR, KEY_COUNTRY, KEY_LANGUAGE, KEY_ORIGINAL_TITLE, KEY_RUNTIME,
				KEY_SYNOPSIS, 
				KEY_FORMAT, 
				KEY_MUSIC, KEY_PHOTOGRAPHY, KEY_COMMENTS, KEY_AWARDS, KEY_TRAILER, KEY_REVIEWS,
				KEY_COLOR, KEY_KEYWORDS}, 
				
				null, null,	null, null, KEY_YEAR + " ASC");
	}
	
	public Cursor fetchAllVideosOrderedByYearDesc() {

		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE,
				KEY_DIRECTOR, KEY_WRITER, KEY_STARS, KEY_STARS_IMAGES, KEY_STARS_URL, KEY_STARS_CHARACTERS,
				KEY_IMG_ROUTE, KEY_URL, KEY_COMPANY, KEY_RATING, KEY_GENRE,
				KEY_YEAR, KEY_COUNTRY, KEY_LANGUAGE, KEY_ORIGINAL_TITLE, KEY_RUNTIME,
				KEY_SYNOPSIS, 
				KEY_FORMAT, 
				KEY_MUSIC, KEY_PHOTOGRAPHY, KEY_COMMENTS, KEY_AWARDS, KEY_TRAILER, KEY_REVIEWS,
				KEY_COLOR, KEY_KEYWORDS}, 
				
				null, null,	null, null, KEY_YEAR + " DESC");
	}
	
	/**
	 * The cast makes the sort compare values as numbers, so 9.5 comes before 10 whatever storage
	 * class a value ended up with.
	 */
	public Cursor fetchAllVideosOrderedByRatingAsc() {

		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE,
				KEY_DIRECTOR, KEY_WRITER, KEY_STARS, KEY_STARS_IMAGES, KEY_STARS_URL, KEY_STARS_CHARACTERS,
				KEY_IMG_ROUTE, KEY_URL, KEY_COMPANY, KEY_RATING, KEY_GENRE,
				KEY_YEAR, KEY_COUNTRY, KEY_LANGUAGE, KEY_ORIGINAL_TITLE, KEY_RUNTIME,
				KEY_SYNOPSIS, 
				KEY_FORMAT, 
				KEY_MUSIC, KEY_PHOTOGRAPHY, KEY_COMMENTS, KEY_AWARDS, KEY_TRAILER, KEY_REVIEWS,
				KEY_COLOR, KEY_KEYWORDS}, 
				
				null, null,	null, null, "CAST ("+ KEY_RATING + " AS REAL)" + " ASC");
	}
	
	public Cursor fetchAllVideosOrderedByRatingDesc() {

		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE,
				KEY_DIRECTOR, KEY_WRITER, KEY_STARS, KEY_STARS_IMAGES, KEY_STARS_URL, KEY_STARS_CHARACTERS,
				KEY_IMG_ROUTE, KEY_URL, KEY_COMPANY, KEY_RATING, KEY_GENRE,
				KEY_YEAR, KEY_COUNTRY, KEY_LANGUAGE, KEY_ORIGINAL_TITLE, KEY_RUNTIME,
				KEY_SYNOPSIS, 
				KEY_FORMAT, 
				KEY_MUSIC, KEY_PHOTOGRAPHY, KEY_COMMENTS, KEY_AWARDS, KEY_TRAILER, KEY_REVIEWS,
				KEY_COLOR, KEY_KEYWORDS}, 
				
				null, null,	null, null, "CAST ("+ KEY_RATING + " AS REAL)" + " DESC");
	}

	/**
	 * Passing true requests DISTINCT; since _id is unique the filter yields at most one row.
	 */
	public Cursor fetchVideo(long rowId) throws SQLException {

		Cursor mCursor =

			mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,
					KEY_TITLE,  KEY_DIRECTOR, KEY_WRITER,
					KEY_STARS, KEY_STARS_IMAGES, KEY_STARS_URL, KEY_STARS_CHARACTERS, KEY_IMG_ROUTE, KEY_URL, 
					KEY_COMPANY, KEY_RATING, KEY_GENRE, KEY_YEAR, KEY_COUNTRY,
					KEY_LANGUAGE, KEY_ORIGINAL_TITLE, KEY_RUNTIME, KEY_SYNOPSIS, KEY_FORMAT,
					KEY_MUSIC, KEY_PHOTOGRAPHY,
					KEY_COMMENTS, KEY_AWARDS, KEY_TRAILER, KEY_REVIEWS, KEY_COLOR, KEY_KEYWORDS},
					
					KEY_ROWID + "=" + rowId, null,
					
					null, null, null, null);
		
		// moveToFirst lets the caller read columns at once; if no row has this id the cursor is
		// empty, moveToFirst returns false, and reading a column would fail, so callers should
		// check getCount().
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Returns true if a row with this id was changed; this form also sets the eight optional
	 * columns to NULL, so using it on a row that had music, awards or keywords erases them.
	 */
	public boolean updateVideo(long rowId, String title, String director, String writer,
			String stars, String stars_images, String starsurl, String starscharacters,
			String img_route, int url, String company, 
			float rating, String genre, int year,
			String country, String language, String original_title, 
			int runtime, String synopsis, String format) { 

		ContentValues args = new ContentValues();
		args.put(KEY_TITLE, title);
		args.put(KEY_DIRECTOR, director);
		args.put(KEY_WRITER, writer);
		args.put(KEY_STARS, stars);
		args.put(KEY_STARS_IMAGES, stars_images);
		args.put(KEY_STARS_URL, starsurl);
		args.put(KEY_STARS_CHARACTERS, starscharacters);
		args.put(KEY_IMG_ROUTE, img_route);
		args.put(KEY_URL, url);
		args.put(KEY_COMPANY, company);
		args.put(KEY_RATING, rating);
		args.put(KEY_GENRE, genre);
		args.put(KEY_YEAR, year);
		args.put(KEY_COUNTRY, country);
		args.put(KEY_LANGUAGE, language);
		args.put(KEY_ORIGINAL_TITLE, original_title);
		args.put(KEY_RUNTIME, runtime);
		args.put(KEY_SYNOPSIS, synopsis);
		args.put(KEY_FORMAT, format);
		args.putNull(KEY_MUSIC);
		args.putNull(KEY_PHOTOGRAPHY);
		args.putNull(KEY_COMMENTS);
		args.putNull(KEY_AWARDS);
		args.putNull(KEY_TRAILER);
		args.putNull(KEY_REVIEWS);
		args.putNull(KEY_COLOR);
		args.putNull(KEY_KEYWORDS);

		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Overwrites all 27 data columns of the row with the given values; returns false when no row
	 * has this id.
	 */
	public boolean updateVideo(long rowId, String title, String director, String writer,
			String stars, String stars_images,	String starsurl, String starscharacters,
			String img_route, int url, 
			String company, float rating, String genre, int year,
			String country, String language, String original_title, 
			int runtime, String synopsis, String format,
			String music, String photography, String comments, String awards, String trailer, String reviews, 
			String color, String keywords) { 

		ContentValues args = new ContentValues();
		args.put(KEY_TITLE, title);
		args.put(KEY_DIRECTOR, director);
		args.put(KEY_WRITER, writer);
		args.put(KEY_STARS, stars);
		args.put(KEY_STARS_IMAGES, stars_images);
		args.put(KEY_STARS_URL, starsurl);
		args.put(KEY_STARS_CHARACTERS, starscharacters);
		args.put(KEY_IMG_ROUTE, img_route);
		args.put(KEY_URL, url);
		args.put(KEY_COMPANY, company);
		args.put(KEY_RATING, rating);
		args.put(KEY_GENRE, genre);
		args.put(KEY_YEAR, year);
		args.put(KEY_COUNTRY, country);
		args.put(KEY_LANGUAGE, language);
		args.put(KEY_ORIGINAL_TITLE, original_title);
		args.put(KEY_RUNTIME, runtime);
		args.put(KEY_SYNOPSIS, synopsis);
		args.put(KEY_FORMAT, format);
		args.put(KEY_MUSIC, music);
		args.put(KEY_PHOTOGRAPHY, photography);
		args.put(KEY_COMMENTS, comments);
		args.put(KEY_AWARDS, awards);
		args.put(KEY_TRAILER, trailer);
		args.put(KEY_REVIEWS, reviews);
		args.put(KEY_COLOR, color);
		args.put(KEY_KEYWORDS, keywords);

		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	
	// Se borra todo.
	public int deleteAll() {

		// A null where clause matches every row; the table and its autoincrement counter remain,
		// so new ids keep counting from the last one used; the return value is the count delete()
		// reports.
		return mDb.delete(DATABASE_TABLE, null , null);

	}

	// A restore runs inside one transaction, so a file that fails halfway leaves the videos as
	// they were: the changes are kept only if setTransactionSuccessful was called before
	// endTransaction.
	public void beginTransaction() {
		// Until endTransaction runs, every insert or delete made through this adapter belongs to
		// the open transaction.
		mDb.beginTransaction();
	}

	public void setTransactionSuccessful() {
		// Should be the last step of the work; further database calls between this and
		// endTransaction still join the transaction.
		mDb.setTransactionSuccessful();
	}

	public void endTransaction() {
		// Must be called once for each beginTransaction, also when the restore throws, or the
		// database stays inside the open transaction.
		mDb.endTransaction();
	}

}
