/*
 * Serializable request with required kind and id; swap and swapCode (sent as swap_code) default to
 * null.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PayLineRequest(
    val kind: String,
    val id: String,
    val swap: Boolean? = null,
    @SerialName("swap_code") val swapCode: String? = null,
)
