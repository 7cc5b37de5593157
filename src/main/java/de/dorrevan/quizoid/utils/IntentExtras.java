/*
 * Singleton map from key to object, created when the class loads. Entries are only added or
 * replaced under the same key, and they live as long as the process.
 */
package de.dorrevan.quizoid.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder through which one screen hands objects to the next one it starts.
 */
public class IntentExtras {

	private static final IntentExtras instance = new IntentExtras();
	private final Map<String, Object> extras = new HashMap<>();

	public static IntentExtras getInstance() {
		return instance;
	}

	public void putExtra(String key, Object value) {
		extras.put(key, value);
	}

	public boolean hasExtra(String key) {
		return extras.containsKey(key);
	}

	public Object getExtra(String key) {
		return extras.get(key);
	}
}
