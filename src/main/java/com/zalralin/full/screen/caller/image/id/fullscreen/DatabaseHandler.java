/*
 * SQLite helper for the "loveCaller" database, which holds three tables. bgtheme keeps the chosen
 * background and theme as text. background stores pairs of full and blurred image blobs.
 * theme_customize stores a theme image blob with background-type and foreground-colour text. Each
 * method opens the database through the helper on its own, and the Converter field decodes,
 * resizes and re-encodes image bytes before they are stored. Raising the version makes onUpgrade
 * drop all three tables and create them again empty.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database Name
	private static final String DATABASE_NAME = "loveCaller";
	// Table names
	private static final String TABLE_BGTHEME = "bgtheme";
	private static final String TABLE_BACKGROUND = "background";
	private static final String TABLE_THEME_CUSTOMIZE = "theme_customize";
	// Column names
	private static final String KEY_ID = "id";
	private static final String KEY_BACKGROUND = "background";
	private static final String KEY_THEME = "theme";
	private static final String KEY_ID_BG = "id_bg";
	private static final String KEY_BG_FULL = "id_bg_full";
	private static final String KEY_BG_BLURRED = "id_bg_blurred";
	private static final String KEY_ID_THEME = "id_theme";
	private static final String KEY_THEME_IMG = "theme_img";
	private static final String KEY_BG_TYPE = "bg_type";
	private static final String KEY_FOREG_COLOR = "fore_color";

	/**
	 * Built once per handler from the same Context and used by the insert methods to turn image
	 * bytes into Bitmaps and back.
	 */
	private Converter convert;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		convert = new Converter(context);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// creating Themes table
		tableThemes(db);
		// create Background table
		tableBackgrounds(db);
		// create theme-customize table
		tableThemeCustomize(db);
	}

	// creating Theme table method
	public void tableThemes(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY makes id an alias of the rowid, so an insert without an id gets the
		// next number, and the first row in an empty table gets 1; MainActivity reads and updates
		// row 1 and relies on this.
		String CREATE_TABLE_CONTACTS = "CREATE TABLE " + TABLE_BGTHEME + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_BACKGROUND
				+ " TEXT," + KEY_THEME + " TEXT" + ")";
		db.execSQL(CREATE_TABLE_CONTACTS);
	}

	// Creating background table method
	public void tableBackgrounds(SQLiteDatabase db) {
		// id_bg is also a rowid alias; column order id_bg, id_bg_full, id_bg_blurred fixes the
		// cursor indexes 0, 1, 2 used by "SELECT *" readers.
		String CREATE_TABLE_BACKGROUNDS = "CREATE TABLE " + TABLE_BACKGROUND
				+ "(" + KEY_ID_BG + " INTEGER PRIMARY KEY," + KEY_BG_FULL
				+ " BLOB," + KEY_BG_BLURRED + " BLOB" + ")";
		db.execSQL(CREATE_TABLE_BACKGROUNDS);
	}

	// Creating application custom Theme table method
	public void tableThemeCustomize(SQLiteDatabase db) {
		// Columns come back from "SELECT *" in this order: id_theme 0, theme_img 1, bg_type 2,
		// fore_color 3.
		String CREATE_TABLE_THEME_CUSTOMIZE = "CREATE TABLE "
				+ TABLE_THEME_CUSTOMIZE + "(" + KEY_ID_THEME
				+ " INTEGER PRIMARY KEY," + KEY_THEME_IMG + " BLOB,"
				+ KEY_BG_TYPE + " TEXT," + KEY_FOREG_COLOR + " TEXT" + ")";
		db.execSQL(CREATE_TABLE_THEME_CUSTOMIZE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BGTHEME);
		// Dropping all three tables and then calling onCreate rebuilds the schema from scratch, so
		// stored rows and images do not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BACKGROUND);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_THEME_CUSTOMIZE);
		// Create tables again
		onCreate(db);
	}

	// Adding new contact
	public void addContacts(Contact contact) {
		// Inserts one bgtheme row with an auto-assigned id and closes the connection afterwards;
		// repeated calls add new rows rather than replacing row 1.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_BACKGROUND, contact.getBackground());
		values.put(KEY_THEME, contact.getThemes());
		// Inserting Row
		db.insert(TABLE_BGTHEME, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Inserts each byte array as a theme_img row, with empty strings for bg_type and fore_color,
	 * through one compiled statement inside one transaction. If any step throws, the exception is
	 * only logged, and endTransaction then rolls back the whole batch. An empty array inserts
	 * nothing and still commits.
	 */
	public void addValuesToThemeCustomize(byte[][] obj) {
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			db.beginTransaction();
			String sql = "INSERT INTO " + TABLE_THEME_CUSTOMIZE + " ("
					+ KEY_THEME_IMG + ", " + KEY_BG_TYPE + ", "
					+ KEY_FOREG_COLOR + ")" + " VALUES (?," + " ?," + " ?)";

			SQLiteStatement statement = db.compileStatement(sql);
			for (int i = 0; i < obj.length; i++) {
				// Bindings from the previous row are cleared so each row starts clean before its
				// three values are bound.
				statement.clearBindings();
				Bitmap bmp = convert.convertToBitmap(obj[i]);
				convert.ResizeBMP(bmp, 240, 400);
				statement.bindBlob(1, obj[i]);
				statement.bindString(2, "");
				statement.bindString(3, "");
				statement.executeInsert();
			}
			statement.close();
			// Marking success before endTransaction in the finally block is what commits; an
			// exception skips this line and the transaction ends as a rollback.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception Background:", e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Stores the full image bytes as given. The blurred bytes are decoded to a Bitmap, resized,
	 * and re-encoded before insertion, then the connection is closed.
	 */
	public void addExternalBg(GetSetterBG obj) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_BG_FULL, obj.getBackground());
		Bitmap bmp = convert.convertToBitmap(obj.getBlurredBG());
		// Image Resize method of converter class declaration 240, 400 ->
		// width, height
		Bitmap image = convert.ResizeBMP(bmp, 240, 400);
		values.put(KEY_BG_BLURRED, convert.BGImageFromBmp(image));
		db.insert(TABLE_BACKGROUND, null, values); // Inserting Row
		db.close(); // Closing database connection
	}

	// Getting background count
	public int getBackgroundsCount() {
		// Counts rows in the background table by reading the cursor's row count.
		String countQuery = "SELECT  * FROM " + TABLE_BACKGROUND;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Same row-count approach as getBackgroundsCount; MainActivity treats a result of 0 as "no
	 * customised themes" and shows theme 1.
	 */
	public int getThemeCount() {
		String countQuery = "SELECT  * FROM " + TABLE_THEME_CUSTOMIZE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// Getting single contact
	Contact getContact(int id) {
		// Looks up one bgtheme row by id. The row must exist, because on an empty result getString
		// has no row to read and throws. The id text in column 0 is parsed back to int.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_BGTHEME, new String[] { KEY_ID,
				KEY_BACKGROUND, KEY_THEME }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		try {
			return new Contact(Integer.parseInt(cursor.getString(0)),
					cursor.getString(1), cursor.getString(2));
		} finally {
			cursor.close();
		}
	}

	// Getting single background
	GetSetterBG getSingleBG(int id_bg) {
		// Same lookup pattern as getContact, returning both blobs for one id_bg; a missing id
		// throws when the cursor is read.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_BACKGROUND, new String[] { KEY_ID_BG,
				KEY_BG_FULL, KEY_BG_BLURRED }, KEY_ID_BG + "=?",
				new String[] { String.valueOf(id_bg) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		try {
			return new GetSetterBG(
					Integer.parseInt(cursor.getString(0)), cursor.getBlob(1),
					cursor.getBlob(2));
		} finally {
			cursor.close();
		}
	}

	// Getting all backgrounds
	public List<GetSetterBG> getAllBackgrounds() {
		// Returns an empty list when the table has no rows, because moveToFirst is then false and
		// the loop body never runs.
		List<GetSetterBG> bgList = new ArrayList<GetSetterBG>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_BACKGROUND;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				GetSetterBG bg = new GetSetterBG();
				bg.setID(Integer.parseInt(cursor.getString(0)));
				// Index 2 is id_bg_blurred, so each returned object carries the blurred image in
				// its background field, and its blurred field stays null.
				bg.setBackground(cursor.getBlob(2));
				// Adding background to list
				bgList.add(bg);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// return background list
		return bgList;
	}

	/**
	 * Only the id and theme image (index 1) are filled; background type and foreground colour stay
	 * null in every returned object.
	 */
	public List<GetSetterTheme> getAllThemes() {
		List<GetSetterTheme> themeList = new ArrayList<GetSetterTheme>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_THEME_CUSTOMIZE;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				GetSetterTheme theme = new GetSetterTheme();
				theme.setID(Integer.parseInt(cursor.getString(0)));
				theme.setAppTheme(cursor.getBlob(1));
				// Adding theme to list
				themeList.add(theme);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// return theme list
		return themeList;
	}

	// Updating single contact
	public int updateContact(Contact contact, int id) {
		// Returns how many rows changed, which is 0 if no row has that id; unlike the insert
		// methods, the connection is left open.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_BACKGROUND, contact.getBackground());
		values.put(KEY_THEME, contact.getThemes());
		// updating row
		return db.update(TABLE_BGTHEME, values, KEY_ID + " = ?",
				new String[] { String.valueOf(id) });
	}
}
