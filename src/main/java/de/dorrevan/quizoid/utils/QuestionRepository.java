/*
 * requestQuestion first asks the DAO for a stored question of the game's level and categories and
 * emits the row on the cached subject. Only when none fits does it fetch one from the server on a
 * new thread and emit it on the remote subject from the main thread. A subscriber turns the row
 * into a Question with decodeQuestion, then calls onCachedQuestionLoaded or
 * onRemoteQuestionLoaded. The language field links these steps, so each callback must come before
 * the next request changes it.
 */
package de.dorrevan.quizoid.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import de.dorrevan.quizoid.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

/**
 * Picks the questions of a game from the bundled database and, when the bundle has none for a
 * request, from the question server. Picks come out as rows with the columns of the questions
 * tables: bundled ones on the cached stream, the server's on the remote stream.
 */
public class QuestionRepository {

	private static final String TAG = QuestionRepository.class.getSimpleName();

	private final String serverUrl;
	private final SharedPreferences preferences;
	private final QuizoidDao dao;
	/**
	 * These are hot subjects: rows emitted before anyone subscribes are lost, and every current
	 * subscriber receives each later row.
	 */
	private final PublishSubject<ContentValues> cachedQuestions = PublishSubject.create();
	private final PublishSubject<ContentValues> remoteQuestions = PublishSubject.create();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Random random = new Random();
	/**
	 * The language of the last request, whose tables the loaded question is read from and
	 * written to.
	 */
	private String language = "en";

	public QuestionRepository(Context context) {
		serverUrl = context.getString(R.string.server_url);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		dao = QuizoidDatabase.getDatabase(context).getQuizoidDao();
	}

	public Observable<ContentValues> loadCachedQuestions() {
		return cachedQuestions;
	}

	public Observable<ContentValues> loadRemoteQuestions() {
		return remoteQuestions;
	}

	/**
	 * The game's categories from its text, which holds "1,2" or "1, 2" and, unlike the array,
	 * survives a Parcel.
	 */
	private static int[] categoryIds(Game game) {
		final String[] parts = game.getCategoryIdsText().split(",");
		final int[] ids = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// trim lets "1, 2" parse; an empty or non-numeric part makes parseInt throw
			// NumberFormatException.
			ids[i] = Integer.parseInt(parts[i].trim());
		}
		return ids;
	}

	public int getMaxQuestionCount(Game game) {
		return dao.countQuestions(game.getLanguage(), categoryIds(game));
	}

	/**
	 * The category is the one selectCategory stored in the game, or any of the game's when that
	 * is 0.
	 */
	public void requestQuestion(Game game) {
		language = game.getLanguage();
		// A selected category narrows the query to that one id; otherwise all of the game's ids
		// are used, so the text "1, 2" gives {1, 2}.
		final int[] ids = game.getSelectedCategory() != 0
				? new int[] {game.getSelectedCategory()} : categoryIds(game);
		// With localizationPref on, questions marked for the device's country are allowed too;
		// off, the default, passes null, which allows only questions with no country.
		final String country = preferences.getBoolean("localizationPref", false)
				? Locale.getDefault().getCountry() : null;
		final ContentValues row = dao.findQuestion(language, game.getLevel(), ids, country);
		if (row != null) {
			cachedQuestions.onNext(row);
			return;
		}
		// The server is asked for a single category even when several are allowed, picked at
		// random: with ids {1, 2}, nextInt(2) chooses index 0 or 1.
		final String url = Uri.parse(serverUrl + "/question").buildUpon()
				.appendQueryParameter("language", language)
				.appendQueryParameter("level", String.valueOf(game.getLevel()))
				.appendQueryParameter("category", String.valueOf(ids[random.nextInt(ids.length)]))
				.build().toString();
		GameLogger.log(TAG, "no bundled question, asking " + url);
		// The blocking network call runs off the calling thread. Failures are only logged, so the
		// remote stream then emits nothing for this request.
		new Thread(() -> {
			try {
				final ContentValues remote = fetchQuestion(url);
				// Posted to the main looper, so remote rows reach subscribers on the main thread,
				// while cached rows arrive on whatever thread called requestQuestion.
				mainHandler.post(() -> remoteQuestions.onNext(remote));
			} catch (IOException | JSONException e) {
				GameLogger.log(TAG, "question request failed: " + e);
			}
		}).start();
	}

	private static ContentValues fetchQuestion(String url) throws IOException, JSONException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			// The \A delimiter matches only at the start of input, so next returns the whole
			// response body as one token.
			final JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			final ContentValues row = new ContentValues();
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				final String column = keys.next();
				// Every JSON value is stored as a string and JSON null as a null entry;
				// decodeQuestion's getAsInteger later converts numeric strings such as "3".
				row.put(column, json.isNull(column) ? null : json.getString(column));
			}
			return row;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Builds the question from a picked row, the right answer being question_answer1. The key is
	 * not used: rows are stored as plain text.
	 */
	public Question decodeQuestion(ContentValues item, String key) {
		final Question question = new Question();
		question.setId(item.getAsInteger("_id"));
		question.setText(item.getAsString("question_text"));
		question.setLevel(item.getAsInteger("question_level"));
		question.setCategoryId(item.getAsInteger("question_category"));
		question.setCategoryName(dao.getCategoryName(language, question.getCategoryId()));
		question.setExplanation(item.getAsString("question_hint"));
		final ArrayList<String> answers = new ArrayList<>();
		for (int i = 1; i <= 4; i++) {
			answers.add(item.getAsString("question_answer" + i));
		}
		// Taken before the shuffle, which can move the right answer to any of the four places.
		question.setCorrectAnswer(answers.get(0));
		Collections.shuffle(answers);
		question.setChoices(answers);
		question.setAnswerStates(new int[answers.size()]);
		return question;
	}

	public void onCachedQuestionLoaded(Question question) {
		// Sets question_used, so findQuestion, which orders unused rows first, prefers other
		// questions next time.
		dao.markQuestionUsed(language, question.getId());
	}

	/**
	 * Stores the server's question in the bundle's table, so later requests find it there.
	 */
	public void onRemoteQuestionLoaded(Question question) {
		final ContentValues row = new ContentValues();
		row.put("_id", question.getId());
		row.put("question_level", question.getLevel());
		row.put("question_text", question.getText());
		row.put("question_hint", question.getExplanation());
		row.put("question_category", question.getCategoryId());
		// Stored as already used, so findQuestion ranks it behind unused questions.
		row.put("question_used", 1);
		// This is a copy, so the reordering leaves the question's own choices untouched. Moving
		// the right answer to the front rebuilds the stored layout: choices [B, A, D, C] with A
		// correct become [A, B, D, C].
		final ArrayList<String> answers = new ArrayList<String>(question.getChoices());
		answers.remove(question.getCorrectAnswer());
		answers.add(0, question.getCorrectAnswer());
		for (int i = 0; i < answers.size(); i++) {
			row.put("question_answer" + (i + 1), answers.get(i));
		}
		// The DAO inserts with CONFLICT_REPLACE, so a question fetched twice with the same _id is
		// kept once.
		dao.insertQuestion(language, row);
	}
}
