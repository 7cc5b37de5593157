/*
 * Runs one quiz round: it loads questions through QuestionRepository, shows each on a question
 * card with four answer buttons, and scores the answers according to the game mode (0 to 4). Play
 * advances through a fixed loop: an answer calls scheduleHideQuestionCard; the slide-out
 * animation's end calls loadNewQuestion, and the card slides back in. A question reaching one of
 * the onCreate subscriptions, or restored from state, goes through showQuestion, which rebuilds
 * the buttons from the question's saved answer states. The jokers, report and hint flip the
 * question card to a second card through flipToCard, which the shared cardFlipped flag turns into
 * a flip out or a flip back. The Game object, the current Question and the visible card id are
 * saved in onSaveInstanceState and read back in onCreate. Counters and high scores are kept in
 * preferences under keys suffixed with the game key or category id.
 */
package de.dorrevan.quizoid;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import de.dorrevan.quizoid.elements.QuizoidButton;
import de.dorrevan.quizoid.elements.QuizoidImageView;
import de.dorrevan.quizoid.elements.QuizoidTabStrip;
import de.dorrevan.quizoid.elements.QuizoidTextView;
import de.dorrevan.quizoid.utils.Game;
import de.dorrevan.quizoid.utils.GameLogger;
import de.dorrevan.quizoid.utils.IntentExtras;
import de.dorrevan.quizoid.utils.Question;
import de.dorrevan.quizoid.utils.QuestionRepository;
import de.dorrevan.quizoid.utils.ReportTask;

import overlay.core.manager.OverlayManager;

import io.reactivex.disposables.CompositeDisposable;

import jp.wasabeef.blurry.Blurry;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Game screen. Shows one question card at a time, flips it to the report, hint or xchange card,
 * and ends the round in a dialog. Its behaviour follows the game mode (0 to 4).
 */
public class GameActivity extends QuizoidActivity implements ReportTask.ReportListener {

    private final static String TAG = GameActivity.class.getSimpleName();

    /**
     * One handler on the thread that built the activity runs every delayed step: highlights, card
     * hides, dialog display and backdrop capture.
     */
    private Handler handler = new Handler();
    /**
     * Exists only in the timer mode; updateGameModeViews replaces it on each shown question, and
     * onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    private AnimatorSet cardFlipLeftIn;
    private AnimatorSet cardFlipLeftOut;
    private AnimatorSet cardFlipRightIn;
    private AnimatorSet cardFlipRightOut;
    /**
     * True while a non-question card faces the user; only the flip-in animation's end toggles it.
     */
    private boolean cardFlipped;

    private View questionCard;
    private View reportCard;
    private View hintCard;
    private View xchangeCard;
    /**
     * Last card passed to flipToCard; the flip listener shows and hides it next to questionCard.
     */
    private View visibleCard;
    /**
     * Id of the card that will face the user after the current flip, saved under "visibleCardView"
     * so restoreVisibleCard can flip back to it.
     */
    private int visibleCardViewId;

    private Game game;
    private Question question;

    private QuizoidImageView selectedCategoryImage;
    private QuizoidTextView selectedCategoryText;
    private QuizoidTextView scoreText;
    private ImageView solvedIcon;
    private QuizoidTextView questionsLeftText;
    private ImageView questionsLeftIcon;
    private QuizoidTextView levelText;
    private ImageView levelIcon;
    private QuizoidTextView timeText;
    private ImageView timeIcon;
    private ImageView categoryIcon;
    private QuizoidTextView questionText;
    private QuizoidTextView hintText;
    private QuizoidButton answer1Button;
    private QuizoidButton answer2Button;
    private QuizoidButton answer3Button;
    private QuizoidButton answer4Button;
    /**
     * Fixed order of the four buttons, which matches the order of question.getChoices() and of the
     * answer state array.
     */
    private QuizoidButton[] answerButtons;
    private QuizoidTabStrip reportReasonsTabs;
    private EditText reportCommentText;
    private ImageButton fiftyFiftyButton;
    private ImageButton twoShotsButton;
    private ImageButton xchangeButton;
    private ImageButton hintButton;
    private FrameLayout gameOverDialog;
    private ImageView gameOverBackground;
    private FrameLayout quitDialog;
    private ImageView quitBackground;

    private ReviewManager reviewManager;
    /**
     * Set by the request in prepareDialogBackdrop when it succeeds; restartGame only launches the
     * review flow when it is set.
     */
    private ReviewInfo reviewInfo;

    private QuestionRepository questionRepository;
    /**
     * Holds both question subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        // Views are bound first because loadAnimations and setCardCameraDistance use the card
        // views.
        bindViews();
        loadAnimations();
        setCardCameraDistance();

        // The repository must exist before initGame, which asks it for the question count, and
        // before restoreQuestion, which may call requestQuestion.
        questionRepository = new QuestionRepository(this);
        disposables = new CompositeDisposable();
        // The key is the resource string passed through rotateCharacters, keeping every 7th
        // character; both decode calls use it.
        final String key = everyNthCharacter(getString(R.string.public_key), 7);

        // Both sources end the same way: the question is decoded with the key, handed back to the
        // repository and shown. Whichever emits last sets the current question.
        disposables.addAll(questionRepository.loadCachedQuestions().subscribe(cachedQuestions -> {
            question = questionRepository.decodeQuestion(cachedQuestions, key);
            questionRepository.onCachedQuestionLoaded(question);
            showQuestion(question);
        }), questionRepository.loadRemoteQuestions().subscribe(remoteQuestions -> {
            question = questionRepository.decodeQuestion(remoteQuestions, key);
            questionRepository.onRemoteQuestionLoaded(question);
            showQuestion(question);
        }));

        // initGame must run before restoreQuestion, because loadNewQuestion and showQuestion read
        // the game object.
        initGame(savedInstanceState);
        restoreQuestion(savedInstanceState);
        // Runs after the question is shown, so a restored report, hint or xchange card flips away
        // from a filled question card.
        restoreVisibleCard(savedInstanceState);

        // The overlay is set up here and shown, paused or resumed by quitGame, the dialogs and
        // restartGame.
        OverlayManager.init(this);
        OverlayManager.attach(this);
        OverlayManager.register(this);

        // initialize review manager
        reviewManager = ReviewManagerFactory.create(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        GameLogger.log(TAG, "saving instance state...");
        // These three keys are read back by initGame, restoreQuestion and restoreVisibleCard when
        // the activity is recreated.
        outState.putParcelable("currentGame", game);
        outState.putParcelable("currentQuestion", question);
        outState.putInt("visibleCardView", visibleCardViewId);
        super.onSaveInstanceState(outState);
    }

    /**
     * quit game dialog, game over dialog
     **/

    public void showQuitGameDialog(View view) {
        // The quit button and the system back button share one path, so the dialog setup lives
        // only in onBackPressed.
        onBackPressed();
    }

    public void quitGame(View view) {
        super.playSound(clickSound);
        // When the overlay is ready, the overlay is shown instead of finishing; otherwise the
        // activity closes at once.
        if (OverlayManager.isReady()) {
            OverlayManager.show();
        } else {
            finish();
        }
    }

    public void restartGame(View view) {
        super.playSound(clickSound);

        // hide confirm dialog, allow user interactions and start a new game
        gameOverDialog.setVisibility(View.GONE);
        // Drops the blurred bitmap that prepareDialogBackdrop drew into the background.
        gameOverBackground.setImageDrawable(null);

        setAnswersClickable(true);
        setJokersClickable(true);
        OverlayManager.resume();
        // The game is reset before the counter key is built from it.
        game.reset();

        // increment playedGames counter
        int playedGames = preferences.getInt("playedGamesGamemode" + game.getGameKey(), 0);
        playedGames++;
        // Same key that initGame increments, so both the first game and each restart count as one
        // played game.
        preferences.edit().putInt("playedGamesGamemode" + game.getGameKey(), playedGames).apply();

        // Sliding out the card starts the loop that loads the first question of the new game.
        hideQuestionCard();

        GameLogger.log("RATING", "reviewInfo: " + reviewInfo);
        // Only set after a backdrop request succeeded, which happens in endGame and onBackPressed,
        // both before this restart can be clicked.
        if (reviewInfo != null) {
            GameLogger.log("RATING", "launching review flow...");
            reviewManager.launchReviewFlow(this, reviewInfo)
            .addOnCompleteListener(task -> {
            });
        }
    }

    /**
     * answer button clicks
     **/

    public void onAnswerClicked(View view) {
        QuizoidButton clickedButton = (QuizoidButton) view;

        // The "right" or "wrong" tag was set in showQuestion by comparing each choice with the
        // correct answer.
        if (clickedButton.getTag().toString().equalsIgnoreCase("right")) {
            // user selected correct answer
            super.playSound(rightSound);

            // Touches stay blocked until the slide-out animation ends or a dialog is shown, so no
            // second answer can be clicked.
            blockTouches();
            clickedButton.setCorrect(true);
            clickedButton.refreshDrawableState();

            // An active 2shots joker is used up once the question is solved, even without a first
            // miss, so showQuestion keeps its button disabled.
            if (game.getTwoShotsJokerActive()) {
                game.setTwoShotsJokerUsed(true);
            }

            // A correct answer uses up an active hint joker, which keeps it off in showQuestion.
            if (game.getHintJokerActive()) {
                game.setHintJokerUsed(true);
            }

            // Score and the solved counters rise before the high score check, so the check sees
            // this answer.
            game.incrementScore();
            updateSolvedCounts();
            checkNewHighscore();

            // get a new question
            if (game.getQuestionsAnswered() < game.getTotalQuestions()) {
                // The question count was raised when this question loaded; e.g. with 10 total
                // questions, the 10th correct answer ends the game instead of loading an 11th.
                scheduleHideQuestionCard(1000);
            } else {
                // Passing true selects the last-question wording in endGame, which leaves out the
                // correct answer.
                endGame(true, 1000);
            }

        } else {
            // The first miss under an active 2shots joker only disables that button; the question
            // stays open for a second try.
            if (game.getTwoShotsJokerActive() && !game.getTwoShotsJokerUsed()) {
                super.playSound(wrongSound);

                // first wrong answer while the 2shots joker is active: mark clicked button incorrect
                game.setTwoShotsJokerUsed(true);

                clickedButton.setIncorrect(true);
                clickedButton.setClickable(false);
                clickedButton.refreshDrawableState();
            } else {
                // user selected wrong answer
                super.playSound(wrongSound);

                // A final wrong answer blocks the screen like a correct one; the next slide-out or
                // dialog allows touches again.
                blockTouches();
                clickedButton.setIncorrect(true);
                clickedButton.refreshDrawableState();

                // game mode 4 continues with the next question
                if (game.getGameMode() == 4) {
                    // In mode 4 a miss costs nothing but the question; the correct answer is not
                    // highlighted.
                    scheduleHideQuestionCard(1000);
                } else {
                    // The highlight appears after 1 second, before the 2 or 3 second steps that
                    // follow it.
                    highlightCorrectAnswer();

                    // check game mode
                    if (game.getGameMode() == 0 ||
                            game.getGameMode() == 2 ||
                            game.getGameMode() == 3) {
                        // game modes 0, 2 and 3 end the game
                        endGame(false, 2000);
                    } else if (game.getGameMode() == 1) {
                        // game mode 1: check if this was the last question
                        if (game.getQuestionsAnswered() < game.getTotalQuestions()) {
                            // get a new question after 3 seconds
                            scheduleHideQuestionCard(3000);
                        } else {
                            endGame(true, 2000);
                        }
                    }
                }
            }
        }
    }

    public void cancelReporting(View view) {
        super.playSound(clickSound);

        // allow joker clicks and hide report card
        setJokersClickable(true);
        // The report card is already in front, so flipToCard with it flips back to the question
        // card.
        flipToCard(reportCard);
    }

    public void sendReport(View view) {
        super.playSound(clickSound);

        // The task reports back through onReportSent on this activity.
        ReportTask reportTask = new ReportTask();
        reportTask.listener = this;
        String platformVersion = "5.2.2";
        String installationId = preferences.getString("installationId", "");
        String questionText = question.getText();
        int questionId = question.getId();
        String categoryId = String.valueOf(question.getCategoryId());
        String language = preferences.getString("currentLanguage", "en");
        // The reason is the title of the selected tab; the strip starts at index 0 in bindViews.
        String reportReason = reportReasonsTabs.getTitles()[reportReasonsTabs.getTabIndex()];
        String reportComment = reportCommentText.getText().toString();
        // The order of these values is the order ReportTask receives them in; changing it changes
        // what each field holds.
        reportTask.execute(
                installationId,
                platformVersion,
                categoryId,
                String.valueOf(questionId),
                questionText,
                language,
                reportReason,
                reportComment
        );
    }

    public void showCategoryName(View view) {
        Toast toast = Toast.makeText(this, question.getCategoryName(), Toast.LENGTH_SHORT);
        // The toast's message view is looked up to center the category name; if it is absent the
        // toast keeps its default gravity.
        TextView payload = toast.getView().findViewById(android.R.id.message);
        if (payload != null) {
            payload.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    public void reportQuestion(View view) {
        super.playSound(clickSound);
        setJokersClickable(false);
        // Jokers stay off while the report card is up; cancelReporting or onReportSent turn them
        // on again.
        flipToCard(reportCard);
    }

    public void continueGame(View view) {
        super.playSound(clickSound);

        // hide confirm dialog, allow user interactions and continue game
        quitDialog.setVisibility(View.GONE);
        quitBackground.setImageDrawable(null);

        setAnswersClickable(true);
        setJokersClickable(true);
        OverlayManager.resume();
    }

    public void selectCategory(View view) {
        super.playSound(clickSound);
        final String tag = (String) view.getTag();
        // The clicked view's tag must be a number string; e.g. tag "3" selects category 3.
        int categoryId = Integer.parseInt(tag);
        Log.d("CAT", "selected category: " + categoryId);

        // Kept so hideQuestionCard can uncheck this icon when the card slides out.
        selectedCategoryImage = (QuizoidImageView) view;

        // The category is cleared after the next request in loadNewQuestion.
        game.setSelectedCategory(categoryId);

        // update category name according to clicked category
        final String[] categoryNames = getResources().getStringArray(R.array.misc_statistics_array_category_names);
        // Category ids start at 1, so id 3 reads index 2 of the name array.
        String categoryName = categoryNames[categoryId - 1];
        selectedCategoryText = findViewById(R.id.card_game_category_text);
        selectedCategoryText.setText(categoryName);
        selectedCategoryText.refreshDrawableState();
    }

    /**
     * joker buttons
     **/

    public void use2ShotsJoker(View view) {
        super.playSound(jokerSound);

        // disable 2shots joker
        twoShotsButton.setEnabled(false);
        // Active but not yet used: onAnswerClicked uses it up on the first miss or on a correct
        // answer.
        game.setTwoShotsJokerActive(true);

        // mark all answer buttons as jokered
        for (QuizoidButton answerButton : answerButtons) {
            // Jokered marks the buttons' look; saveAnswerStates records it as state 2.
            answerButton.setJokered(true);
            answerButton.refreshDrawableState();
        }
    }

    public void useXchangeJoker(View view) {
        super.playSound(jokerSound);

        // disable all jokers
        setJokersClickable(false);
        // setJokersClickable only changes clicks; disabling keeps this button greyed until
        // showQuestion sees the joker used.
        xchangeButton.setEnabled(false);

        // highlight correct answer and flip xchange card after a few seconds
        game.setXchangeJokerActive(true);
        // The answer is shown first at 1 second, then the xchange card flips in at 3 seconds.
        highlightCorrectAnswer();
        // The xchange card is only confirmed by confirmXchangeJoker, which sets the joker used.
        showCardDelayed(xchangeCard);
    }

    public void confirmXchangeJoker(View view) {
        playSound(clickSound);

        // allow joker clicks
        setJokersClickable(true);
        // The active flag stays set so loadNewQuestion neither counts the exchanged question nor
        // raises the difficulty.
        game.setXchangeJokerUsed(true);

        // Flips back to the question card, since the xchange card is in front.
        flipToCard(xchangeCard);
        // The card leaves after the flip, and the next load replaces the question without counting
        // it.
        scheduleHideQuestionCard(2000);
    }

    public void useHintJoker(View view) {
        super.playSound(jokerSound);

        // disable jokers and flip to hint card
        setJokersClickable(false);
        // Read in onAnswerClicked to set hintJokerUsed on a correct answer.
        game.setHintJokerActive(true);

        // The hint card shows the question's explanation, which showQuestion put into hintText.
        flipToCard(hintCard);
    }

    public void confirmHintJoker(View view) {
        super.playSound(clickSound);

        setJokersClickable(true);
        // Flips back to the question card; the hint joker stays active until a correct answer uses
        // it.
        flipToCard(hintCard);
    }

    public void useFiftyFiftyJoker(View view) {
        super.playSound(jokerSound);

        // disable the fifty-fifty joker button
        fiftyFiftyButton.setEnabled(false);
        // Used is set at once, so showQuestion disables this joker for the rest of the game.
        game.setFiftyFiftyJokerActive(true);
        game.setFiftyFiftyJokerUsed(true);

        try {
            // A copy, so removing entries leaves the question's own choice list as it was.
            List<String> answers = new ArrayList<>(question.getChoices());
            // With four choices this leaves the three wrong ones.
            answers.remove(question.getCorrectAnswer());
            Collections.shuffle(answers);
            // After the shuffle one random wrong answer is dropped from the list, leaving the two
            // wrong answers to hide. Fewer than three wrong answers makes this throw, and the
            // catch below ends the joker.
            answers.remove(2);

            // Buttons are matched by text, so any button showing a listed wrong answer is hidden;
            // saveAnswerStates records hidden buttons as state 1.
            if (answers.contains(answer1Button.getText().toString())) {
                answer1Button.setVisibility(View.INVISIBLE);
            }

            if (answers.contains(answer2Button.getText().toString())) {
                answer2Button.setVisibility(View.INVISIBLE);
            }

            if (answers.contains(answer3Button.getText().toString())) {
                answer3Button.setVisibility(View.INVISIBLE);
            }

            if (answers.contains(answer4Button.getText().toString())) {
                answer4Button.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any exception, not only a null question, ends here after the joker is already spent.
            Log.e("ERROR", "question object is NULL");
        }
    }

    @Override
    public void onBackPressed() {
        super.playSound(clickSound);
        // Answers and jokers stay off until continueGame or restartGame turns them on again.
        setAnswersClickable(false);
        setJokersClickable(false);

        // display confirm dialog after preparing the backdrop image
        prepareDialogBackdrop(0, this, quitBackground);
        // The dialog appears 200 ms after the backdrop capture was posted with no delay, so the
        // blurred image is drawn first.
        handler.postDelayed(() -> {
            OverlayManager.pause();
            quitDialog.setVisibility(View.VISIBLE);
            allowTouches();
        }, 200);
    }

    /**
     * Other callbacks
     */

    // card flip listener
    Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        // Only the two flip-in animators carry this listener, so each flip toggles cardFlipped
        // once.
        @Override
        public void onAnimationEnd(Animator animation) {
            allowTouches();
            // After a flip away, the question card is hidden; after a flip back, the other card
            // is.
            cardFlipped = !cardFlipped;
            if (cardFlipped) {
                questionCard.setVisibility(View.GONE);
            } else {
                visibleCard.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Both faces are made visible at the start so each can be drawn while it rotates, and
            // touches stay blocked until the flip ends.
            blockTouches();
            questionCard.setVisibility(View.VISIBLE);
            visibleCard.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Game related stuff
     */
    private void initGame(Bundle savedInstanceState) {
        // A game comes from saved state first, then from IntentExtras, then a new Game; only the
        // last two update counters and settings.
        GameLogger.log(TAG, "initializing game...");

        if (savedInstanceState != null && savedInstanceState.containsKey("currentGame")) {
            GameLogger.log(TAG, "restoring game from saved instance state...");
            game = savedInstanceState.getParcelable("currentGame");
            // The key is removed after reading, so the same bundle does not restore this game a
            // second time.
            savedInstanceState.remove("currentGame");
        } else {
            // Another screen can pass a prepared game through this shared holder.
            IntentExtras intentExtras = IntentExtras.getInstance();
            if (intentExtras.hasExtra("currentGame")) {
                GameLogger.log(TAG, "restoring game from intent extra...");
                game = (Game) intentExtras.getExtra("currentGame");
            }

            // Used when no intent extra was present or it held null.
            if (game == null) {
                GameLogger.log(TAG, "game object NULL, creating new one...");
                game = new Game();
            }

            // increment playedGames counter
            incrementCounter("playedGamesGamemode" + game.getGameKey());

            // load game modes info
            game.setTotalQuestions(questionRepository.getMaxQuestionCount(game));
            // checkNewHighscore compares the score against the stored high score.
            game.setHighscore(preferences.getInt("highscoreGamemode" + game.getGameKey(), 0));
        }

        GameLogger.log(TAG, "GAME MAX QUESTION COUNT: " + game.getTotalQuestions());
        GameLogger.log(TAG, "GAME HIGH SCORE: " + game.getHighscore());

        // hide joker buttons in game mode 4
        setJokerButtonsVisibility(game.getGameMode() == 4 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A saved question is shown as is, with its saved answer states; otherwise a new question is
     * requested, which also raises the answered count.
     */
    private void restoreQuestion(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("currentQuestion")) {
            question = savedInstanceState.getParcelable("currentQuestion");
            savedInstanceState.remove("currentQuestion");
            if (question != null) {
                showQuestion(question);
            } else {
                loadNewQuestion();
            }
        } else {
            loadNewQuestion();
        }
    }

    /**
     * Only the report, hint and xchange ids trigger a flip; the question card's id matches no
     * case, so the question stays in front.
     */
    private void restoreVisibleCard(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("visibleCardView")) {
            visibleCardViewId = savedInstanceState.getInt("visibleCardView");
            switch (visibleCardViewId) {
                case R.id.card_game_report:
                    flipToCard(reportCard);
                    break;
                case R.id.card_game_hint:
                    flipToCard(hintCard);
                    break;
                case R.id.card_game_xchange:
                    flipToCard(xchangeCard);
                    break;
            }
        }
    }

    private void hideQuestionCard() {
        // The card is set gone before the slide-out starts, and the animation end makes it visible
        // again.
        questionCard.setVisibility(View.GONE);
        questionCard.startAnimation(slideOutAnimation);

        // uncheck the selected category icon and clear its label text
        if (selectedCategoryImage != null && selectedCategoryText != null) {
            selectedCategoryImage.setChecked(false);
            selectedCategoryText.setText("");
        }
    }

    private void loadNewQuestion() {
        GameLogger.log(TAG, "getting new question...");
        // An active xchange joker skips the count and difficulty step, so the exchanged question
        // replaces the current one without costing a question.
        if (!game.getXchangeJokerActive()) {
            game.incrementQuestionsAnswered();
            game.computeDifficulty();
        }

        // The new question is not shown here; it is shown when it reaches one of the subscriptions
        // created in onCreate.
        questionRepository.requestQuestion(game);
        // Clears the selected category and the xchange flag after the request, so neither carries
        // over to the next load.
        game.setSelectedCategory(0);
        game.setXchangeJokerActive(false);
    }

    /**
     * Each flip runs an out and an in animator together; flipToCard picks the right or left pair
     * by cardFlipped.
     */
    private void loadAnimations() {
        cardFlipLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.card_flip_left_in);
        cardFlipLeftOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.card_flip_left_out);
        cardFlipRightIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.card_flip_right_in);
        cardFlipRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.card_flip_right_out);

        // The out animators have no listener; touch blocking and the cardFlipped toggle come from
        // the in animators.
        cardFlipLeftIn.addListener(animationListener);
        cardFlipRightIn.addListener(animationListener);

        // load question card move out animation
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        // The card slides out, and only the slide-out's end loads the next question, so the
        // question changes while the card is off screen.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                blockTouches();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // nothing to do
            }

            /**
             * load new question and start move-in animation
             **/
            @Override
            public void onAnimationEnd(Animation animation) {
                // Touches were blocked at the start of the slide-out.
                allowTouches();
                loadNewQuestion();

                // The slide-in starts right after the load request, before the question is shown
                // by the subscriptions.
                questionCard.startAnimation(slideInAnimation);
                questionCard.setVisibility(View.VISIBLE);
            }
        });

        // load new question card move-in animation
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
    }

    /**
     * Every shown question refreshes the score, the mode header, the text and all four buttons, so
     * a restored question looks as it did when saved.
     */
    private void showQuestion(Question question) {
        // In the timer mode updateGameModeViews also starts a new countdown, so each shown
        // question restarts the timer from the game's remaining time.
        updateScore();

        // update game mode views
        updateGameModeViews();
        setCategoryHeader(question.getCategoryId());
        questionText.setText(question.getText());
        hintText.setText(question.getExplanation());

        // The loop reads one choice per button, so the choice list must hold at least four
        // entries.
        List<String> answers = question.getChoices();

        int i = 0;
        for (QuizoidButton button : answerButtons) {
            // The button's jokered, correct and incorrect marks are reset before its saved state
            // is applied.
            button.reset();
            button.setText(answers.get(i));
            // Comparison ignores case, so a choice matching the answer in another case is still
            // tagged right.
            if (question.getCorrectAnswer().equalsIgnoreCase(answers.get(i))) {
                button.setTag("right");
            } else {
                button.setTag("wrong");
            }

            // States 0 to 4 are the codes written by saveAnswerStates; a new question has all
            // zeros, so every button is visible and clickable.
            if (question.getAnswerStates()[i] == 0) {
                button.setVisibility(View.VISIBLE);
                button.setClickable(true);
            }

            // hide by 50/50 joker
            if (question.getAnswerStates()[i] == 1) {
                button.setVisibility(View.INVISIBLE);
            }

            // disable by 2shots joker
            if (question.getAnswerStates()[i] == 2) {
                button.setJokered(true);
            }

            // mark right
            if (question.getAnswerStates()[i] == 3) {
                button.setCorrect(true);
            }

            // mark wrong by user
            if (question.getAnswerStates()[i] == 4) {
                button.setIncorrect(true);
                button.setClickable(false);
            }

            // Each button is refreshed so its drawable shows the applied mark.
            button.refreshDrawableState();

            i++;
        }

        // make jokers available if game mode and current game state allows
        fiftyFiftyButton.setEnabled(!game.getFiftyFiftyJokerUsed());
        // use2ShotsJoker makes 2shots active, and its first shot uses it up. Either one keeps 2shots
        // disabled.
        twoShotsButton.setEnabled(!game.getTwoShotsJokerUsed() && !game.getTwoShotsJokerActive());
        xchangeButton.setEnabled(!game.getXchangeJokerUsed() && !game.getXchangeJokerActive());
        // The hint joker needs an explanation and a question level of at least 5; e.g. a level 4
        // question leaves it disabled even when unused.
        hintButton.setEnabled(!game.getHintJokerUsed() && question.getExplanation() != null && question.getLevel() >= 5);

        updatePlayedCounts();
    }

    /**
     * Exactly one header pair is visible: level for modes 0 and 2, questions left for 1 and 3, and
     * the timer for every other mode.
     */
    private void updateGameModeViews() {
        GameLogger.log(TAG, "game.getGameMode(): " + game.getGameMode());
        GameLogger.log(TAG, "game.getGameQuestionMaxCount(): " + game.getTotalQuestions());
        GameLogger.log(TAG, "game.getGameQuestionPlayedCount(): " + game.getQuestionsAnswered());
        // The level text uses the question's level, while updateLevelIcon picks the icon from the
        // game's level.
        if (game.getGameMode() == 0 || game.getGameMode() == 2) {
            // game mode: level
            levelText.setText(getString(R.string.game_info_level_text, question.getLevel()));
            updateLevelIcon();

            // show level header and hide all others
            questionsLeftIcon.setVisibility(View.GONE);
            questionsLeftText.setVisibility(View.GONE);
            levelIcon.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.VISIBLE);
            timeIcon.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        } else if (game.getGameMode() == 1 || game.getGameMode() == 3) {
            // game mode: question count
            final String questionsLeft =
                    NumberFormat.getIntegerInstance().format(game.getTotalQuestions() - game.getQuestionsAnswered());
            questionsLeftText.setText(questionsLeft);

            // show questions count header and hide all others
            questionsLeftIcon.setVisibility(View.VISIBLE);
            questionsLeftText.setVisibility(View.VISIBLE);
            levelIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
            timeIcon.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        } else {
            // game mode: timer
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // The timer runs from the game's remaining round time with a tick every second.
            countDownTimer = new CountDownTimer(game.getRoundTimeMillis(), 1000) {
                public void onTick(long millisUntilFinished) {
                    // Storing the remaining time on each tick lets the next question's timer
                    // continue from it; e.g. a tick at 45000 ms shows "45".
                    game.setRoundTimeMillis(millisUntilFinished);
                    timeText.setText(String.valueOf(game.getRoundTimeMillis() / 1000));
                }

                // When time runs out the game is locked, the high score checked, and the game-over
                // dialog shown after a delay.
                public void onFinish() {
                    timeText.setText("0");
                    game.setLocked(true);

                    checkNewHighscore();
                    endGame(false, 1000);
                }
            }.start();

            // Set at once so the header shows the start value before the first tick.
            timeText.setText(String.valueOf(game.getRoundTimeMillis() / 1000));
            timeIcon.setContentDescription(getString(R.string.game_info_timer_text_plural, game.getRoundTimeMillis() / 1000));

            // show time header and hide all others
            questionsLeftIcon.setVisibility(View.GONE);
            questionsLeftText.setVisibility(View.GONE);
            levelIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
            timeIcon.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }
    }

    private void updateLevelIcon() {
        int levelIconId;
        // pick the level icon matching the current theme
        if ("WhiteTheme".equalsIgnoreCase(preferences.getString("currentTheme", "BlackTheme"))) {
            // Levels 2 to 6 have their own icon; any other level, including 0 and values above 6,
            // uses the level 1 icon.
            switch (game.getLevel()) {
                case 2:
                    levelIconId = R.drawable.wt_icon_level_2;
                    break;
                case 3:
                    levelIconId = R.drawable.wt_icon_level_3;
                    break;
                case 4:
                    levelIconId = R.drawable.wt_icon_level_4;
                    break;
                case 5:
                    levelIconId = R.drawable.wt_icon_level_5;
                    break;
                case 6:
                    levelIconId = R.drawable.wt_icon_level_6;
                    break;
                default:
                    levelIconId = R.drawable.wt_icon_level_1;
            }
        } else {
            // Any theme other than WhiteTheme, including an unset preference, uses these icons.
            switch (game.getLevel()) {
                case 2:
                    levelIconId = R.drawable.bt_icon_level_2;
                    break;
                case 3:
                    levelIconId = R.drawable.bt_icon_level_3;
                    break;
                case 4:
                    levelIconId = R.drawable.bt_icon_level_4;
                    break;
                case 5:
                    levelIconId = R.drawable.bt_icon_level_5;
                    break;
                case 6:
                    levelIconId = R.drawable.bt_icon_level_6;
                    break;
                default:
                    levelIconId = R.drawable.bt_icon_level_1;
            }
        }
        levelIcon.setImageResource(levelIconId);
        levelIcon.setContentDescription(getString(R.string.cd_level_icon, game.getLevel()));
    }

    /**
     * Called after each correct answer and when the timer runs out.
     */
    private void checkNewHighscore() {
        // Only a strictly higher score saves. A tie leaves both the stored value and newHighscore
        // unchanged.
        if (game.getScore() > game.getHighscore()) {
            // Setting newHighscore makes the game-over dialog use the high score wording.
            game.setNewHighscore(true);
            game.setHighscore(game.getScore());
            saveHighscore();
        }
    }

    /**
     * Written under the same key initGame reads, so the next game starts with this high score.
     */
    private void saveHighscore() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("highscoreGamemode" + game.getGameKey(), game.getHighscore());
        editor.apply();
    }

    /**
     * Both counters rise by one for each correct answer, one keyed by game key and one by category
     * id.
     */
    private void updateSolvedCounts() {
        int solvedQuestionsByGamemode =
                preferences.getInt("solvedQuestionsGamemode" + game.getGameKey(), 0);
        int solvedQuestionsByCategory =
                preferences.getInt("solvedQuestionsCategory" + question.getCategoryId(), 0);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("solvedQuestionsGamemode" + game.getGameKey(), solvedQuestionsByGamemode + 1);
        editor.putInt("solvedQuestionsCategory" + question.getCategoryId(), solvedQuestionsByCategory + 1);
        editor.apply();
    }

    /**
     * Each call of showQuestion adds one to both counters, including a question shown again after
     * restore.
     */
    private void updatePlayedCounts() {
        final SharedPreferences.Editor editor = preferences.edit();
        int playedQuestionsByGamemode =
                preferences.getInt("playedQuestionsGamemode" + game.getGameKey(), 0);
        int playedQuestionsByCategory =
                preferences.getInt("playedQuestionsCategory" + question.getCategoryId(), 0);

        playedQuestionsByGamemode++;
        playedQuestionsByCategory++;
        GameLogger.log(TAG, "playedQuestionsGamemode: " + game.getGameMode() + " : " + playedQuestionsByGamemode);
        GameLogger.log(TAG, "playedQuestionsCategory: " + question.getCategoryId() + " : " + playedQuestionsByCategory);

        editor.putInt("playedQuestionsGamemode" + game.getGameKey(), playedQuestionsByGamemode);
        editor.putInt("playedQuestionsCategory" + question.getCategoryId(), playedQuestionsByCategory);
        editor.apply();
    }

    private void updateScore() {
        scoreText.setText(NumberFormat.getIntegerInstance().format(game.getScore()));

        // Chooses the singular or plural content description; e.g. a score of 1 uses the singular
        // string and 0 or 2 use the plural one.
        if (game.getScore() == 1) {
            solvedIcon.setContentDescription(
                    getString(R.string.game_score_text_singular, game.getScore()));
        } else {
            solvedIcon.setContentDescription(
                    getString(R.string.game_score_text_plural, game.getScore()));
        }
    }

    private void highlightCorrectAnswer() {
        // delay highlight
        handler.postDelayed(() -> {
            // The button tagged right in showQuestion is marked correct after 1 second.
            for (QuizoidButton answerButton : answerButtons) {
                if (answerButton.getTag().toString().equalsIgnoreCase("right")) {
                    answerButton.setCorrect(true);
                    answerButton.refreshDrawableState();
                }
            }
        }, 1000);
    }

    private void showCardDelayed(View cardView) {
        // The 3 second wait lets the answer highlight from useXchangeJoker be seen before the card
        // flips.
        handler.postDelayed(() -> flipToCard(cardView), 3000);
    }

    /**
     * The same call flips either way: from the question card to the given card, or back to the
     * question card when another card is in front.
     */
    private void flipToCard(View cardView) {
        visibleCard = cardView;
        // When the question faces the user, the question card flips out to the right while the
        // given card flips in.
        if (!cardFlipped) {
            cardFlipRightOut.setTarget(questionCard);
            cardFlipRightIn.setTarget(visibleCard);

            cardFlipRightOut.start();
            cardFlipRightIn.start();
            // The target's id is recorded so a recreated activity flips back to it.
            visibleCardViewId = visibleCard.getId();
        } else {
            // When another card is in front, it flips out to the left while the question card
            // flips in.
            cardFlipLeftOut.setTarget(visibleCard);
            cardFlipLeftIn.setTarget(questionCard);

            cardFlipLeftOut.start();
            cardFlipLeftIn.start();
            // Recording the question card's id makes restoreVisibleCard leave the question in
            // front after recreation.
            visibleCardViewId = questionCard.getId();
        }
    }

    /**
     * Encodes each button's look as a number for showQuestion; later checks win, e.g. a jokered
     * button marked incorrect is saved as 4.
     */
    private void saveAnswerStates() {
        final List<Integer> answerStates = new ArrayList<>();
        for (QuizoidButton answerButton : answerButtons) {
            int buttonState = 0;
            // Hidden by the fifty-fifty joker gives 1.
            if (answerButton.getVisibility() == View.INVISIBLE) {
                buttonState = 1;
            }
            if (answerButton.getJokered()) {
                buttonState = 2;
            }
            // Marked correct gives 3, which overrides the hidden and jokered codes.
            if (answerButton.getCorrect()) {
                buttonState = 3;
            }
            // Marked incorrect gives 4, the highest code.
            if (answerButton.getIncorrect()) {
                buttonState = 4;
            }
            answerStates.add(buttonState);
        }

        // copy all states into an array
        int[] buttonStates = new int[answerStates.size()];
        // Copies the list into an int array for the question, one entry per button in
        // answerButtons order.
        for (int j = 0; j < buttonStates.length; j++) {
            buttonStates[j] = answerStates.get(j);
        }

        // update question's answer button states
        if (question != null) {
            // Nothing is stored while no question has loaded.
            question.setAnswerStates(buttonStates);
        }
    }

    /**
     * The game is locked first; the dialog text is chosen here and shown after the delay.
     */
    private void endGame(boolean lastQuestion, int delay) {
        game.setLocked(true);
        String scoreWording = getString(R.string.dialog_game_over_text_your_score);

        // newHighscore is set when a new high score was saved. It switches the dialog to the high
        // score wording.
        if (game.getNewHighscore()) {
            scoreWording = getString(R.string.dialog_game_over_text_high_score);
        }

        String dialogTitle = getString(R.string.dialog_game_over_title);
        // The game-over text includes the current question's correct answer.
        String dialogText = getString(R.string.dialog_game_over_text, question.getCorrectAnswer(), scoreWording);

        // The last-question wording replaces both title and text and leaves out the correct
        // answer.
        if (lastQuestion) {
            dialogTitle = getString(R.string.dialog_game_last_question_title);
            dialogText = getString(R.string.dialog_game_last_question_text, scoreWording);
        }

        // display confirm dialog after preparing the backdrop image
        prepareDialogBackdrop(delay, this, gameOverBackground);
        // The dialog appears 1 second after the backdrop capture, so the blurred image is in place
        // when it shows.
        showGameOverDialog(delay + 1000, dialogTitle, dialogText);
    }

    /**
     * Title, text and score are set at once, while only the display waits for the delay.
     */
    private void showGameOverDialog(int delay, String title, String text) {
        ((QuizoidTextView) gameOverDialog.findViewById(R.id.dialog_title)).setText(title);
        ((QuizoidTextView) gameOverDialog.findViewById(R.id.dialog_content)).setText(text);
        ((QuizoidTextView) gameOverDialog.findViewById(R.id.dialog_score_textview))
                .setText(NumberFormat.getIntegerInstance().format(game.getScore()));

        // The overlay is paused while the dialog is up; restartGame resumes it.
        handler.postDelayed(() -> {
            OverlayManager.pause();
            gameOverDialog.setVisibility(View.VISIBLE);

            setJokersClickable(false);
            setAnswersClickable(false);
            allowTouches();
        }, delay);
    }

    private void bindViews() {
        questionCard = findViewById(R.id.card_game_question);
        reportCard = findViewById(R.id.card_game_report);
        hintCard = findViewById(R.id.card_game_hint);
        xchangeCard = findViewById(R.id.card_game_xchange);
        scoreText = findViewById(R.id.gameScoreTextView);
        solvedIcon = findViewById(R.id.ic_questions_solved);
        questionsLeftText = findViewById(R.id.gameQuestionsLeftTextView);
        questionsLeftIcon = findViewById(R.id.ic_questions_left);
        levelText = findViewById(R.id.gameLevelTextView);
        levelIcon = findViewById(R.id.ic_level);
        timeText = findViewById(R.id.gameTimeTextView);
        timeIcon = findViewById(R.id.ic_time_left);
        categoryIcon = findViewById(R.id.card_game_category_icon);
        questionText = findViewById(R.id.card_game_questiontext);
        hintText = findViewById(R.id.card_game_hinttext);
        gameOverDialog = findViewById(R.id.dialog_game_over);
        gameOverBackground = findViewById(R.id.dialog_game_over_background);
        quitDialog = findViewById(R.id.dialog_game_quit);
        quitBackground = findViewById(R.id.dialog_game_quit_background);
        reportReasonsTabs = findViewById(R.id.card_game_report_reasons);
        // The report reason starts at the first tab.
        reportReasonsTabs.setTabIndex(0);
        // Selecting a tab only plays a sound; sendReport reads the selected index when it runs.
        reportReasonsTabs.setOnTabStripSelectedIndexListener(new QuizoidTabStrip.TabSelectionListener() {
            @Override
            public void onTabSelected(String title, int position) {
                playSound(choseSound);
            }

            @Override
            public void onTabReselected(String title, int position) {
            }
        });
        reportCommentText = findViewById(R.id.card_game_report_comment_text);
        answer1Button = findViewById(R.id.card_game_answer1button);
        answer2Button = findViewById(R.id.card_game_answer2button);
        answer3Button = findViewById(R.id.card_game_answer3button);
        answer4Button = findViewById(R.id.card_game_answer4button);
        // This order must match the order of question.getChoices() and the answer state array.
        answerButtons = new QuizoidButton[]{
                answer1Button, answer2Button, answer3Button, answer4Button
        };
        fiftyFiftyButton = findViewById(R.id.fiftyFiftyButton);
        twoShotsButton = findViewById(R.id.twoShotsButton);
        xchangeButton = findViewById(R.id.xchangeButton);
        hintButton = findViewById(R.id.hintButton);
    }

    /**
     * Ids 1 to 4 and 6 to 10 have their own header; any other id, including 5, gets the general
     * header.
     */
    private void setCategoryHeader(int categoryId) {
        switch (categoryId) {
            case 1:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_nature_header));
                categoryIcon.setImageResource(R.drawable.bt_category_nature_icon_default);
                categoryIcon.setContentDescription(getString(R.string.category_nature));
                break;
            case 2:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_geography_header));
                categoryIcon.setImageResource(R.drawable.bt_category_geography_icon_default);
                categoryIcon.setContentDescription(getString(R.string.category_geography));
                break;
            case 3:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_arts_header));
                categoryIcon.setImageResource(R.drawable.bt_category_arts_icon);
                categoryIcon.setContentDescription(getString(R.string.category_arts));
                break;
            case 4:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_food_header));
                categoryIcon.setImageResource(R.drawable.bt_category_food_icon_default);
                categoryIcon.setContentDescription(getString(R.string.category_food));
                break;
            case 6:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_tech_header));
                categoryIcon.setImageResource(R.drawable.bt_category_tech_icon_default);
                categoryIcon.setContentDescription(getString(R.string.category_tech));
                break;
            case 7:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_sciences_header));
                categoryIcon.setImageResource(R.drawable.bt_category_sciences_icon_default);
                categoryIcon.setContentDescription(getString(R.string.category_science));
                break;
            case 8:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_sports_header));
                categoryIcon.setImageResource(R.drawable.bt_category_sports_icon_default);
                categoryIcon.setContentDescription(getString(R.string.category_sport));
                break;
            case 9:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_history_header));
                categoryIcon.setImageResource(R.drawable.bt_category_history_icon_default);
                categoryIcon.setContentDescription(getString(R.string.category_history));
                break;
            case 10:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_oddities_header));
                categoryIcon.setImageResource(R.drawable.category_oddities_icon);
                categoryIcon.setContentDescription(getString(R.string.category_oddities));
                break;
            default:
                categoryIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.category_general_header));
                categoryIcon.setImageResource(R.drawable.bt_category_general_icon_default);
                categoryIcon.setContentDescription(getString(R.string.category_general));
        }
    }

    /**
     * Clickable is changed only; visibility and marks stay as they are.
     */
    private void setAnswersClickable(boolean clickable) {
        for (QuizoidButton answerButton : answerButtons) {
            answerButton.setClickable(clickable);
        }
    }

    /**
     * Clickable is changed only; enabled state, set in showQuestion, stays as it is.
     */
    private void setJokersClickable(boolean clickable) {
        fiftyFiftyButton.setClickable(clickable);
        twoShotsButton.setClickable(clickable);
        xchangeButton.setClickable(clickable);
        hintButton.setClickable(clickable);
    }

    /**
     * Only initGame uses this, hiding all four jokers in mode 4.
     */
    private void setJokerButtonsVisibility(int visibility) {
        fiftyFiftyButton.setVisibility(visibility);
        twoShotsButton.setVisibility(visibility);
        xchangeButton.setVisibility(visibility);
        hintButton.setVisibility(visibility);
    }

    /**
     * A large camera distance keeps the cards from stretching toward the viewer as they rotate in
     * the flip.
     */
    private void setCardCameraDistance() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scaled by screen density; e.g. density 2.0 gives 16000.
        final float scale = metrics.density * 8000;
        questionCard.setCameraDistance(scale);
        reportCard.setCameraDistance(scale);
        hintCard.setCameraDistance(scale);
        xchangeCard.setCameraDistance(scale);
    }

    // block touch input on the window while an animation runs
    private void blockTouches() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    // allow touch input on the window again
    private void allowTouches() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * A missing key counts as 0, so the first call writes 1.
     */
    private void incrementCounter(String key) {
        int playCount = preferences.getInt(key, 0);
        // The pre-increment stores the raised value, not the old one.
        preferences.edit().putInt(key, ++playCount).apply();
    }

    /**
     * The question card hides after the delay; its slide-out end then loads the next question.
     */
    private void scheduleHideQuestionCard(int delay) {
        handler.postDelayed(this::hideQuestionCard, delay);
    }

    @Override
    public void onPause() {
        GameLogger.log(TAG, "onPause()...");
        // The button looks are copied into the question so a parceled question can rebuild them in
        // showQuestion.
        saveAnswerStates();
        super.onPause();
    }

    @Override
    public void onResume() {
        GameLogger.log(TAG, "onResume()...");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        GameLogger.log(TAG, "onDestroy()...");
        // Disposing stops both question sources from calling showQuestion after the activity is
        // gone.
        disposables.dispose();
        // Cancelling stops the timer from ticking or ending the game on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * question reporting flow
     **/

    @Override
    public void onReportSent(String response) {
        // Centers the confirmation message the same way showCategoryName does.
        Toast toast = Toast.makeText(this, getString(R.string.game_card_report_submitted), Toast.LENGTH_SHORT);
        TextView payload = toast.getView().findViewById(android.R.id.message);
        if (payload != null) {
            payload.setGravity(Gravity.CENTER);
        }
        toast.show();
        // The comment field is cleared so the next report starts empty.
        reportCommentText.setText("");
        // The report card is in front, so this flips back to the question card.
        flipToCard(reportCard);
        setJokersClickable(true);
    }

    /**
     * Takes the characters at positions 0, n, 2n and so on of the rotated input; e.g. with n = 7
     * and 22 characters, positions 0, 7, 14 and 21 give a 4 character result.
     */
    private String everyNthCharacter(final String input, final int n) {
        String key = "";
        final String r = rotateCharacters(input);

        for (int i = 0; i < r.length(); i += n) {
            // Strings are joined one character at a time, so the result holds ceil(length / n)
            // characters.
            key += r.charAt(i);
        }
        return key;
    }

    /**
     * Works byte by byte on the platform's default encoding: letters swap case and digits mirror;
     * every other byte is kept.
     */
    private String rotateCharacters(final String input) {
        final byte[] bytes = input.getBytes();

        // Swap the case of letters and mirror digits
        for (int i = 0; i < bytes.length; i++) {
            // Uppercase A to Z map to the same letter in lowercase; e.g. 'A' (65) becomes 'a'.
            if (bytes[i] >= 65 && bytes[i] <= 90) {
                // Character is uppercase letter
                bytes[i] = (byte) ((bytes[i] - 65) + 'a');
            } else if (bytes[i] >= 97 && bytes[i] <= 122) {
                // Character is lowercase letter
                bytes[i] = (byte) ((bytes[i] - 97) + 'A');
            } else if (bytes[i] >= 48 && bytes[i] <= 57) {
                // Character is digit
                bytes[i] = (byte) (57 - ((bytes[i] - 48)));
            }
        }
        // The changed bytes are decoded with the same default encoding they came from.
        return new String(bytes);
    }

    /**
     * Two jobs share this call: a review flow request whose result restartGame may use, and a
     * blurred snapshot of the game layout for the dialog background.
     */
    private void prepareDialogBackdrop(int delay, final Context context, final ImageView background) {
        // fetch new review info object
        reviewManager.requestReviewFlow()
        .addOnCompleteListener(task -> {
            // On success the review info is stored for restartGame; on failure only a log line is
            // written and any earlier info is kept.
            if (task.isSuccessful()) {
                Log.d("RATING", "obtaining new review info object...");
                reviewInfo = task.getResult();
            } else {
                Log.d("RATING", "Ich habe heute leider keinen Rating-Dialog f\u00fcr dich...");
            }
        });

        // The capture runs after the delay, so it shows the screen as it looks then, e.g. with the
        // correct answer highlighted.
        handler.postDelayed(() -> {
            // render the game layout into the dialog background
            Blurry.with(context).radius(20).sampling(2).async()
            .capture(findViewById(R.id.layout_game))
            .into(background);
        }, delay);
    }

}
