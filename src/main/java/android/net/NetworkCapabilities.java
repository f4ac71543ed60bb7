/*
 * Answers capability queries for a network; only NET_CAPABILITY_INTERNET can be true, and only
 * when the object was built with true.
 */
package android.net;

/**
 * Only the internet capability is known on the desktop.
 */
public final class NetworkCapabilities {
    public static final int NET_CAPABILITY_INTERNET = 12;

    private final boolean internet;

    NetworkCapabilities(boolean internet) {
        this.internet = internet;
    }

    public boolean hasCapability(int capability) {
        // Any other capability number gives false.
        return capability == NET_CAPABILITY_INTERNET && internet;
    }
}
