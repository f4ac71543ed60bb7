package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One POS terminal advertised on the LAN by `till-link`. `ip`/`port` hold the
 * discovered address of the terminal.
 */
@Serializable
data class TillLinkPeer(
    @SerialName("kiosk_id") val kioskId: String = "",
    val role: String = "",
    val name: String = "",
    val till: String? = null,
    val station: String = "",
    val designated: Boolean = false,
    // Never null here; defaults are "" and 0.
    val ip: String = "",
    val port: Int = 0,
) {
    /** True when the role is "cashier" or "combo". */
    val isCustomerScreen: Boolean get() = role == "cashier" || role == "combo"

    /** True when the role is "kitchen". */
    val isKitchen: Boolean get() = role == "kitchen"
}
