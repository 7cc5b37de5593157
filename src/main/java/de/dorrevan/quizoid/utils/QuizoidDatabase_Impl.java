/*
 * Implements the Room database for four tables, German and English questions and categories, at
 * schema version 1. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and
 * validates those tables and forwards create, open and destructive-migration events to the
 * registered callbacks. The data access object is created on first request and then cached for the
 * life of this database object. createInvalidationTracker names the same four tables so Room can
 * tell observers when they change, and clearAllTables empties them in one transaction and then
 * compacts the file.
 */
package de.dorrevan.quizoid.utils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class QuizoidDatabase_Impl extends QuizoidDatabase {
  /**
   * volatile because getQuizoidDao reads it without a lock on its fast path.
   */
  private volatile QuizoidDao quizoidDao;

  @Override
  public QuizoidDao getQuizoidDao() {
    // Once the DAO exists it is returned without locking; the locked re-check keeps two concurrent
    // first calls from creating two instances.
    if (quizoidDao != null) {
      return quizoidDao;
    } else {
      synchronized(this) {
        if(quizoidDao == null) {
          quizoidDao = new QuizoidDao_Impl(this);
        }
        return quizoidDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables and no views, so change notifications cover only these four tables by name.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "questions_de","categories_de","questions_en","categories_en");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; the two hash strings passed after the delegate are compared on
    // open with the hash stored in room_master_table to detect a file whose schema no longer
    // matches.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both question tables share the same 13 columns; only _id is the primary key, and no
        // column is declared NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `questions_de` (`_id` INTEGER, `question_level` INTEGER, `question_bundle` TEXT, `question_text` TEXT, `question_answer1` TEXT, `question_answer2` TEXT, `question_answer3` TEXT, `question_answer4` TEXT, `question_hint` TEXT, `question_country` TEXT, `question_source` TEXT, `question_category` INTEGER, `question_used` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories_de` (`_id` INTEGER, `name` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `questions_en` (`_id` INTEGER, `question_level` INTEGER, `question_bundle` TEXT, `question_text` TEXT, `question_answer1` TEXT, `question_answer2` TEXT, `question_answer3` TEXT, `question_answer4` TEXT, `question_hint` TEXT, `question_country` TEXT, `question_source` TEXT, `question_category` INTEGER, `question_used` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories_en` (`_id` INTEGER, `name` TEXT, PRIMARY KEY(`_id`))");
        // room_master_table keeps the schema hash written on the next line, which Room reads back
        // on each later open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd8cfe316be7104b7cbb12d3f4b69c403')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four data tables; room_master_table is not dropped here.
        _db.execSQL("DROP TABLE IF EXISTS `questions_de`");
        _db.execSQL("DROP TABLE IF EXISTS `categories_de`");
        _db.execSQL("DROP TABLE IF EXISTS `questions_en`");
        _db.execSQL("DROP TABLE IF EXISTS `categories_en`");
        // Callbacks hear of the destructive migration only after the tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs each registered callback's onCreate, which includes the log line from
        // DatabaseCallback added by QuizoidDatabase.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle and the invalidation tracker are set up before any callback runs, so a
        // callback's onOpen can already work through Room.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes name, type, not-null flag and primary-key position, so here _id
        // is key column 1 and every column allows null.
        final HashMap<String, TableInfo.Column> _columnsQuestionsDe = new HashMap<String, TableInfo.Column>(13);
        _columnsQuestionsDe.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_level", new TableInfo.Column("question_level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_bundle", new TableInfo.Column("question_bundle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_text", new TableInfo.Column("question_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_answer1", new TableInfo.Column("question_answer1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_answer2", new TableInfo.Column("question_answer2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_answer3", new TableInfo.Column("question_answer3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_answer4", new TableInfo.Column("question_answer4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_hint", new TableInfo.Column("question_hint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_country", new TableInfo.Column("question_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_source", new TableInfo.Column("question_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_category", new TableInfo.Column("question_category", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsDe.put("question_used", new TableInfo.Column("question_used", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestionsDe = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestionsDe = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestionsDe = new TableInfo("questions_de", _columnsQuestionsDe, _foreignKeysQuestionsDe, _indicesQuestionsDe);
        // Reads the actual columns, foreign keys and indices of the table in the file so they can
        // be compared with the expected layout.
        final TableInfo _existingQuestionsDe = TableInfo.read(_db, "questions_de");
        // Stops at the first table that differs; the message names the table and its entity class
        // and prints the expected and found layouts, and Room raises it as an error on open.
        if (! _infoQuestionsDe.equals(_existingQuestionsDe)) {
          return new RoomOpenHelper.ValidationResult(false, "questions_de(de.dorrevan.quizoid.utils.QuizoidQuestion).\n"
                  + " Expected:\n" + _infoQuestionsDe + "\n"
                  + " Found:\n" + _existingQuestionsDe);
        }
        // Same check for categories_de, with two columns and _id as primary key.
        final HashMap<String, TableInfo.Column> _columnsCategoriesDe = new HashMap<String, TableInfo.Column>(2);
        _columnsCategoriesDe.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoriesDe.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoriesDe = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoriesDe = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoriesDe = new TableInfo("categories_de", _columnsCategoriesDe, _foreignKeysCategoriesDe, _indicesCategoriesDe);
        final TableInfo _existingCategoriesDe = TableInfo.read(_db, "categories_de");
        if (! _infoCategoriesDe.equals(_existingCategoriesDe)) {
          return new RoomOpenHelper.ValidationResult(false, "categories_de(de.dorrevan.quizoid.utils.QuizoidCategory).\n"
                  + " Expected:\n" + _infoCategoriesDe + "\n"
                  + " Found:\n" + _existingCategoriesDe);
        }
        // questions_en repeats the questions_de layout column for column, so both languages must
        // keep the same schema.
        final HashMap<String, TableInfo.Column> _columnsQuestionsEn = new HashMap<String, TableInfo.Column>(13);
        _columnsQuestionsEn.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_level", new TableInfo.Column("question_level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_bundle", new TableInfo.Column("question_bundle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_text", new TableInfo.Column("question_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_answer1", new TableInfo.Column("question_answer1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_answer2", new TableInfo.Column("question_answer2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_answer3", new TableInfo.Column("question_answer3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_answer4", new TableInfo.Column("question_answer4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_hint", new TableInfo.Column("question_hint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_country", new TableInfo.Column("question_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_source", new TableInfo.Column("question_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_category", new TableInfo.Column("question_category", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsEn.put("question_used", new TableInfo.Column("question_used", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestionsEn = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestionsEn = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestionsEn = new TableInfo("questions_en", _columnsQuestionsEn, _foreignKeysQuestionsEn, _indicesQuestionsEn);
        final TableInfo _existingQuestionsEn = TableInfo.read(_db, "questions_en");
        if (! _infoQuestionsEn.equals(_existingQuestionsEn)) {
          return new RoomOpenHelper.ValidationResult(false, "questions_en(de.dorrevan.quizoid.utils.QuizoidQuestionEn).\n"
                  + " Expected:\n" + _infoQuestionsEn + "\n"
                  + " Found:\n" + _existingQuestionsEn);
        }
        // Same two-column check for categories_en.
        final HashMap<String, TableInfo.Column> _columnsCategoriesEn = new HashMap<String, TableInfo.Column>(2);
        _columnsCategoriesEn.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoriesEn.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoriesEn = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoriesEn = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoriesEn = new TableInfo("categories_en", _columnsCategoriesEn, _foreignKeysCategoriesEn, _indicesCategoriesEn);
        final TableInfo _existingCategoriesEn = TableInfo.read(_db, "categories_en");
        if (! _infoCategoriesEn.equals(_existingCategoriesEn)) {
          return new RoomOpenHelper.ValidationResult(false, "categories_en(de.dorrevan.quizoid.utils.QuizoidCategoryEn).\n"
                  + " Expected:\n" + _infoCategoriesEn + "\n"
                  + " Found:\n" + _existingCategoriesEn);
        }
        // Reached only when all four tables match their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "d8cfe316be7104b7cbb12d3f4b69c403", "f936a6d97904b4d652b9117153073d94");
    // Passes the database name and the RoomOpenHelper callback to the configured helper factory,
    // which opens the file and drives the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder, as
    // QuizoidDatabase does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `questions_de`");
      _db.execSQL("DELETE FROM `categories_de`");
      _db.execSQL("DELETE FROM `questions_en`");
      _db.execSQL("DELETE FROM `categories_en`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back when setTransactionSuccessful was not reached, for example when
      // a delete throws.
      super.endTransaction();
      // A full WAL checkpoint writes the log back into the main file before it is compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
