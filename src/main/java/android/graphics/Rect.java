package android.graphics;

/**
 * Carries no data; render never reads its clip.
 */
public final class Rect {
}
