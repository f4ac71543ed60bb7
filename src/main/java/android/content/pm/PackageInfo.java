/*
 * Package name and version holder; getLongVersionCode widens the int versionCode, so 107 becomes
 * 107L.
 */
package android.content.pm;

public class PackageInfo {
    public String packageName;
    public String versionName;

    @Deprecated
    public int versionCode;

    public long getLongVersionCode() {
        return versionCode;
    }
}
