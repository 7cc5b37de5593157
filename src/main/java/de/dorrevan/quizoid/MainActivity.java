/*
 * Start screen that turns a button tap into the next screen. startGame builds a Game and hands it
 * over through the process-wide IntentExtras holder. showPage passes the page number as an
 * ordinary intent extra and then closes this screen.
 */
package de.dorrevan.quizoid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.dorrevan.quizoid.utils.Game;
import de.dorrevan.quizoid.utils.IntentExtras;

import java.util.UUID;

/**
 * Start screen: a button per game mode, the pages of MiscActivity and the Pro version.
 */
public class MainActivity extends QuizoidActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The id that GameActivity.sendReport sends with each report, made once and kept.
		if (!preferences.contains("installationId"))
			preferences.edit().putString("installationId", UUID.randomUUID().toString()).apply();
	}

	/**
	 * The button's tag is the game mode. Modes 0 to 3 take their own level range; mode 4 keeps
	 * game type 0 (-1).
	 */
	public void startGame(View view) {
		playSound(clickSound);
		// The tag must be a numeric string; a view with no tag or with other text makes parseInt
		// throw.
		int mode = Integer.parseInt((String) view.getTag());
		Game game = new Game(mode, preferences.getString("currentLanguage", "en"), true, mode == 4 ? -1 : mode, null);
		// Stored under currentGame before startActivity runs, so the object is already in the
		// holder when the next screen is created.
		IntentExtras.getInstance().putExtra("currentGame", game);
		startActivity(new Intent(this, GameActivity.class));
	}

	/**
	 * The button's tag is the page: 0 settings, 1 statistics, 2 credits. MiscActivity comes back
	 * by starting this screen anew.
	 */
	public void showPage(View view) {
		playSound(clickSound);
		Intent intent = new Intent(this, MiscActivity.class);
		intent.putExtra("pageToShow", Integer.parseInt((String) view.getTag()));
		startActivity(intent);
		// finish drops this screen, so onCreate runs again when it is started anew, and the
		// installationId check there keeps the stored id from being replaced.
		finish();
	}

	public void showProVersion(View view) {
		showQuizoidProSnackbar(view);
	}
}
