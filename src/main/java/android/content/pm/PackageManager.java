/*
 * Package manager that reports no system features and knows only one package. For that package it
 * builds version info from fixed values, and every other name throws NameNotFoundException.
 */
package android.content.pm;

public class PackageManager {
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;
    public static final String FEATURE_CAMERA_ANY = "android.hardware.camera.any";
    public static final String FEATURE_CAMERA = "android.hardware.camera";

    public static class NameNotFoundException extends Exception {
        public NameNotFoundException(String packageName) {
            super(packageName);
        }
    }

    public boolean hasSystemFeature(String name) {
        return false;
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        // The match is exact and case-sensitive; a null name also fails and throws with a null
        // message.
        if (!"sa.zentatro.aloke.pos".equals(packageName)) throw new NameNotFoundException(packageName);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.00";
        info.versionCode = 107;
        return info;
    }
}
