/*
 * A ScrollView that wraps its Context in an EdgeColorContext so the edge-glow color can be routed
 * through that context, and that passes each scroll change, with a direction code, to an optional
 * ScrollListener.
 */
package de.dorrevan.quizoidcore.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import de.dorrevan.quizoidcore.utils.ColorIds;

public class QuizoidScrollView extends ScrollView
{

    /**
     * Scroll-View with directional scroll-listener and colored edge-effect.
     */

    private ScrollListener scrollListener;

    public QuizoidScrollView(Context context)
    {
        this(context, null);
    }

    public QuizoidScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public QuizoidScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // The context is wrapped before it reaches super, so getContext() returns the wrapper that
        // setEdgeEffectColor later casts back to.
        super(new EdgeColorContext(context), attrs, defStyleAttr);
        applyEdgeColor(context, attrs, defStyleAttr);
    }

    private void applyEdgeColor(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // The color comes from the resource ColorIds.edgeEffect and is read once, at construction.
        int edgeColor = context.getResources().getColor(ColorIds.edgeEffect);
        setEdgeEffectColor(edgeColor);
    }

    /**
     * Instead of calling the superclass, the color is handed to the wrapped context; the cast
     * relies on the constructor having installed the wrapper.
     */
    @Override
    public void setEdgeEffectColor(int color)
    {
        ((EdgeColorContext) getContext()).setEdgeColor(color);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, scroll changes are not reported.
        if (scrollListener != null)
        {
            // 1 when the vertical scroll position grew, 2 otherwise
            int direction = (t > oldt) ? 1 : 2;
            // A purely horizontal scroll, where t equals oldt, is reported as direction 2.
            scrollListener.onScrolled(this, direction, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(ScrollListener listener)
    {
        this.scrollListener = listener;
    }
}
