/*
 * ComponentActivity reads only ACTION_DOWN, counting it as user interaction; ACTION_MOVE and any
 * other code pass through unread.
 */
package android.view;

/**
 * A pointer event handed to the activity; only its action is carried, not its position.
 */
public final class MotionEvent {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_MOVE = 2;

    private final int action;

    public MotionEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
