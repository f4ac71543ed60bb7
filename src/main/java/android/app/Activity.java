/*
 * Activity that wraps a context attached after construction and owns one Window created with it;
 * finish has no effect and isFinishing always reports false.
 */
package android.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

public class Activity extends ContextWrapper {
    private final Window window = new Window();

    public Activity() {
        super(null);
    }

    public final void attach(Context context) {
        attachBaseContext(context);
    }

    /**
     * The application is the context's application context, which the desktop context keeps.
     */
    public final Application getApplication() {
        // The cast throws ClassCastException if the application context is not an Application.
        return (Application) getApplicationContext();
    }

    public Window getWindow() {
        return window;
    }

    public void finish() {
    }

    public boolean isFinishing() {
        return false;
    }
}
