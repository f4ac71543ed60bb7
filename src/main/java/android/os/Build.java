/*
 * Holds the device model, read once from the os.name property when the class loads.
 */
package android.os;

/**
 * The desktop has no device model; the operating system's name stands in for it.
 */
public final class Build {
    public static final String MODEL = System.getProperty("os.name");

    private Build() {
    }
}
