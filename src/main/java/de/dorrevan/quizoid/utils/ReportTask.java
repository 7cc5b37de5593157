/*
 * AsyncTask that form-encodes the eight report values under fixed field names, POSTs them and
 * hands the server's text reply to the listener on the main thread. The listener must be set
 * before execute, since onPreExecute reads the server URL through it.
 */
package de.dorrevan.quizoid.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import de.dorrevan.quizoid.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts a question report to the report server. execute takes, in this order: installation id,
 * app version, category id, question id, question text, language, reason and comment.
 */
public class ReportTask extends AsyncTask<String, Void, String> {

	private static final String TAG = ReportTask.class.getSimpleName();
	private static final String[] FIELDS = {"installation_id", "app_version", "category_id",
			"question_id", "question_text", "language", "reason", "comment"};

	public interface ReportListener {
		void onReportSent(String response);
	}

	/**
	 * Told the server's answer; it is the screen that sends the report, whose resources name the
	 * server.
	 */
	public ReportListener listener;
	private String reportUrl;

	@Override
	protected void onPreExecute() {
		// Runs on the calling thread before doInBackground; the cast requires the listener to be a
		// Context, such as an Activity.
		reportUrl = ((Context) listener).getString(R.string.server_url) + "/report";
	}

	@Override
	protected String doInBackground(String... values) {
		final Uri.Builder form = new Uri.Builder();
		for (int i = 0; i < FIELDS.length; i++) {
			// Value i goes under FIELDS[i]; passing fewer than eight values throws
			// ArrayIndexOutOfBoundsException.
			form.appendQueryParameter(FIELDS[i], values[i]);
		}
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				// getEncodedQuery yields form text such as a=1&b=2, with each value
				// percent-encoded, matching the declared content type.
				out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
			}
			try (InputStream in = connection.getInputStream()) {
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			GameLogger.log(TAG, "report not sent: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		// A null response means the send failed and was only logged; the listener hears nothing in
		// that case.
		if (response != null) {
			listener.onReportSent(response);
		}
	}
}
