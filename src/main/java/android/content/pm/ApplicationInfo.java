/*
 * Holder for a package name and a data directory path.
 */
package android.content.pm;

public class ApplicationInfo {
    public String packageName;
    public String dataDir;
}
