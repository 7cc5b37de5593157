/*
 * Thin wrapper that sends every message to Log.d under the caller's tag.
 */
package de.dorrevan.quizoid.utils;

import android.util.Log;

/**
 * The app's logging, to android.util.Log at debug level.
 */
public class GameLogger {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
