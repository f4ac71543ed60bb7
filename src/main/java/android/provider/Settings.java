/*
 * Answers setting lookups from the desktop's environment and never reads the resolver; the device
 * name is the only setting it knows.
 */
package android.provider;

import android.content.ContentResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class Settings {
    private Settings() {
    }

    public static final class Global {
        public static final String DEVICE_NAME = "device_name";

        private Global() {
        }

        /**
         * The device name is the computer's name: the COMPUTERNAME or HOSTNAME variable, else the
         * local host name. Any other setting is unknown and gives null.
         */
        public static String getString(ContentResolver resolver, String name) {
            if (!DEVICE_NAME.equals(name)) return null;
            // HOSTNAME is read only when COMPUTERNAME is unset, and a blank value from either
            // falls through to the host lookup.
            String env = System.getenv("COMPUTERNAME");
            if (env == null) env = System.getenv("HOSTNAME");
            if (env != null && !env.isBlank()) return env;
            try {
                return InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                // When no host name can be found the result is null, the same as for an unknown
                // setting.
                return null;
            }
        }
    }
}
