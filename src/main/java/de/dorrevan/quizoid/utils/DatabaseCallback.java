/*
 * Logs under the ROOM tag when the database file is first created and each time it is opened,
 * after running the default Room callback steps.
 */
package de.dorrevan.quizoid.utils;

import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class DatabaseCallback extends RoomDatabase.Callback {
	
	@Override
	public void onCreate(SupportSQLiteDatabase db) {
		super.onCreate(db);
		Log.d("ROOM", "db created");
		
	}
	
	@Override
	public void onOpen(SupportSQLiteDatabase db) {
		super.onOpen(db);
		Log.d("ROOM", "db opened");
	}
}
