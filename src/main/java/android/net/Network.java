/*
 * The one token ConnectivityManager hands to its callbacks; only this package can create one.
 */
package android.net;

/**
 * The machine's link to the outside: one stands for all its interfaces together.
 */
public final class Network {
    Network() {
    }
}
