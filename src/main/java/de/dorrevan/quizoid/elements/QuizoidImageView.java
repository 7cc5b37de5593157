/*
 * A checkable image view that exposes its checked flag as Android's checked drawable state. It
 * keeps that flag across instance-state save and restore and reports changes to an optional
 * listener. On a click, clickMode 0 checks this view and unchecks every QuizoidImageView that
 * shares its parent, which behaves like a radio group, while clickMode 1 toggles the view. Every
 * change goes through setChecked, which refreshes the drawable and notifies the listener only when
 * the value actually changes.
 */
package de.dorrevan.quizoid.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import de.dorrevan.quizoid.R;
import de.dorrevan.quizoid.utils.GameLogger;

public class QuizoidImageView extends AppCompatImageView implements Checkable {
    private static final String TAG = QuizoidImageView.class.getSimpleName();

    private static final int[] STATE_CHECKED = new int[] { android.R.attr.state_checked };

    private boolean checked = false;
    private OnCheckedChangeListener listener;
    private boolean notifying;
    private int clickMode;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(QuizoidImageView buttonView, boolean isChecked);
    }

    public QuizoidImageView(Context context) {
        super(context);
    }

    public QuizoidImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuizoidImageView);
        // Only this constructor reads clickMode (default 0), so the other constructors always use
        // mode 0. Any value other than 0 or 1 makes clicks leave the checked state unchanged.
        clickMode = a.getInt(R.styleable.QuizoidImageView_clickMode, 0);
        a.recycle();
    }

    public QuizoidImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Assumes the parent is a ViewGroup. Each QuizoidImageView child, including this one, gets
     * setChecked(v == this), so with three siblings only the clicked one ends up checked, and any
     * sibling that was checked fires its listener.
     */
    private void uncheckSiblings() {
        ViewGroup parent = (ViewGroup) this.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);

            if (v instanceof QuizoidImageView) {
                ((QuizoidImageView) v).setChecked(v == this);
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state that is merged below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }

        return drawableState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States that onSaveInstanceState did not produce go straight to the superclass and leave
        // the checked flag untouched.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        GameLogger.log(TAG, "Button " + getContentDescription() + " savedState.checked: " + savedState.checkedState);

        // Restoring goes through setChecked, so the listener fires if the restored value differs
        // from the current one.
        setChecked(savedState.checkedState == 1);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // The flag is stored as an int, 1 for checked and 0 otherwise, and restore treats only 1
        // as checked.
        ss.checkedState = isChecked() ? 1 : 0;
        GameLogger.log(TAG, "Button " + getContentDescription() + " isChecked(): " + isChecked());
        return ss;
    }

    @Override
    public boolean performClick() {
        if (clickMode == 0) {
            setChecked(true);
            uncheckSiblings();
        } else if (clickMode == 1) {
            toggle();
        }

        // The checked state changes before super.performClick runs, so a click listener already
        // sees the new value.
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        // Returning early on an unchanged value means repeated calls neither refresh the drawable
        // nor notify the listener.
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        refreshDrawableState();

        // Avoid infinite recursions if setChecked() is called from a listener
        if (notifying) {
            return;
        }

        notifying = true;
        if (listener != null) {
            listener.onCheckedChanged(this, this.checked);
        }
        notifying = false;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Adds the checked flag to the superclass's saved view state. writeToParcel and the Parcel
     * constructor must use the same order: superclass data first, then the int.
     */
    protected static class SavedState extends BaseSavedState {
        private int checkedState;

        /**
         * Android uses this static CREATOR to rebuild SavedState instances from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.checkedState);
        }

        private SavedState(Parcelable parcel) {
            super(parcel);
        }

        private SavedState(Parcel in) {
            super(in);
            checkedState = in.readInt();
        }
    }
}
