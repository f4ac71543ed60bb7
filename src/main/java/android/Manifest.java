/*
 * Names the network-state permission as a constant; both classes only hold constants and cannot be
 * instantiated.
 */
package android;

public final class Manifest {
    private Manifest() {
    }

    public static final class permission {
        public static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";

        private permission() {
        }
    }
}
