/*
 * Keeps one SQLite file with a single table, source, whose columns are all text and which onCreate
 * creates on first open. delete empties that table through the writable database. queryCover
 * returns a live cursor over the rows whose type is '1', and the caller must close that cursor.
 */
package com.dralaza.dajia.client.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {

	private static final String DATABASE = "fxb.db";
	private static final int VERSION = 1;

	public DatabaseManager(Context context) {
		super(context, DATABASE, null, VERSION);
	}

	/**
	 * Lets the caller set the schema version. A version above the one stored on disk makes
	 * SQLiteOpenHelper call onUpgrade on the next open.
	 */
	public DatabaseManager(Context con, int version) {
		super(con, DATABASE, null, version);
	}

	public void onCreate(SQLiteDatabase db) {
		String source = "create table if not exists source(" + "id varchar(20),"
				+ "owner varchar(50)," + "contentType varchar(10),"
				+ "content varchar(50)," + "contentOrder varchar(10)," + "type varchar(10)," +
				"url varchar(100))";

		db.execSQL(source);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void insert() {

	}

	public void delete() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from source");
	}

	@Override
	public synchronized void close() {
		super.close();
		getReadableDatabase().close();
	}
	
	public Cursor queryCover(){
		SQLiteDatabase db = getReadableDatabase();
		// type is a varchar column, so the filter compares against the quoted text '1', not a
		// number.
		return db.rawQuery("select * from source where type ='1'", null);
	}

}
