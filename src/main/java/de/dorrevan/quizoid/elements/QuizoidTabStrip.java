/*
 * Horizontal strip of equal-width tabs built from an array of titles, tracking one selected index.
 * setTitles rebuilds the child views, wires each one to onTabTapped and reapplies the current
 * index. setTabIndex only updates the children's selected flags. A tap goes through onTabTapped,
 * which compares against the old index before telling the listener.
 */
package de.dorrevan.quizoid.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import de.dorrevan.quizoid.R;

/**
 * A row of tabs, one per title, of which one is selected. Titles come from setTitles or from the
 * string array that the layout names in tabTitles.
 */
public class QuizoidTabStrip extends LinearLayout {

    /**
     * A tap on a tab calls onTabClicked, then onTabSelected when it selects another tab or
     * onTabReselected when the tab was selected already.
     */
    public interface TabSelectionListener {
        default void onTabClicked(String title, int index) {
        }

        void onTabSelected(String title, int index);

        default void onTabReselected(String title, int index) {
        }
    }

    private String[] titles = new String[0];
    /**
     * Kept across setTitles, so a strip given fewer titles can hold an index with no matching
     * child; setTabIndex then selects none.
     */
    private int tabIndex = 0;
    private TabSelectionListener listener;

    public QuizoidTabStrip(Context context) {
        super(context);
    }

    public QuizoidTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuizoidTabStrip);
        int titlesId = a.getResourceId(R.styleable.QuizoidTabStrip_tabTitles, 0);
        // Recycled before setTitles runs, since only the resource id is needed from the
        // attributes; 0 means the layout named no array.
        a.recycle();
        if (titlesId != 0) {
            setTitles(getResources().getStringArray(titlesId));
        }
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each click lambda captures its own tab's position
            // rather than the loop variable.
            final int index = i;
            QuizoidTextView tab = new QuizoidTextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            tab.setTextColor(Color.WHITE);
            tab.setBackgroundResource(R.drawable.tab);
            tab.setOnClickListener(v -> onTabTapped(index));
            // Width 0 with weight 1 shares the strip's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Reapplies the remembered index to the new children, so rebuilding the titles keeps the
        // same position selected.
        setTabIndex(tabIndex);
    }

    public String[] getTitles() {
        return titles;
    }

    /**
     * Selects the tab without telling the listener.
     */
    public void setTabIndex(int index) {
        tabIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setOnTabStripSelectedIndexListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    private void onTabTapped(int index) {
        // Computed before setTabIndex overwrites tabIndex; afterwards the comparison would always
        // be equal and every tap would count as a reselection.
        boolean changed = index != tabIndex;
        setTabIndex(index);
        // The selection changes even with no listener; only the callbacks are skipped.
        if (listener == null) {
            return;
        }
        listener.onTabClicked(titles[index], index);
        if (changed) {
            listener.onTabSelected(titles[index], index);
        } else {
            listener.onTabReselected(titles[index], index);
        }
    }
}
