/*
 * Provides one lazily built Room database for the app, stored in a file named quizoid.db, with its
 * data access object reached through getQuizoidDao. getDatabase builds the instance on the first
 * call under a class lock, and later calls return the stored instance. Building seeds the file
 * from a bundled asset, registers version migrations that only log, falls back to dropping and
 * recreating tables when no migration path fits, and attaches DatabaseCallback for lifecycle
 * logging.
 */
package de.dorrevan.quizoid.utils;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * This is the database that Quizoid will store its data in.<br></br>
 * This consists of the basic tables<br></br>
 * -- questions_de, categories_de<br></br>
 * -- questions_en, categories_en.<br></br>
 */
public abstract class QuizoidDatabase extends RoomDatabase {
	
	public abstract QuizoidDao getQuizoidDao();
	/**
	 * volatile so that a thread seeing a non-null instance also sees it fully built, which the
	 * unlocked first check in getDatabase relies on.
	 */
	private static volatile QuizoidDatabase instance = null;
	
	private static QuizoidDatabase buildDatabase(final Context context) {
		RoomDatabase.Builder<QuizoidDatabase> builder = Room.
				databaseBuilder(context,
				QuizoidDatabase.class,
				"quizoid.db");
		
		// Lets Room queries run on the main thread instead of throwing.
		builder.allowMainThreadQueries();
		builder.addMigrations(MIGRATION_1_2, MIGRATION_1_3, MIGRATION_1_4,
				MIGRATION_2_3, MIGRATION_2_4, MIGRATION_3_4);
		// When no registered migration path reaches the target version, Room drops and recreates
		// the tables instead of failing; the next line does the same for downgrades.
		builder.fallbackToDestructiveMigration();
		builder.fallbackToDestructiveMigrationOnDowngrade();
		// On first creation the file is copied from the app's assets rather than started empty.
		builder.createFromAsset("quizoid.db");
		builder.addCallback(new DatabaseCallback());
		return builder.build();
	}
	
	public static QuizoidDatabase getDatabase(final Context context) {
		if(getInstance() == null) {
			synchronized (QuizoidDatabase.class) {
				// The second check inside the lock stops two threads that both saw null from
				// building two databases.
				if(getInstance() == null) {
					setInstance(buildDatabase(context));
				}
			}
		}
		return getInstance();
	}

	// database migration rules start:
	public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			// Each migration here only logs and changes no tables, so afterwards Room validates
			// the existing schema as it stands.
			Log.d("ROOM", "db migrating from version 1 to version 2...");
		}
	};
	
	public static final Migration MIGRATION_1_3 = new Migration(1, 3) {
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			Log.d("ROOM", "db migrating from version 1 to version 3...");
		}
	};
	
	public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			Log.d("ROOM", "db migrating from version 2 to version 3...");
		}
	};
	
	public static final Migration MIGRATION_1_4 = new Migration(1, 4) {
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			Log.d("ROOM", "db migrating from version 1 to version 4...");
		}
	};
	
	public static final Migration MIGRATION_2_4 = new Migration(2, 4) {
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			Log.d("ROOM", "db migrating from version 2 to version 4...");
		}
	};
	
	public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			Log.d("ROOM", "db migrating from version 3 to version 4...");
		}
	};
	
	// end database migration rules
	
	public static void setInstance(QuizoidDatabase instance) {
		// Public, so any caller can replace or clear the shared instance; once it is null,
		// getDatabase builds a new one.
		QuizoidDatabase.instance = instance;
	}
	
	public static QuizoidDatabase getInstance() {
		return instance;
	}
}
