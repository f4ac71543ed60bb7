package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One screen of the place (`/owner/places/{id}/displays`): its role, whether it is paired and the
 * till it is tied to.
 */
@Serializable
data class KioskDisplay(
    @SerialName("kiosk_id") val kioskId: String = "",
    val name: String = "",
    val role: String = "",
    val paired: Boolean = false,
    @SerialName("till_id") val tillId: String? = null,
) {
    /** True when the role is "cashier" or "combo". */
    val isCustomerScreen: Boolean get() = role == "cashier" || role == "combo"
}
