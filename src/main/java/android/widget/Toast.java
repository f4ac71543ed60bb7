/*
 * Routes Android's toast calls to the desktop's Toasts.show. makeText keeps only the text and
 * drops the context and duration, and show passes the text's string form on each call.
 */
package android.widget;

import android.content.Context;

import sa.zentatro.aloke.pos.desktop.Toasts;

/**
 * Shows through the desktop toast at the foot of the till window, which keeps each message for
 * the same time whatever the length asked.
 */
public final class Toast {
    public static final int LENGTH_SHORT = 0;

    private final CharSequence text;

    private Toast(CharSequence text) {
        this.text = text;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(text);
    }

    public void show() {
        Toasts.show(text.toString());
    }
}
