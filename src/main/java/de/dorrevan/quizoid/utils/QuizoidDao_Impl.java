/*
 * Implements QuizoidDao with SQL strings whose table name comes from a fixed pair chosen by
 * language, and whose category list gets one placeholder per id. Reads go through
 * RoomDatabase.query and close their cursor in finally. The update compiles a statement, and the
 * insert goes to the writable SQLite database.
 */
package de.dorrevan.quizoid.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written DAO over the tables QuizoidDatabase_Impl creates. Only the table name depends on
 * the language; every value is bound as a parameter.
 */
public final class QuizoidDao_Impl implements QuizoidDao {
  private final RoomDatabase __db;

  public QuizoidDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  private static String suffix(String language) {
    // Only "de" maps to the German tables; any other value, null included, falls back to "en", so
    // the table name is always one of two.
    return "de".equals(language) ? "de" : "en";
  }

  /**
   * "(?,?,?)" for three ids, whose values are added to _args.
   */
  private static String inList(int[] ids, List<Object> _args) {
    final StringBuilder _sb = new StringBuilder("(");
    for (int _i = 0; _i < ids.length; _i++) {
      // An empty array yields "()", which SQLite accepts as an empty list that matches no row.
      _sb.append(_i == 0 ? "?" : ",?");
      _args.add(ids[_i]);
    }
    return _sb.append(")").toString();
  }

  @Override
  public int countQuestions(String language, int[] categoryIds) {
    final List<Object> _args = new ArrayList<Object>();
    final String _sql = "SELECT COUNT(*) FROM `questions_" + suffix(language) + "` WHERE `question_category` IN " + inList(categoryIds, _args);
    final Cursor _cursor = __db.query(_sql, _args.toArray());
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public ContentValues findQuestion(String language, int level, int[] categoryIds, String country) {
    final List<Object> _args = new ArrayList<Object>();
    // The level is added first because its placeholder comes before the IN list, and the arguments
    // must follow placeholder order. An empty question_country counts as no country, the same as
    // NULL.
    _args.add(level);
    String _sql = "SELECT * FROM `questions_" + suffix(language) + "` WHERE `question_level` = ? AND `question_category` IN " + inList(categoryIds, _args)
        + " AND (`question_country` IS NULL OR `question_country` = ''";
    if (country != null) {
      _sql += " OR `question_country` = ?";
      _args.add(country);
    }
    // IFNULL treats a NULL question_used as 0, so unused rows sort ahead of used ones and RANDOM
    // picks among the rows of the lowest group.
    _sql += ") ORDER BY IFNULL(`question_used`, 0), RANDOM() LIMIT 1";
    final Cursor _cursor = __db.query(_sql, _args.toArray());
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final ContentValues _row = new ContentValues();
      // Copies every column of the single row, under the table's column names, into the
      // ContentValues that the repository reads.
      DatabaseUtils.cursorRowToContentValues(_cursor, _row);
      return _row;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public String getCategoryName(String language, int categoryId) {
    final Cursor _cursor = __db.query("SELECT `name` FROM `categories_" + suffix(language) + "` WHERE `_id` = ?", new Object[] {categoryId});
    try {
      return _cursor.moveToFirst() ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void markQuestionUsed(String language, int questionId) {
    final SupportSQLiteStatement _stmt = __db.compileStatement("UPDATE `questions_" + suffix(language) + "` SET `question_used` = 1 WHERE `_id` = ?");
    _stmt.bindLong(1, questionId);
    _stmt.executeUpdateDelete();
  }

  @Override
  public void insertQuestion(String language, ContentValues question) {
    // CONFLICT_REPLACE overwrites an existing row with the same key instead of failing.
    __db.getOpenHelper().getWritableDatabase().insert("questions_" + suffix(language), SQLiteDatabase.CONFLICT_REPLACE, question);
  }
}
