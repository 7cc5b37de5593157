/*
 * List adapter that shows, for each category name, the played and solved counts read from shared
 * preferences at the moment a row is drawn. ArrayAdapter builds or reuses the row, and getView
 * then overwrites its text view with one formatted string.
 */
package de.dorrevan.quizoid.elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.dorrevan.quizoid.R;

import java.util.List;

/**
 * One row per category, in category id order (row 0 is category 1), with the counts of played
 * and solved questions that GameActivity stores.
 */
public class StatsCategoryAdapter extends ArrayAdapter<String> {

    private final int textViewResourceId;
    private final SharedPreferences preferences;

    public StatsCategoryAdapter(Context context, int resource, int textViewResourceId, List<String> names,
                                SharedPreferences preferences) {
        super(context, resource, textViewResourceId, names);
        this.textViewResourceId = textViewResourceId;
        this.preferences = preferences;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Positions are 0-based and category ids 1-based: position 2 reads
        // playedQuestionsCategory3 and solvedQuestionsCategory3, each 0 when the key is absent.
        int categoryId = position + 1;
        ((TextView) row.findViewById(textViewResourceId)).setText(getContext().getString(
                R.string.misc_statistics_category_text, getItem(position),
                preferences.getInt("playedQuestionsCategory" + categoryId, 0),
                preferences.getInt("solvedQuestionsCategory" + categoryId, 0)));
        return row;
    }
}
