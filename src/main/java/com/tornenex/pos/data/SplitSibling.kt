/*
 * Holds one split sibling's serialized fields and reports whether its status still counts as
 * waiting.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SplitSibling(
    val id: String = "",
    val no: Int = 1,
    val status: String = "open",
    @SerialName("order_code") val orderCode: String? = null,
) {
    /**
     * True only for "held" or "open"; any other string gives false, and the default "open" counts.
     */
    val waiting get() = status == "held" || status == "open"
}
