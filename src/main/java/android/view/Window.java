package android.view;

/**
 * Carries no state; the activity's desktop window is the Compose window that shows its content.
 */
public class Window {
}
