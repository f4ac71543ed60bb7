/*
 * Pairs an action name with an optional data uri and a flag word. The action and data are fixed at
 * construction; only the flags can grow.
 */
package android.content;

import android.net.Uri;

/**
 * An action with its data; the desktop context carries it out (see DesktopContext.startActivity).
 */
public class Intent {
    public static final String ACTION_VIEW = "android.intent.action.VIEW";
    public static final String ACTION_DIAL = "android.intent.action.DIAL";
    public static final int FLAG_ACTIVITY_NEW_TASK = 0x10000000;

    private final String action;
    private final Uri data;
    private int flags;

    public Intent(String action, Uri uri) {
        this.action = action;
        this.data = uri;
    }

    public String getAction() {
        return action;
    }

    public Uri getData() {
        return data;
    }

    /**
     * Flags are kept but mean nothing on the desktop, where every window is one task.
     */
    public Intent addFlags(int flags) {
        // ORs the new bits in, so flags accumulate and are never cleared.
        this.flags |= flags;
        return this;
    }

    public int getFlags() {
        return flags;
    }
}
