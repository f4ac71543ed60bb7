package com.tornenex.pos.ui

/** A one‑shot banner on an expanded row reporting the result of an action on the order. */
data class PreOrderNote(
    val kind: Kind,
    val sent: Boolean = false,
    val reason: String? = null,
    /** REMIND: the per‑order reminder budget left. */
    val remindsLeft: Int = 0,
    /** DELIVERED: what the customer's account earned, and the resulting balance. */
    val earnedDelta: Int = 0,
    val earnedBalance: Int = 0,
) {
    /**
     * Which fields apply depends on the kind: remindsLeft only for REMIND, earnedDelta and
     * earnedBalance only for DELIVERED.
     */
    enum class Kind { REMIND, DELIVERED }
}
