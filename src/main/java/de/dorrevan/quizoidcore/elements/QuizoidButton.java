/*
 * A Button that keeps four independent flags and adds each flag that is set to its drawable state,
 * so a state-list drawable can style it by the custom states from StateIds. The setters only store
 * a flag; the look changes only after Android rebuilds the drawable state, for example after
 * refreshDrawableState().
 */
package de.dorrevan.quizoidcore.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import de.dorrevan.quizoidcore.StateIds;

public class QuizoidButton extends Button
{
    /**
     * Button with modified draw states.
     */

    private static final int[] defaultStateSet = new int[] {StateIds.state_default};
    private static final int[] jokeredStateSet = new int[] {StateIds.state_jokered};
    private static final int[] correctStateSet = new int[] {StateIds.state_correct};
    private static final int[] incorrectStateSet = new int[] {StateIds.state_incorrect};
    private boolean defaultState = false;
    private boolean jokered = false;
    private boolean correct = false;
    private boolean incorrect = false;

    public QuizoidButton(Context context)
    {
        super(context);
    }

    public QuizoidButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public QuizoidButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setDefault(boolean state)
    {
        defaultState = state;
    }

    public void setJokered(boolean state)
    {
        jokered = state;
    }

    public boolean isJokered()
    {
        return jokered;
    }

    public void setCorrect(boolean state)
    {
        correct = state;
    }

    public boolean isCorrect()
    {
        return correct;
    }

    public void setIncorrect(boolean state)
    {
        this.incorrect = state;
    }

    public boolean isIncorrect()
    {
        return incorrect;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // Four extra slots are reserved, one for each flag, so mergeDrawableStates has room even
        // when all four are set; with only jokered and correct set, two of the four slots are
        // filled.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 4);
        if (defaultState)
        {
            mergeDrawableStates(drawableState, defaultStateSet);
        }
        if (jokered)
        {
            mergeDrawableStates(drawableState, jokeredStateSet);
        }
        if (correct)
        {
            mergeDrawableStates(drawableState, correctStateSet);
        }
        if (incorrect)
        {
            mergeDrawableStates(drawableState, incorrectStateSet);
        }
        return drawableState;
    }
}
