/*
 * Base activity for the app's screens. onCreate loads the default SharedPreferences into a static
 * field, creates five sound players and applies the stored theme. Subclasses play sounds through
 * playSound, which respects the soundPref setting, and onDestroy releases the players. Because
 * preferences is static, it holds whatever the most recent onCreate stored, and playChoseSound
 * needs one onCreate to have run first.
 */
package de.dorrevan.quizoid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;

public class QuizoidActivity extends AppCompatActivity {

	protected MediaPlayer clickSound;
	protected MediaPlayer rightSound;
	protected MediaPlayer wrongSound;
	protected MediaPlayer jokerSound;
	protected MediaPlayer choseSound;
	/**
	 * Static and shared by every subclass and by playChoseSound; it stays null until the first
	 * onCreate runs.
	 */
	protected static SharedPreferences preferences;

	/**
	 * With sound on, a player that is still playing is stopped and prepared again, because a
	 * stopped MediaPlayer cannot start without prepare. It then starts again. With sound off
	 * nothing happens.
	 */
	public void playSound(MediaPlayer sound) {
		if (preferences.getBoolean("soundPref", true)) {
			if (sound.isPlaying()) {
				sound.stop();
				try {
					sound.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			sound.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		setContentView(R.layout.activity_quizoid);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		clickSound = MediaPlayer.create(this, R.raw.sound_click);
		rightSound = MediaPlayer.create(this, R.raw.sound_right);
		wrongSound = MediaPlayer.create(this, R.raw.sound_wrong);
		jokerSound = MediaPlayer.create(this, R.raw.sound_joker);
		choseSound = MediaPlayer.create(this, R.raw.sound_chose);
		String currentTheme = preferences.getString("currentTheme", "BlackTheme");
		// Reads the key MiscActivity writes; any value other than "WhiteTheme" (ignoring case)
		// gives the black theme.
		setTheme(currentTheme.equalsIgnoreCase("WhiteTheme") ? R.style.WhiteTheme : R.style.BlackTheme);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each player is checked for null because MediaPlayer.create returns null when creation
		// fails.
		if (clickSound != null) clickSound.release();
		if (rightSound != null) rightSound.release();
		if (wrongSound != null) wrongSound.release();
		if (jokerSound != null) jokerSound.release();
		if (choseSound != null) choseSound.release();
	}

	/**
	 * Static, so code holding only a Context can play the sound. Its player is released when the
	 * sound ends, or at once with sound off.
	 */
	public static void playChoseSound(Context context) {
		// A new player is made on each call, so overlapping calls each play their own copy.
		MediaPlayer player = MediaPlayer.create(context, R.raw.sound_chose);
		player.setOnCompletionListener(MediaPlayer::release);
		if (preferences.getBoolean("soundPref", true))
			player.start();
		else
			player.release();
	}

	/**
	 * Shows a long snackbar whose action opens the store URL from string resources.
	 */
	protected void showQuizoidProSnackbar(View parentView) {
		Snackbar bar = Snackbar.make(parentView, getString(R.string.main_dialog_quizoidpro_text), Snackbar.LENGTH_LONG);
		bar.setAction(getString(R.string.main_dialog_quizoidpro_link), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(getString(R.string.main_url_playstore_quizoidpro)));
				startActivity(i);
			}
		});
		bar.show();
	}
}
