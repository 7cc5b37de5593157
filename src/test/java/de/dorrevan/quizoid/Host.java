/*
 * Holds the helpers every test here shares, built on two app singletons and Robolectric's paused
 * main looper. prepare must run before each test because the database and media settings are
 * static and outlive a single test. game puts the Game into IntentExtras under currentGame and
 * then builds GameActivity, which is the key ScreensTest reads after a mode button. idle and await
 * move the looper clock, and startServer runs a separate JVM and polls its port until it accepts
 * connections.
 */
package de.dorrevan.quizoid;

import android.view.View;

import de.dorrevan.quizoid.elements.QuizoidButton;
import de.dorrevan.quizoid.utils.Game;
import de.dorrevan.quizoid.utils.IntentExtras;
import de.dorrevan.quizoid.utils.QuizoidDatabase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host's media, a fresh bundled database per test, a game started as
 * the main screen hands it over, and the question server stand-in.
 */
final class Host {

    /**
     * answer scans the buttons in this order, so the first visible button with a matching tag
     * wins.
     */
    static final int[] ANSWER_IDS = {R.id.card_game_answer1button, R.id.card_game_answer2button,
            R.id.card_game_answer3button, R.id.card_game_answer4button};

    static void prepare() {
        // MediaInfo(100, 0) reports every source as 100 ms long with no preparation delay, so
        // idling past 100 ms lets a sound finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Each test has a new app and files: the database is opened anew from the bundle.
        if (QuizoidDatabase.getInstance() != null) {
            // Closing first releases the previous test's connection before the static reference is
            // dropped.
            QuizoidDatabase.getInstance().close();
        }
        QuizoidDatabase.setInstance(null);
    }

    static ActivityController<GameActivity> game(Game game) {
        // setup runs create, start and resume, so the activity has already read the game when this
        // returns.
        IntentExtras.getInstance().putExtra("currentGame", game);
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    static GameActivity game(int mode, int... categoryIds) {
        // Builds language "en" with true, and the fourth argument is the mode itself except -1 for
        // mode 4, with no category ids giving null; game(3, 7) builds new Game(3, "en", true, 3,
        // {7}).
        return game(new Game(mode, "en", true, mode == 4 ? -1 : mode, categoryIds.length == 0 ? null : categoryIds)).get();
    }

    /** A visible answer button that holds the right (or a wrong) answer. */
    static QuizoidButton answer(GameActivity activity, boolean right) {
        for (int id : ANSWER_IDS) {
            QuizoidButton button = activity.findViewById(id);
            // A button with a null tag would throw here, and hidden buttons are skipped even when
            // their tag matches.
            if (button.getTag().equals(right ? "right" : "wrong") && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no such answer");
    }

    static void idle(long millis) {
        // Advances the looper's clock and runs every posted task that falls due within that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for background work such as HTTP. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 200 rounds, about 10 s of real time and 2 s of looper time: the sleep
        // lets background threads work and the idle delivers what they post.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        // Checking once more after the loop turns a timeout into a failed assertion.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts stubs/server on the port that the app's server_url names. */
    static Process startServer(File reports) throws Exception {
        // The source path is relative, so tests must run from the repository root, and the port
        // must stay 8765 to match server_url.
        Process server = new ProcessBuilder("java", "stubs/server/QuestionServer.java", "8765", reports.getPath())
                .inheritIO().start();
        // Polls up to 300 times at 100 ms, about 30 s, and closes each probe socket at once.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8765)) {
                return server;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        // The process is destroyed so it does not outlive the failed test.
        server.destroy();
        throw new AssertionError("question server did not start");
    }
}
