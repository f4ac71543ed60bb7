/*
 * Forwards each Context call unchanged to a base context, so a subclass can override only the
 * calls it needs and inherit the rest. The base comes from the constructor or a later
 * attachBaseContext. Every call reads the field at call time, so replacing the base redirects all
 * later calls. While no base is set, any forwarded call throws NullPointerException.
 */
package android.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.File;

/**
 * Hands every call on to its base context; the base may be set later by attachBaseContext.
 */
public class ContextWrapper extends Context {
    /**
     * Not final, so attachBaseContext can replace it.
     */
    private Context base;

    public ContextWrapper(Context base) {
        this.base = base;
    }

    /**
     * Later calls go to the new base; nothing is carried over from the old one.
     */
    protected void attachBaseContext(Context base) {
        this.base = base;
    }

    public Context getBaseContext() {
        return base;
    }

    @Override
    public Resources getResources() {
        return base.getResources();
    }

    @Override
    public Context getApplicationContext() {
        return base.getApplicationContext();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return base.getSharedPreferences(name, mode);
    }

    @Override
    public String getPackageName() {
        return base.getPackageName();
    }

    @Override
    public ContentResolver getContentResolver() {
        return base.getContentResolver();
    }

    @Override
    public void startActivity(Intent intent) {
        base.startActivity(intent);
    }

    @Override
    public Object getSystemService(String name) {
        return base.getSystemService(name);
    }

    @Override
    public <T> T getSystemService(Class<T> serviceClass) {
        return base.getSystemService(serviceClass);
    }

    @Override
    public File getCacheDir() {
        return base.getCacheDir();
    }

    @Override
    public File getFilesDir() {
        return base.getFilesDir();
    }

    @Override
    public PackageManager getPackageManager() {
        return base.getPackageManager();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return base.getApplicationInfo();
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        return base.createConfigurationContext(overrideConfiguration);
    }
}
