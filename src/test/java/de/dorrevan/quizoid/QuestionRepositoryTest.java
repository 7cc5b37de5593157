/*
 * Starts games through Host and checks the question they show against rows read straight from the
 * QuizoidDatabase singleton. row ties a displayed text back to its table, so each test covers both
 * which question was picked and what was written back. One test runs the question server process
 * and waits for the background fetch to reach the screen.
 */
package de.dorrevan.quizoid;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.TextView;

import de.dorrevan.quizoid.utils.Game;
import de.dorrevan.quizoid.utils.QuizoidDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * The questions of a game, through GameActivity on the bundled database.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionRepositoryTest {

    /**
     * Gives each test a fresh reports file, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Reopening the database from the bundle keeps one test's used marks from changing which
        // questions count as unused in the next.
        Host.prepare();
    }

    private static String questionText(GameActivity activity) {
        return ((TextView) activity.findViewById(R.id.card_game_questiontext)).getText().toString();
    }

    /** question_level and question_used of the row with this text, or null. */
    private static int[] row(String table, String text) {
        // The text is bound as a parameter, but the table name is concatenated, so only fixed
        // names are passed; the cursor is closed by the try block, and only the first match is
        // read.
        try (Cursor c = QuizoidDatabase.getInstance().query(
                "SELECT question_level, question_used FROM " + table + " WHERE question_text = ?", new Object[]{text})) {
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1)} : null;
        }
    }

    @Test
    public void bundledQuestionsComeInTheGamesLanguageAndLevelUnusedFirst() {
        GameActivity activity = Host.game(new Game(2, "de", true, 2, null)).get();
        String first = questionText(activity);
        // {2, 1} means the shown question is of level 2 and has been marked used once it appeared.
        assertArrayEquals(new int[]{2, 1}, row("questions_de", first));

        Host.answer(activity, true).performClick();
        // Two seconds of looper time lets the switch to the next question run.
        Host.idle(2000);
        String second = questionText(activity);
        assertNotEquals(first, second);
        assertArrayEquals(new int[]{2, 1}, row("questions_de", second));
    }

    @Test
    public void questionTheBundleLacksComesFromTheServerAndIsStored() throws Exception {
        Process server = Host.startServer(folder.newFile());
        try {
            // The bundle has no level 1 question on tech.
            GameActivity activity = Host.game(0, 6);
            // The text stays empty until the server's answer arrives.
            Host.await(() -> !questionText(activity).isEmpty());
            assertEquals("Which unit measures electrical resistance?", questionText(activity));
            // A non-null row shows the fetched question was written into questions_en.
            assertNotNull(row("questions_en", questionText(activity)));
        } finally {
            server.destroy();
        }
    }

    @Test
    public void localizationAllowsQuestionsOfTheDevicesCountry() {
        // The one level 1 history question is about the United States; the device is en_US.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("localizationPref", true).commit();
        assertEquals("Who was the first president of the United States?", questionText(Host.game(0, 9)));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("localizationPref", false).commit();
        // With the setting off the same game finds no question, so the text stays empty.
        assertEquals("", questionText(Host.game(0, 9)));
    }
}
