/*
 * Android's feedback kinds and flag, kept so that calls compile; View.performHapticFeedback
 * ignores every one of them.
 */
package android.view;

public final class HapticFeedbackConstants {
    public static final int VIRTUAL_KEY = 1;
    public static final int KEYBOARD_TAP = 3;
    public static final int CONFIRM = 16;
    public static final int REJECT = 17;
    public static final int FLAG_IGNORE_GLOBAL_SETTING = 0x0002;

    private HapticFeedbackConstants() {
    }
}
