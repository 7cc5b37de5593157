package de.dorrevan.quizoid.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QuizoidSquareView extends FrameLayout {

    public QuizoidSquareView(Context context) {
        super(context);
    }

    public QuizoidSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get width and height of potential parent layout
        int sWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Aspect ratio
        double aspectRatio = (double) 1 / (double) 1;

        // adjust values according to our known properties
        // assume we are sWidth-limited
        int width = sWidth;
        // With a 1:1 ratio the height equals the width, and +0.5 rounds to the nearest pixel.
        int height = (int) ((double)sWidth / aspectRatio + 0.5);

        // For example, sWidth 400 and sHeight 300 gives 400 > 300.5, so the result is 300x300. The
        // incoming measure modes are ignored and only the sizes are used.
        if (width > ((double)sHeight*aspectRatio+0.5)) {
            // no we are sHeight-limited
            width = (int) ((double)sHeight * aspectRatio + 0.5);
            height = sHeight;
        }

        // call the super with dimensions that match our aspect ratio
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
