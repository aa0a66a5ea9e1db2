package com.SolteTor.KJTouchR;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Singleton helper that copies the bundled songs.db asset into the app's databases directory on
 * first use. All queries run against that copy. Each query method opens its own connection and
 * closes it before returning.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper mInstance = null;
	private static String DB_PATH = "/data/data/com.SolteTor.KJTouchR/databases/";
	private static String DB_NAME = "songs.db";// Database name
	private static String DB_NAME_ASSET = "songs.db";// Database name
	private SQLiteDatabase mDataBase;
	private final Context mContext;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);// 1 is the database version
		this.mContext = context;
	}
	
	/**
	 * Returns the one shared instance, keeping the Context from the first call. The existence
	 * check runs on every call, not just the first, so each call opens and closes the database
	 * file once.
	 */
	public static synchronized DatabaseHelper getHelper(Context context)
	{
		if (mInstance == null) 
			mInstance = new DatabaseHelper(context);
		try {
			// A failed copy throws an Error, which is not an IOException. It passes this catch and
			// reaches the caller.
			mInstance.createEmptyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("myapp", "error="+e);
		}
		return mInstance;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createEmptyDataBase() throws IOException {

		boolean dbExist = checkDataBaseExists();
		if (dbExist) {
			// do nothing - database already exist
			Log.v("myapp","db exists. do nothing ...");
		} else {
			// By calling this method an empty database will be created into the default system path
			// of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase().close();
			try {
				copyDataBaseFromAsset();
				Log.v("myapp", "copyDataBaseFromAsset done");

			} catch (IOException e) {
				Log.v("myapp","Error copying database: " + e);
				throw new Error("Error copying database: " + e.getMessage());
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBaseExists() {

		SQLiteDatabase checkDb = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			// Any SQLiteException, whether the file is missing or cannot be opened, counts as "no
			// database". That leads to the asset being copied over it.
			checkDb = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			Log.v("myapp","checkDataBaseExists = error openDatabase = "+e);
		}

		if (checkDb != null) {
			checkDb.close();
		}

		return (checkDb != null) ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring a byte stream.
	 * */
	private void copyDataBaseFromAsset() throws IOException {

		// Path to the just created empty db
		String outFileName;

		// if no directory
		File dir = new File(DB_PATH);
		if(!dir.exists())
		{
			// mkdir creates only the last path level, so the parent directories must already
			// exist.
			dir.mkdir();// Make the empty directory if it does not exist
			Log.v("myapp","Database Path does not exist. Creating now ... "+DB_PATH);
		}

		Log.v("myapp","Copying DB from Assets folder");
		// Open your local database as the input stream
		InputStream mInput = mContext.getAssets().open(DB_NAME_ASSET);
		outFileName = DB_PATH + DB_NAME;
		Log.v("myapp","FileOutputStream: "+outFileName);

		//Open the empty db as the output stream
		OutputStream mOutput = new FileOutputStream(outFileName);

		//transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int size;
		// read returns -1 at end of stream, which ends the loop.
		while ((size = mInput.read(buffer)) > 0) {
			mOutput.write(buffer, 0, size);
		}

		//Close the streams
		mOutput.flush();
		mOutput.close();
		mInput.close();
		Log.v("myapp","Copying Done...");

	}

	public SQLiteDatabase openDataBase() throws SQLException {

		//Open the database
		String myPath = DB_PATH + DB_NAME;	    
		// With CREATE_IF_NECESSARY, a missing file gives a new empty database rather than an
		// exception. Each call replaces mDataBase, so close() reaches only the latest connection.
		mDataBase =  SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.CREATE_IF_NECESSARY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return mDataBase;
	}

	@Override
	public synchronized void close() {

		if(mDataBase != null)
			mDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	public void addFavorite(String reqnum)
	{
		SQLiteDatabase db = mInstance.openDataBase();
		// rawQuery runs the statement lazily. moveToNext is what actually executes the insert, so
		// it must stay before close.
		Cursor cursor = db.rawQuery("INSERT INTO favorite (reqnum) VALUES (?)" , new String[] { reqnum });
		cursor.moveToNext();
		cursor.close();
		db.close();
	}
	public void deleteFavorite(String reqnum)
	{
		SQLiteDatabase db = mInstance.openDataBase();
		Cursor cursor = db.rawQuery("DELETE FROM favorite WHERE reqnum = ?" , new String[] { reqnum });
		cursor.moveToNext();
		cursor.close();
		db.close();		
	}
	public Boolean isFavorite(String reqnum) {
		SQLiteDatabase db = mInstance.openDataBase();
		// COUNT(*) always yields exactly one row, so moveToNext succeeds even when reqnum is
		// absent.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM favorite WHERE reqnum = ?" , new String[] { reqnum });
		cursor.moveToNext();
		int favoriteCount = cursor.getInt(0);
		cursor.close();
		db.close();
		return (favoriteCount>0)?true:false;
	}
	public Hashtable<String, String> getSongInfo(String reqnum) {
		SQLiteDatabase db = mInstance.openDataBase();
		Cursor cursor = db.rawQuery("SELECT * FROM songs_en WHERE reqnum = ?" , new String[] { reqnum });
		// A row for reqnum must exist; with none, moveToNext returns false and reading columns
		// throws. Hashtable rejects null values, so a NULL artist or title throws on put.
		cursor.moveToNext();
		Hashtable<String, String> tmpTable = new Hashtable<String, String>();
		String artist = cursor.getString(cursor.getColumnIndex("artist"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		tmpTable.put("reqnum", reqnum);
		tmpTable.put("artist", artist);
		tmpTable.put("title", title);
		cursor.close();
		db.close();
		return tmpTable;
	}
	public ArrayList<String> getGenreTags(String genreName) {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = mInstance.openDataBase();
		// An unknown genre name gives an empty list.
		Cursor cursor = db.rawQuery("SELECT gt.tag FROM genre g, genre_tags gt WHERE g.genre_id=gt.genre_id AND g.name=?" , new String[] { genreName });
		while(cursor.moveToNext())
		{
			list.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return list;
	}
	public Boolean hasSong(String reqnum)
	{
		SQLiteDatabase db = mInstance.openDataBase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM songs_en WHERE reqnum = ?" , new String[] { reqnum });
		cursor.moveToNext();
		int songCount = cursor.getInt(0);
		cursor.close();
		db.close();
		return (songCount>0)?true:false;
	}
	public void updateSong(String reqnum, String artist, String title)
	{
		// This only inserts: a reqnum already present keeps its stored artist and title. hasSong
		// uses and closes its own connection before this one opens.
		if (mInstance.hasSong(reqnum) == false)
		{
			SQLiteDatabase db = mInstance.openDataBase();
			Cursor cursor = db.rawQuery("INSERT INTO songs_en (reqnum,artist,title) VALUES (?,?,?)" , new String[] { reqnum, artist, title });
			cursor.moveToNext();
			cursor.close();
			db.close();
			Log.v("myapp", "New Song Inserted: " + reqnum);
		}
	}
	public void updateCache(String offset, String jsonString)
	{
		SQLiteDatabase db = mInstance.openDataBase();
		// Neither statement runs until its cursor is stepped, so the order of the moveToNext calls
		// below decides the order. The delete runs first, then the insert; swapping them would
		// delete the row just written.
		Cursor cursor1 = db.rawQuery("DELETE FROM cache WHERE offset=?" , new String[] { offset });
		Cursor cursor2 = db.rawQuery("INSERT INTO cache VALUES (?,?)" , new String[] { offset, jsonString });
		cursor1.moveToNext();
		cursor1.close();
		cursor2.moveToNext();
		cursor2.close();
		db.close();
		
	}
}
