/*
 * Lets Android code construct a view and request feedback on the desktop. Both forms of
 * performHapticFeedback return false without reading their arguments.
 */
package android.view;

import android.content.Context;

/**
 * The one view of a desktop window. A PC has no vibration motor, so haptic feedback is never
 * played.
 */
public class View {
    /**
     * Nothing is read from the context: the view draws nothing itself.
     */
    public View(Context context) {
    }

    /**
     * Reports false, as Android does when no feedback was performed.
     */
    public boolean performHapticFeedback(int feedbackConstant) {
        return false;
    }

    /**
     * The flags, FLAG_IGNORE_GLOBAL_SETTING included, change nothing.
     */
    public boolean performHapticFeedback(int feedbackConstant, int flags) {
        return false;
    }
}
