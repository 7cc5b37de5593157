/*
 * Robolectric tests for the custom views, using a set-up MainActivity as their context. They cover
 * the tab strip's silent and tapped selection and the two click modes of QuizoidImageView. They
 * also check that QuizoidButton can hold all four custom drawable states together, and that
 * QuizoidSquareView measures to its smaller side.
 */
package de.dorrevan.quizoid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.dorrevan.quizoid.elements.QuizoidButton;
import de.dorrevan.quizoid.elements.QuizoidImageView;
import de.dorrevan.quizoid.elements.QuizoidSquareView;
import de.dorrevan.quizoid.elements.QuizoidTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ElementsTest {

    /**
     * An activity driven through its setup lifecycle serves as the context for every view built in
     * this class.
     */
    private final Context context = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void tabStripSelectsSilentlyAndTellsTapsInOrder() {
        QuizoidTabStrip strip = new QuizoidTabStrip(context);
        strip.setTitles(new String[]{"a", "b"});
        List<String> calls = new ArrayList<>();
        strip.setOnTabStripSelectedIndexListener(new QuizoidTabStrip.TabSelectionListener() {
            @Override
            public void onTabClicked(String title, int index) {
                calls.add("clicked " + title);
            }

            @Override
            public void onTabSelected(String title, int index) {
                calls.add("selected " + index);
            }

            @Override
            public void onTabReselected(String title, int index) {
                calls.add("reselected " + index);
            }
        });
        // setTabIndex must not reach the listener, so calls stays empty while child 1 is selected.
        strip.setTabIndex(1);
        assertTrue(calls.isEmpty());
        assertTrue(strip.getChildAt(1).isSelected());

        // The first tap moves the selection from 1 to 0 and fires selected; the second finds 0
        // already selected and fires reselected, and clicked comes before each.
        strip.getChildAt(0).performClick();
        strip.getChildAt(0).performClick();
        assertEquals(List.of("clicked a", "selected 0", "clicked a", "reselected 0"), calls);
        assertEquals(0, strip.getTabIndex());
    }

    @Test
    public void imageViewChecksLikeARadioButtonOrToggles() {
        // The category images of the game's xchange card, clickMode 0.
        ViewGroup grid = (ViewGroup) ((ViewGroup) View.inflate(context, R.layout.activity_game, null)
                .findViewById(R.id.card_game_xchange)).getChildAt(1);
        // Removes any click listener set on the two images, leaving only the views' own handling
        // of a click to check.
        grid.getChildAt(0).setOnClickListener(null);
        grid.getChildAt(1).setOnClickListener(null);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // In clickMode 0, checking the second image unchecks the first, as in a radio group.
        assertFalse(((QuizoidImageView) grid.getChildAt(0)).isChecked());
        assertTrue(((QuizoidImageView) grid.getChildAt(1)).isChecked());

        // clickMode 1, set through an attribute set, makes each click flip the checked state.
        QuizoidImageView toggle = new QuizoidImageView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.clickMode, "1").build());
        toggle.performClick();
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(toggle.isChecked());
    }

    @Test
    public void buttonCarriesAllFourFlagsAtOnce() {
        QuizoidButton button = new QuizoidButton(context);
        button.setDefault(true);
        button.setJokered(true);
        button.setCorrect(true);
        button.setIncorrect(true);
        // Rebuilds the drawable state so it reflects the four flags just set.
        button.refreshDrawableState();
        int[] state = button.getDrawableState();
        for (int flag : new int[]{R.attr.state_default, R.attr.state_jokered, R.attr.state_correct, R.attr.state_incorrect}) {
            assertTrue(Arrays.stream(state).anyMatch(s -> s == flag));
        }
    }

    @Test
    public void squareViewMeasuresSquare() {
        QuizoidSquareView view = new QuizoidSquareView(context);
        // Exact specs of 400 by 300 must measure to 300 by 300, the smaller of the two.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
    }
}
