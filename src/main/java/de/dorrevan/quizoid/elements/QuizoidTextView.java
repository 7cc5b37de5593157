/*
 * AppCompat text view whose three standard constructors pass straight through. It can be created
 * in code, as QuizoidTabStrip does, or inflated from layouts, with or without a default style
 * attribute.
 */
package de.dorrevan.quizoid.elements;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view.
 */
public class QuizoidTextView extends AppCompatTextView {

    public QuizoidTextView(Context context) {
        super(context);
    }

    public QuizoidTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuizoidTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
