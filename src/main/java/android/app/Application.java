/*
 * Application that wraps a context supplied later through attach; onCreate does nothing unless a
 * subclass overrides it.
 */
package android.app;

import android.content.Context;
import android.content.ContextWrapper;

public class Application extends ContextWrapper {
    public Application() {
        super(null);
    }

    public final void attach(Context context) {
        attachBaseContext(context);
    }

    public void onCreate() {
    }
}
