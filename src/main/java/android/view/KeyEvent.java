/*
 * Holds a key action and code without checking either. The getters are final, so a subclass cannot
 * change what they report.
 */
package android.view;

/**
 * A key press or release handed to the activity; the key code is Android's, 0 when unknown.
 */
public class KeyEvent {
    public static final int ACTION_DOWN = 0;

    private final int action;
    private final int code;

    public KeyEvent(int action, int code) {
        this.action = action;
        this.code = code;
    }

    public final int getAction() {
        return action;
    }

    public final int getKeyCode() {
        return code;
    }
}
