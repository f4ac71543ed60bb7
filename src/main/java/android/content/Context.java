/*
 * Abstract context API: service-name constants, abstract accessors for resources, preferences,
 * files, packages and activities, and a few concrete defaults built on them. The string helpers at
 * the end go through getResources, so a subclass that supplies a Resources object gets them for
 * free. getNoBackupFilesDir likewise falls back to getFilesDir.
 */
package android.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.File;

public abstract class Context {
    public static final String AUDIO_SERVICE = "audio";
    public static final String PRINT_SERVICE = "print";
    public static final String CONNECTIVITY_SERVICE = "connectivity";
    public static final String NOTIFICATION_SERVICE = "notification";
    public static final String VIBRATOR_SERVICE = "vibrator";
    public static final String CLIPBOARD_SERVICE = "clipboard";
    public static final int MODE_PRIVATE = 0;

    public abstract Resources getResources();

    public abstract Context getApplicationContext();

    public abstract SharedPreferences getSharedPreferences(String name, int mode);

    public abstract String getPackageName();

    public abstract ContentResolver getContentResolver();

    public abstract void startActivity(Intent intent);

    public abstract Object getSystemService(String name);

    /**
     * The typed lookup returns null for every class; the string-keyed getSystemService is the
     * abstract one that subclasses implement.
     */
    public <T> T getSystemService(Class<T> serviceClass) {
        return null;
    }

    public File getNoBackupFilesDir() {
        return getFilesDir();
    }

    public abstract File getCacheDir();

    public abstract File getFilesDir();

    public abstract PackageManager getPackageManager();

    public abstract ApplicationInfo getApplicationInfo();

    public abstract Context createConfigurationContext(Configuration overrideConfiguration);

    /**
     * Every permission is reported as granted (0), without asking the package manager.
     */
    public int checkSelfPermission(String permission) {
        return PackageManager.PERMISSION_GRANTED;
    }

    public final String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * Formatting happens in Resources.getString, which uses the configuration's first locale.
     */
    public final String getString(int id, Object... args) {
        return getResources().getString(id, args);
    }

    public final CharSequence getText(int id) {
        return getResources().getText(id);
    }
}
