package com.tornenex.pos.ui.design

/**
 * Rules for the connectivity status surfaces.
 */
object ConnectivityRules {

    /**
     * Offline when the OBSERVED truth says so. UNKNOWN counts as offline only
     * once any observation has landed (Connectivity.observedAny).
     */
    fun isOffline(state: Connectivity.State, observedAny: Boolean): Boolean =
        when (state) {
            Connectivity.State.ONLINE -> false
            Connectivity.State.OFFLINE -> true
            // On a cold start nothing has been observed, so UNKNOWN stays not-offline and no
            // offline banner appears.
            Connectivity.State.UNKNOWN -> observedAny
        }

    enum class Line { NONE, OFFLINE_PENDING, OFFLINE, SYNCING }

    /** What the sync line says. */
    fun line(offline: Boolean, pending: Int): Line = when {
        // Order matters: offline wins over syncing, so pending > 0 while offline reads
        // OFFLINE_PENDING, never SYNCING.
        offline && pending > 0 -> Line.OFFLINE_PENDING
        offline -> Line.OFFLINE
        pending > 0 -> Line.SYNCING
        else -> Line.NONE
    }

}
