/*
 * Wraps Toast.makeText: it builds the toast as ShadowToast does, then sets a TextView with id
 * android.R.id.message and the same text as its view, so code looking up the message view finds
 * one.
 */
package de.dorrevan.quizoid;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host part (robolectric.properties): a text toast has a view holding android.R.id.message, as
 * on a phone for apps that target SDK 29. Robolectric's own toast has none.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        return toast;
    }
}
