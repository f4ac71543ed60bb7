package android.os;

/**
 * Carries no state: the desktop never restores an activity, so onCreate always gets null.
 */
public final class Bundle {
}
