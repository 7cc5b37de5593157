/*
 * Contract the repository uses for every database access. Each method takes the language that
 * picks the table pair. For countQuestions and findQuestion, the id array is the set of allowed
 * categories.
 */
package de.dorrevan.quizoid.utils;

import android.content.ContentValues;

/**
 * Queries on the question and category tables of one language: "de" reads the _de tables, any
 * other language the _en tables.
 */
public interface QuizoidDao {

	int countQuestions(String language, int[] categoryIds);

	/**
	 * One question of the level and categories, not yet used ones first. A null country allows
	 * only questions without a country; otherwise those of that country too. Null when none fits.
	 */
	ContentValues findQuestion(String language, int level, int[] categoryIds, String country);

	String getCategoryName(String language, int categoryId);

	void markQuestionUsed(String language, int questionId);

	void insertQuestion(String language, ContentValues question);
}
