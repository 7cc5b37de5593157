/*
 * Robolectric tests that drive GameActivity through its public handlers and read results back from
 * views, from private fields and from the default shared preferences. Host prepares each run,
 * starts games in a given mode, finds answer buttons and lets time pass, so assertions see the
 * state after delays and timers have run. The report test also starts a separate server process
 * and reads what it received from a temporary file.
 */
package de.dorrevan.quizoid;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.dorrevan.quizoid.elements.QuizoidButton;
import de.dorrevan.quizoid.elements.QuizoidImageView;
import de.dorrevan.quizoid.elements.QuizoidTabStrip;
import de.dorrevan.quizoid.utils.Game;
import de.dorrevan.quizoid.utils.Question;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.prepare();
    }

    private static String text(GameActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The field is private, so reflection reads it; renaming it in GameActivity breaks these tests
     * at run time, not at compile time.
     */
    private static Question question(GameActivity activity) throws Exception {
        Field field = GameActivity.class.getDeclaredField("question");
        field.setAccessible(true);
        return (Question) field.get(activity);
    }

    private static SharedPreferences preferences(GameActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void rightAnswerRaisesScoreAndCountsAndShowsNextQuestion() throws Exception {
        GameActivity activity = Host.game(0);
        String first = text(activity, R.id.card_game_questiontext);
        // Read before answering, because the next question may belong to another category.
        int category = question(activity).getCategoryId();

        Host.answer(activity, true).performClick();
        // The idle time lets the answer feedback pass before the score, counters and next question
        // are checked.
        Host.idle(2000);

        assertEquals("1", text(activity, R.id.gameScoreTextView));
        assertEquals(1, preferences(activity).getInt("solvedQuestionsGamemode_00", 0));
        assertEquals(1, preferences(activity).getInt("solvedQuestionsCategory" + category, 0));
        assertNotEquals(first, text(activity, R.id.card_game_questiontext));
    }

    @Test
    public void wrongAnswerEndsModesZeroTwoThreeNamingTheRightAnswer() throws Exception {
        // Each mode gets a fresh activity; after a wrong answer the game-over dialog must show,
        // and its text must name the right answer that was read beforehand.
        for (int mode : new int[]{0, 2, 3}) {
            GameActivity activity = Host.game(mode);
            String right = question(activity).getCorrectAnswer();
            Host.answer(activity, false).performClick();
            Host.idle(4000);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_game_over).getVisibility());
            assertTrue(text(activity, R.id.dialog_content).contains(right));
        }
    }

    @Test
    public void wrongAnswerInModeOneShowsTheRightAnswerAndModeFourGoesOn() throws Exception {
        GameActivity activity = Host.game(1);
        String first = text(activity, R.id.card_game_questiontext);
        // Found before the wrong tap, so its correct flag can be checked once the feedback shows.
        QuizoidButton right = Host.answer(activity, true);
        Host.answer(activity, false).performClick();
        // Checked in two steps: after 1.5 s the right button must be marked correct, and after 4 s
        // in all a new question must be up with no game-over dialog.
        Host.idle(1500);
        assertTrue(right.getCorrect());
        Host.idle(2500);
        assertNotEquals(first, text(activity, R.id.card_game_questiontext));
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_game_over).getVisibility());

        // Mode 4 also goes on after a wrong answer, here within 2 s.
        activity = Host.game(4);
        first = text(activity, R.id.card_game_questiontext);
        Host.answer(activity, false).performClick();
        Host.idle(2000);
        assertNotEquals(first, text(activity, R.id.card_game_questiontext));
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_game_over).getVisibility());
    }

    @Test
    public void headerShowsLevelQuestionsLeftOrTimerByMode() {
        GameActivity activity = Host.game(2);
        // Mode 2 shows its level, here Level 2, and hides the questions-left count.
        assertEquals("Level 2", text(activity, R.id.gameLevelTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.gameQuestionsLeftTextView).getVisibility());

        activity = Host.game(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gameQuestionsLeftTextView).getVisibility());
        // Mode 3 shows the questions left instead, 31 at the start, and hides the level.
        assertEquals("31", text(activity, R.id.gameQuestionsLeftTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.gameLevelTextView).getVisibility());

        activity = Host.game(4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gameTimeTextView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.hintButton).getVisibility());
        Host.idle(30000);
        // After 30 s the timer must read 29 within a delta of 1; the ints widen to doubles, so 28
        // to 30 pass.
        assertEquals(29, Integer.parseInt(text(activity, R.id.gameTimeTextView)), 1);
        // Another 33 s, 63 s in all, runs the timer out, and the game-over dialog must show.
        Host.idle(33000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_game_over).getVisibility());
    }

    @Test
    public void fiftyFiftyHidesTwoWrongAnswersAndTwoShotsAllowsASecondTry() {
        GameActivity activity = Host.game(0);
        activity.useFiftyFiftyJoker(null);
        int hidden = 0;
        for (int id : Host.ANSWER_IDS) {
            QuizoidButton button = activity.findViewById(id);
            if (button.getVisibility() == View.INVISIBLE) {
                hidden++;
                // Every hidden button must be tagged "wrong", and exactly two may be hidden.
                assertEquals("wrong", button.getTag());
            }
        }
        assertEquals(2, hidden);

        // With the two-shots joker, a wrong tap marks the button incorrect and makes it
        // unclickable, but the game goes on, so the right answer still scores.
        activity.use2ShotsJoker(null);
        QuizoidButton wrong = Host.answer(activity, false);
        wrong.performClick();
        Host.idle(4000);
        assertTrue(wrong.getIncorrect());
        assertFalse(wrong.isClickable());
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_game_over).getVisibility());
        Host.answer(activity, true).performClick();
        Host.idle(2000);
        assertEquals("1", text(activity, R.id.gameScoreTextView));
        // Both used jokers stay disabled after the next question.
        assertFalse(activity.findViewById(R.id.twoShotsButton).isEnabled());
        assertFalse(activity.findViewById(R.id.fiftyFiftyButton).isEnabled());
    }

    @Test
    public void xchangeBringsAQuestionOfTheChosenCategoryWithoutCountingIt() throws Exception {
        GameActivity activity = Host.game(0);
        activity.useXchangeJoker(null);
        // 3.5 s lets the xchange card become visible before it is checked.
        Host.idle(3500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_game_xchange).getVisibility());
        // The category image tagged "2" is the one the next lines expect to be named Geography.
        View geography = activity.findViewById(R.id.card_game_xchange).findViewWithTag("2");
        geography.performClick();
        assertEquals("Geography", text(activity, R.id.card_game_category_text));
        activity.confirmXchangeJoker(null);
        Host.idle(3000);

        // The new question must come from the chosen category, and the xchange button must be
        // disabled.
        assertEquals(2, question(activity).getCategoryId());
        assertFalse(activity.findViewById(R.id.xchangeButton).isEnabled());
        Field game = GameActivity.class.getDeclaredField("game");
        game.setAccessible(true);
        assertEquals(1, ((Game) game.get(activity)).getQuestionsAnswered());
        // The joker stays used on the questions that follow.
        Host.answer(activity, true).performClick();
        Host.idle(2000);
        assertFalse(activity.findViewById(R.id.xchangeButton).isEnabled());
    }

    @Test
    public void hintShowsTheQuestionsHintOnceAGame() throws Exception {
        // A high score out of reach, so no new one is saved on the way.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("highscoreGamemode_33", 100).commit();
        // Level 5 science holds one question, and it has a hint.
        GameActivity activity = Host.game(3, 7);
        assertTrue(activity.findViewById(R.id.hintButton).isEnabled());
        activity.useHintJoker(null);
        Host.idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_game_hint).getVisibility());
        // The hint card must show exactly the question's explanation text.
        assertEquals(question(activity).getExplanation(), text(activity, R.id.card_game_hinttext));
        activity.confirmHintJoker(null);
        Host.idle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.card_game_hint).getVisibility());

        Host.answer(activity, true).performClick();
        Host.idle(2000);
        // The next question also has an explanation, so the disabled hint button must come from
        // the once-a-game rule, not from a missing hint.
        assertNotNull(question(activity).getExplanation());
        assertFalse(activity.findViewById(R.id.hintButton).isEnabled());
    }

    @Test
    public void newHighScoreIsStoredAndNamedThenRestartCountsAGame() {
        GameActivity activity = Host.game(0);
        Host.answer(activity, true).performClick();
        Host.idle(2000);
        // One right answer, then one wrong: the score of 1 ends the game and must be stored as the
        // mode's high score, with the dialog saying so.
        Host.answer(activity, false).performClick();
        Host.idle(4000);
        assertEquals(1, preferences(activity).getInt("highscoreGamemode_00", 0));
        assertTrue(text(activity, R.id.dialog_content).contains("New high score!"));

        activity.restartGame(null);
        Host.idle(1000);
        // 2, because starting the first game counted one and the restart counts another.
        assertEquals(2, preferences(activity).getInt("playedGamesGamemode_00", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_game_over).getVisibility());
        assertEquals("0", text(activity, R.id.gameScoreTextView));

        // Not beaten: the plain wording.
        Host.answer(activity, false).performClick();
        Host.idle(4000);
        assertTrue(text(activity, R.id.dialog_content).contains("Your score:"));
    }

    @Test
    public void backAsksToQuitContinueClosesAndQuitFinishes() {
        GameActivity activity = Host.game(0);
        // Back opens the quit dialog instead of leaving; continueGame closes it and makes the
        // answers clickable again, while quitGame finishes the activity.
        activity.onBackPressed();
        Host.idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_game_quit).getVisibility());
        activity.continueGame(null);
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_game_quit).getVisibility());
        assertTrue(activity.findViewById(R.id.card_game_answer1button).isClickable());
        activity.quitGame(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportReachesTheServerAndFlipsBack() throws Exception {
        File reports = folder.newFile();
        // A separate process whose reports land in the temporary file; it is destroyed in finally,
        // so a failing assertion does not leave it running.
        Process server = Host.startServer(reports);
        try {
            // The start stores the installation id that reports carry.
            Robolectric.buildActivity(MainActivity.class).setup();
            String installationId = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getString("installationId", "");
            assertFalse(installationId.isEmpty());
            GameActivity activity = Host.game(0);
            activity.reportQuestion(null);
            Host.idle(500);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.card_game_report).getVisibility());
            QuizoidTabStrip reasons = activity.findViewById(R.id.card_game_report_reasons);
            // Child 1 of the reason strip is expected to send reason=Typo.
            reasons.getChildAt(1).performClick();
            ((EditText) activity.findViewById(R.id.card_game_report_comment_text)).setText("two answers fit");
            activity.sendReport(null);
            // The reply arrives asynchronously, so the test waits until a toast exists before
            // asserting on its text.
            Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
            Host.idle(500);

            assertEquals("Thank you, your report was sent.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.card_game_report).getVisibility());
            String report = Files.readString(reports.toPath());
            assertTrue(report, report.contains("reason=Typo"));
            assertTrue(report, report.contains("comment=two answers fit"));
            assertTrue(report, report.contains("category_id=" + question(activity).getCategoryId()));
            // The trailing comma makes sure the whole id matched, not just the prefix of a longer
            // value.
            assertTrue(report, report.contains("installation_id=" + installationId + ","));
        } finally {
            server.destroy();
        }
    }

    @Test
    public void cancelReportingFlipsBack() {
        GameActivity activity = Host.game(0);
        activity.reportQuestion(null);
        Host.idle(500);
        activity.cancelReporting(null);
        Host.idle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.card_game_report).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_game_question).getVisibility());
    }

    @Test
    public void categoryIconShowsTheCategoryName() throws Exception {
        GameActivity activity = Host.game(0);
        activity.findViewById(R.id.card_game_category_icon).performClick();
        // The toast must equal the question's category name, and that name must not be null.
        assertEquals(question(activity).getCategoryName(), ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatingKeepsGameQuestionAnswerStatesAndCard() {
        // The controller is kept, not just the activity, so recreate can destroy and rebuild it as
        // a configuration change would.
        ActivityController<GameActivity> controller = Host.game(new Game(0, "en", true, 0, null));
        GameActivity activity = controller.get();
        Host.answer(activity, true).performClick();
        Host.idle(2000);
        String shown = text(activity, R.id.card_game_questiontext);
        // The two-shots joker, a wrong tap and an open report card set up state that must survive
        // recreation.
        activity.use2ShotsJoker(null);
        QuizoidButton wrong = Host.answer(activity, false);
        wrong.performClick();
        QuizoidButton right = Host.answer(activity, true);
        activity.reportQuestion(null);
        Host.idle(500);

        activity = controller.recreate().get();
        Host.idle(500);
        // After recreation the same question, score, answer flags, used joker and report card must
        // all be back.
        assertEquals(shown, text(activity, R.id.card_game_questiontext));
        assertEquals("1", text(activity, R.id.gameScoreTextView));
        assertTrue(((QuizoidButton) activity.findViewById(wrong.getId())).getIncorrect());
        assertTrue(((QuizoidButton) activity.findViewById(right.getId())).getJokered());
        assertFalse(activity.findViewById(R.id.twoShotsButton).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_game_report).getVisibility());

        // The xchange card keeps the chosen category checked and named.
        controller = Host.game(new Game(0, "en", true, 0, null));
        controller.get().useXchangeJoker(null);
        Host.idle(3500);
        // Category 4 is checked before recreating, and it must still be checked and named Food
        // afterwards.
        controller.get().findViewById(R.id.card_game_category_4).performClick();
        activity = controller.recreate().get();
        Host.idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_game_xchange).getVisibility());
        assertTrue(((QuizoidImageView) activity.findViewById(R.id.card_game_category_4)).isChecked());
        assertEquals("Food", text(activity, R.id.card_game_category_text));
    }
}
