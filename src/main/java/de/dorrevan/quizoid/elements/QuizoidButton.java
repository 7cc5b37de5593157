/*
 * A button that exposes four custom drawable states (default, jokered, correct and incorrect) so
 * that a state-list drawable can style it. The setters change one flag each, and reset clears all
 * of them together. onCreateDrawableState adds each flag that is set to the drawable state the
 * view reports.
 */
package de.dorrevan.quizoid.elements;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.dorrevan.quizoid.R;

public class QuizoidButton extends AppCompatButton {

    private static final int[] STATE_DEFAULT = {R.attr.state_default};

    private static final int[] STATE_JOKERED = {R.attr.state_jokered};

    private static final int[] STATE_CORRECT = {R.attr.state_correct};

    private static final int[] STATE_INCORRECT = {R.attr.state_incorrect};

    /**
     * The flags are independent of each other, so more than one can be set at once. Each flag that
     * is set adds its own attribute to the drawable state.
     */
    private boolean defaultState = false;
    private boolean jokered = false;
    private boolean correct = false;
    private boolean incorrect = false;

    public QuizoidButton(Context context) {
        super(context);
    }

    public QuizoidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuizoidButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getCorrect() {
        return this.correct;
    }

    public boolean getIncorrect() {
        return this.incorrect;
    }

    public boolean getJokered() {
        return this.jokered;
    }

    /**
     * Marks the button as default and clears the other three flags, so after a reset only
     * STATE_DEFAULT is merged.
     */
    public void reset() {
        defaultState = true;
        jokered = false;
        correct = false;
        incorrect = false;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {

        // Four extra slots are reserved because up to four custom states, one per flag, can be
        // merged below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 4);
        if (defaultState) {
            mergeDrawableStates(drawableState, STATE_DEFAULT);
        }
        if (jokered) {
            mergeDrawableStates(drawableState, STATE_JOKERED);
        }
        if (correct) {
            mergeDrawableStates(drawableState, STATE_CORRECT);
        }
        if (incorrect) {
            mergeDrawableStates(drawableState, STATE_INCORRECT);
        }
        return drawableState;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setDefault(boolean state) {
        this.defaultState = state;
    }

    public void setIncorrect(boolean incorrect) {
        this.incorrect = incorrect;
    }

    public void setJokered(boolean jokered) {
        this.jokered = jokered;
    }

}
