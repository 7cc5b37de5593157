/*
 * Shows one of three cards (settings, statistics, credits) or a button container, picked by the
 * "pageToShow" intent extra, and fills only the card that is shown. On the settings card, four tab
 * strips are bound to stored preferences. loadSettings turns each stored value into a tab index,
 * and saveSettings writes all four tab indices back in one commit. Preferences and sound players
 * come from QuizoidActivity, so its onCreate must run before any of this. goBack saves the
 * settings when the settings page is shown and then returns to MainActivity.
 */
package de.dorrevan.quizoid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.dorrevan.quizoid.elements.QuizoidTabStrip;
import de.dorrevan.quizoid.elements.StatsCategoryAdapter;
import de.dorrevan.quizoid.utils.GameLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MiscActivity extends QuizoidActivity {

	private static final String logTag = MiscActivity.class.getSimpleName();
	/**
	 * Static, so every instance shares it; goBack reads it to decide whether to save. It is set
	 * from the intent in onCreate, and any value outside 0 to 3 hides every card and the button
	 * container.
	 */
	private static int currentPage; // 0=Settings, 1=Statistics, 2=Credits, 3=buttons container

	private View settingsCard;
	private View statisticsCard;
	private View creditsCard;
	LinearLayout buttonsContainer;

	QuizoidTabStrip themeTabs;
	QuizoidTabStrip languageTabs;
	QuizoidTabStrip localizationTabs;
	QuizoidTabStrip soundTabs;
	ListView statisticsListView;
	TextView creditsText;

	/**
	 * Must run after setContentView, because each lookup searches the inflated layout. The
	 * localization strip gets the device's country name as tab 0 and the off label as tab 1.
	 */
	private void initViews() {
		settingsCard = findViewById(R.id.card_misc_settings);
		statisticsCard = findViewById(R.id.card_misc_statistics);
		creditsCard = findViewById(R.id.card_misc_credits);
		buttonsContainer = findViewById(R.id.misc_container_buttons);
		themeTabs = findViewById(R.id.card_misc_theme_options);
		languageTabs = findViewById(R.id.card_misc_language_options);
		localizationTabs = findViewById(R.id.card_misc_localization_options);
		localizationTabs.setTitles(new String[]{Locale.getDefault().getDisplayCountry(),
			getString(R.string.misc_settings_localization_off)});
		soundTabs = findViewById(R.id.card_misc_sound_options);
		statisticsListView = findViewById(R.id.card_misc_statistics_category_listview);
		creditsText = findViewById(R.id.card_misc_credits_text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misc);
		initViews();
		// Defaults to 0, so an intent without the extra opens the settings page.
		currentPage = getIntent().getIntExtra("pageToShow", 0);
		settingsCard.setVisibility(currentPage == 0 ? View.VISIBLE : View.GONE);
		statisticsCard.setVisibility(currentPage == 1 ? View.VISIBLE : View.GONE);
		creditsCard.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
		// The cards use GONE, but the button container uses INVISIBLE, so it keeps its space in
		// the layout while hidden.
		buttonsContainer.setVisibility(currentPage == 3 ? View.VISIBLE : View.INVISIBLE);
		// Only the visible card is filled; for example, page 1 builds the statistics list and
		// leaves the tab strips without listeners.
		if (currentPage == 0)
			loadSettings();
		if (currentPage == 1)
			loadStatistics();
		if (currentPage == 2)
			loadCredits();
	}

	/**
	 * Puts the installed version name into the credits text. If the package lookup fails, a fixed
	 * version string is used instead.
	 */
	private void loadCredits() {
		String versionName;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "5.0";
		}
		GameLogger.log(logTag, "versionName: " + versionName);
		creditsText.setText(getString(R.string.misc_credits_text, versionName));
	}

	/**
	 * Listeners are attached first, then each strip is set from its stored value. The defaults are
	 * the black theme, English, localization off and sound on.
	 */
	private void loadSettings() {
		GameLogger.log(logTag, "Loading settings...");
		themeTabs.setOnTabStripSelectedIndexListener(new QuizoidTabStrip.TabSelectionListener() {
			@Override
			public void onTabClicked(String text, int index) {
				playSound(choseSound);
			}

			@Override
			public void onTabSelected(String text, int index) {
				// Index 1 picks the white theme and any other index the black one. The choice is
				// stored only when saveSettings runs.
				setTheme(index == 1 ? R.style.WhiteTheme : R.style.BlackTheme);
			}
		});
		languageTabs.setOnTabStripSelectedIndexListener(new QuizoidTabStrip.TabSelectionListener() {
			@Override
			public void onTabClicked(String text, int index) {
				playSound(choseSound);
			}

			@Override
			public void onTabSelected(String text, int index) {
			}
		});
		localizationTabs.setTitles(new String[]{Locale.getDefault().getDisplayCountry(),
			getResources().getString(R.string.misc_settings_localization_off)});
		localizationTabs.setOnTabStripSelectedIndexListener(new QuizoidTabStrip.TabSelectionListener() {
			@Override
			public void onTabClicked(String text, int index) {
				playSound(choseSound);
			}

			@Override
			public void onTabSelected(String text, int index) {
				// Saves all four strips, not just this one, so theme and language picks made
				// earlier are stored too.
				saveSettings();
			}
		});
		soundTabs.setOnTabStripSelectedIndexListener(new QuizoidTabStrip.TabSelectionListener() {
			@Override
			public void onTabClicked(String text, int index) {
				playSound(choseSound);
			}

			@Override
			public void onTabSelected(String text, int index) {
				saveSettings();
			}
		});
		String currentTheme = preferences.getString("currentTheme", "BlackTheme");
		GameLogger.log(logTag, "currentTheme: " + currentTheme);
		// A stored name containing "WhiteTheme" maps to tab 1; anything else, including the
		// default, maps to tab 0.
		themeTabs.setTabIndex(currentTheme.contains("WhiteTheme") ? 1 : 0);
		String currentLanguage = preferences.getString("currentLanguage", "en");
		GameLogger.log(logTag, "currentLanguage: " + currentLanguage);
		// Only "de" (any case) maps to tab 0 and every other code to tab 1. This matches
		// saveSettings, which writes "de" for tab 0 and "en" otherwise.
		languageTabs.setTabIndex(currentLanguage.equalsIgnoreCase("de") ? 0 : 1);
		boolean localization = preferences.getBoolean("localizationPref", false);
		GameLogger.log(logTag, "questions localized: " + localization);
		// Tab 0 means on for both localization and sound, the reverse of the theme strip's layout.
		localizationTabs.setTabIndex(localization ? 0 : 1);
		boolean sound = preferences.getBoolean("soundPref", true);
		GameLogger.log(logTag, "sound on: " + sound);
		soundTabs.setTabIndex(sound ? 0 : 1);
	}

	private void loadStatistics() {
		GameLogger.log(logTag, "Loading statistics...");

		// Category names come from a string array resource, and the adapter is given the shared
		// preferences along with them.
		List<String> items = Arrays.asList(getResources().getStringArray(R.array.misc_statistics_array_category_names));

		StatsCategoryAdapter adapter = new StatsCategoryAdapter(this, R.layout.stats_list_item, R.id.main_stats_category_text, items, preferences);
		statisticsListView.setAdapter(adapter);
	}

	private void saveSettings() {
		GameLogger.log(logTag, "Saving settings...");
		// Every key is rewritten from the current tab indices, and commit writes them to storage
		// before it returns.
		SharedPreferences.Editor e = preferences.edit();
		e.putString("currentTheme", themeTabs.getTabIndex() == 1 ? "WhiteTheme" : "BlackTheme");
		e.putString("currentLanguage", languageTabs.getTabIndex() == 0 ? "de" : "en");
		e.putBoolean("localizationPref", localizationTabs.getTabIndex() == 0);
		e.putBoolean("soundPref", soundTabs.getTabIndex() == 0);
		e.commit();
	}

	public void clearForm(View v) {
	}

	public void sendQuestion(View v) {
	}

	/**
	 * Saves only when the settings page is shown. It then starts MainActivity and finishes this
	 * activity so it does not stay on the back stack.
	 */
	public void goBack(View v) {
		playSound(clickSound);
		if (currentPage == 0)
			saveSettings();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Opens the legal disclosure URL from string resources in whichever app handles ACTION_VIEW.
	 */
	public void showLegalDisclosure(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(getString(R.string.misc_url_legal_disclosure)));
		startActivity(browserIntent);
	}

	/**
	 * Same as showLegalDisclosure, but with the privacy policy URL.
	 */
	public void showPrivacyPolicy(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(getString(R.string.misc_url_privacy_policy)));
		startActivity(browserIntent);
	}
}
