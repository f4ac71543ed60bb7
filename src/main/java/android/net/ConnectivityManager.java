/*
 * Turns polling of network interfaces into Android-style default-network callbacks. Each
 * registered callback gets its own repeating task on the manager's daemon thread, with its own
 * memory of up or down. The linked method decides the state by scanning all interfaces. A change
 * from down to up reports internet capability, a change from up to down reports loss, and an
 * unchanged state reports nothing.
 */
package android.net;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Watches the machine's network interfaces: the default network is there while any interface
 * other than loopback is up with an address. Interfaces are looked at every few seconds on a
 * daemon thread.
 */
public class ConnectivityManager {
    private static final long POLL_SECONDS = 5;

    private final Network network = new Network();
    /**
     * One thread per manager runs every callback's task in turn; as a daemon, it does not keep the
     * program alive.
     */
    private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "connectivity");
        t.setDaemon(true);
        return t;
    });

    /**
     * Callbacks run on the watcher thread, as Android runs them off the main thread.
     */
    public static class NetworkCallback {
        public void onLost(Network network) {
        }

        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        }
    }

    /**
     * A network that is already up is reported at once; afterwards only changes are. Loss is
     * reported only after a network was seen.
     */
    public void registerDefaultNetworkCallback(NetworkCallback callback) {
        // A one-element array lets the lambda keep changing the last seen state; each callback has
        // its own.
        boolean[] up = {false};
        // A delay of 0 runs the first check at once, and each later check starts five seconds
        // after the previous one finished. An exception thrown from a callback stops later checks
        // for that callback, because a scheduled task that throws is not run again.
        poller.scheduleWithFixedDelay(() -> {
            boolean now = linked();
            // Going up always reports internet capability; no further check is made.
            if (now && !up[0]) callback.onCapabilitiesChanged(network, new NetworkCapabilities(true));
            else if (!now && up[0]) callback.onLost(network);
            up[0] = now;
        }, 0, POLL_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * No interfaces, or interfaces that cannot be read, count as down.
     */
    static boolean linked() {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            if (all == null) return false;
            for (NetworkInterface ni : Collections.list(all)) {
                // Any single interface meeting all three tests makes the network count as up.
                if (ni.isUp() && !ni.isLoopback() && ni.getInetAddresses().hasMoreElements()) return true;
            }
        } catch (SocketException e) {
            return false;
        }
        return false;
    }
}
