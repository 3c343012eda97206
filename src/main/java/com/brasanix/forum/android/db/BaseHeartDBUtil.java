/*
 * Base for the db utils: it creates the open helper for the heartbeat database, named by
 * HeartUserListMsgDBUtil at version 1. It keeps separate writable and readable handles that
 * subclasses open before use and close afterwards. The close methods null their field, so a second
 * close does nothing.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the heartbeat and message database for the db utils.
 */
public class BaseHeartDBUtil {

	protected HeartMsgDBOpenHelper heartMsgDBOpenHelper;
	protected SQLiteDatabase writableDatabase;
	protected SQLiteDatabase readableDatabase;

	protected BaseHeartDBUtil(Context context) {
		heartMsgDBOpenHelper = new HeartMsgDBOpenHelper(context.getApplicationContext(), HeartUserListMsgDBUtil.DATABASE_NAME, 1);
	}

	protected void openWriteableDB() {
		writableDatabase = heartMsgDBOpenHelper.getWritableDatabase();
	}

	protected void openReadableDB() {
		readableDatabase = heartMsgDBOpenHelper.getReadableDatabase();
	}

	protected void closeWriteableDB() {
		if (writableDatabase != null) {
			writableDatabase.close();
			writableDatabase = null;
		}
	}

	protected void closeReadableDB() {
		if (readableDatabase != null) {
			readableDatabase.close();
			readableDatabase = null;
		}
	}

	/** True when table has a row whose column holds value. */
	protected boolean isRowExisted(SQLiteDatabase db, String table, String column, long value) {
		// The value is bound as an argument in its decimal text form, so 42 is passed as "42".
		Cursor cursor = db.query(table, null, column + " = ?", new String[] { value + "" }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			// Closing in finally releases the cursor whether moveToFirst returns or throws.
			cursor.close();
		}
	}
}
