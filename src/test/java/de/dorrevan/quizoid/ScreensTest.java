/*
 * Opens MainActivity and MiscActivity as the app does and checks the intents they start, the
 * preferences they read and write, and the views they build. Started intents are popped one at a
 * time with getNextStartedActivity. Buttons are found by their English label through a walk of the
 * view tree, so a changed label or locale breaks these tests. playSound is checked by reaching a
 * private MediaPlayer field through reflection.
 */
package de.dorrevan.quizoid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.dorrevan.quizoid.elements.QuizoidTabStrip;
import de.dorrevan.quizoid.utils.Game;
import de.dorrevan.quizoid.utils.IntentExtras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen and the settings, statistics and credits pages, as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * This is the default preferences file the activities read, and writes are committed before an
     * activity is built so that onCreate sees them.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        Host.prepare();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static MainActivity main() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static MiscActivity misc(int page) {
        // Page 0 is settings, 1 statistics and 2 credits, the order
        // pageButtonsOpenMiscActivityOnTheirPage checks.
        return Robolectric.buildActivity(MiscActivity.class, new Intent().putExtra("pageToShow", page)).setup().get();
    }

    /**
     * Walks the tree depth first and returns the first TextView, buttons included, whose text
     * matches exactly, or null; callers that click the result would then throw.
     */
    private static View buttonWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = buttonWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void launcherOpensMainWithStoredTheme() {
        preferences.edit().putString("currentTheme", "WhiteTheme").commit();
        MainActivity white = main();
        assertEquals(R.style.WhiteTheme, white.getThemeResId());
        assertTrue(contentLuminance(white) > 0.5f);
        // A theme name that is not known falls back to BlackTheme.
        preferences.edit().putString("currentTheme", "anything").commit();
        MainActivity black = main();
        assertEquals(R.style.BlackTheme, black.getThemeResId());
        assertTrue(contentLuminance(black) < 0.5f);
    }

    /** How light the background of the screen's content root is, from 0 (black) to 1 (white). */
    private static float contentLuminance(MainActivity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The cast holds only while the root background is a ColorDrawable, and any other
        // background throws ClassCastException.
        return Color.luminance(((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void modeButtonsOpenTheGameWithThatMode() {
        preferences.edit().putString("currentLanguage", "de").commit();
        MainActivity activity = main();
        String[] labels = {"Level game", "Question marathon", "Expert levels", "Master questions", "Time attack"};
        // The expected first level for each mode by index, so Master questions (mode 3) starts at
        // level 5.
        int[] firstLevels = {1, 1, 2, 5, 1};
        for (int mode = 0; mode < 5; mode++) {
            buttonWithText(activity.getWindow().getDecorView(), labels[mode]).performClick();
            // Popping the intent leaves the next round to see only the activity its own click
            // started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
            // The game travels through the IntentExtras singleton, not as an extra of the started
            // intent.
            Game game = (Game) IntentExtras.getInstance().getExtra("currentGame");
            assertEquals(mode, game.getGameMode());
            assertEquals(firstLevels[mode], game.getLevel());
            assertEquals("de", game.getLanguage());
        }
    }

    @Test
    public void pageButtonsOpenMiscActivityOnTheirPage() {
        String[] labels = {"Settings", "Statistics", "Credits"};
        for (int page = 0; page < 3; page++) {
            MainActivity activity = main();
            buttonWithText(activity.getWindow().getDecorView(), labels[page]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MiscActivity.class.getName(), started.getComponent().getClassName());
            // The default of -1 makes a missing extra fail rather than match page 0.
            assertEquals(page, started.getIntExtra("pageToShow", -1));
        }
    }

    @Test
    public void settingsShowStoredValuesAndSaveThem() {
        preferences.edit().putString("currentTheme", "WhiteTheme").putString("currentLanguage", "de")
                .putBoolean("localizationPref", true).putBoolean("soundPref", false).commit();
        MiscActivity activity = misc(0);
        QuizoidTabStrip theme = activity.findViewById(R.id.card_misc_theme_options);
        QuizoidTabStrip language = activity.findViewById(R.id.card_misc_language_options);
        QuizoidTabStrip localization = activity.findViewById(R.id.card_misc_localization_options);
        QuizoidTabStrip sound = activity.findViewById(R.id.card_misc_sound_options);
        // Tab positions follow from the stored values: WhiteTheme is 1, de is 0, localization on
        // is 0 and sound off is 1.
        assertEquals(1, theme.getTabIndex());
        assertEquals(0, language.getTabIndex());
        assertEquals(0, localization.getTabIndex());
        assertEquals(1, sound.getTabIndex());
        assertTrue(activity.findViewById(R.id.card_misc_statistics).getVisibility() == View.GONE);

        // Localization and sound are saved as soon as their tab is clicked.
        localization.getChildAt(1).performClick();
        assertFalse(preferences.getBoolean("localizationPref", true));
        sound.getChildAt(0).performClick();
        assertTrue(preferences.getBoolean("soundPref", false));

        // Theme and language are held back until goBack, as the WhiteTheme check right after
        // shows.
        theme.getChildAt(0).performClick();
        language.getChildAt(1).performClick();
        assertEquals("WhiteTheme", preferences.getString("currentTheme", null));
        // Called directly with a null View; it saves the pending choices and starts MainActivity.
        activity.goBack(null);
        assertEquals("BlackTheme", preferences.getString("currentTheme", null));
        assertEquals("en", preferences.getString("currentLanguage", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statisticsShowTheCountsOfAPlayedGame() {
        // Science only: level 5 holds one question.
        GameActivity game = Host.game(3, 7);
        Host.answer(game, true).performClick();
        // Idling lets the answer's result be recorded before the statistics page reads it.
        Host.idle(2000);

        ListView list = misc(1).findViewById(R.id.card_misc_statistics_category_listview);
        // Position 6 is the science row in the adapter's order, and a null convertView makes it
        // build a new row.
        View row = list.getAdapter().getView(6, null, list);
        assertEquals("Science: 2 played, 1 solved",
                ((TextView) row.findViewById(R.id.main_stats_category_text)).getText().toString());
    }

    @Test
    public void creditsNameTheVersionAndOpenTheLinks() {
        MiscActivity activity = misc(2);
        assertTrue(((TextView) activity.findViewById(R.id.card_misc_credits_text)).getText().toString().contains("5.2.2"));
        // The handlers are called directly with a null View instead of through a click.
        activity.showLegalDisclosure(null);
        Intent legal = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, legal.getAction());
        assertEquals(activity.getString(R.string.misc_url_legal_disclosure), legal.getDataString());
        activity.showPrivacyPolicy(null);
        assertEquals(activity.getString(R.string.misc_url_privacy_policy), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void proSnackbarOpensTheStorePage() {
        MainActivity activity = main();
        buttonWithText(activity.getWindow().getDecorView(), "Pro version").performClick();
        // Half a second lets the snackbar appear before its views are searched.
        Host.idle(500);
        View action = buttonWithText(activity.getWindow().getDecorView(), "Show");
        assertNotNull(buttonWithText(activity.getWindow().getDecorView(), activity.getString(R.string.main_dialog_quizoidpro_text)));
        action.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.main_url_playstore_quizoidpro), store.getDataString());
    }

    @Test
    public void playSoundStartsNothingWithSoundOff() throws Exception {
        MainActivity activity = main();
        // The field is private to QuizoidActivity, so renaming it breaks this test.
        Field field = QuizoidActivity.class.getDeclaredField("clickSound");
        field.setAccessible(true);
        MediaPlayer click = (MediaPlayer) field.get(activity);

        // The preference is flipped between calls on the same activity, which shows playSound
        // reads it each time.
        preferences.edit().putBoolean("soundPref", false).commit();
        activity.playSound(click);
        assertFalse(click.isPlaying());
        preferences.edit().putBoolean("soundPref", true).commit();
        activity.playSound(click);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(click).getState());

        // The chose sound's own player is released once it has played.
        List<ShadowMediaPlayer> chose = new ArrayList<>();
        // Records the shadow of every player created from now on, so chose.get(0) is the one
        // playChoseSound makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> chose.add(shadow));
        QuizoidActivity.playChoseSound(activity);
        Host.idle(500);
        // With the 100 ms sources set in Host.prepare, 500 ms is enough for the sound to finish
        // and its player to be released.
        assertEquals(ShadowMediaPlayer.State.END, chose.get(0).getState());
    }
}
