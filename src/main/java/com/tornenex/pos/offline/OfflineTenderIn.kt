package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Client-declared tender for an offline order: payment method, optional
 *  method key and amount. */
@Serializable
data class OfflineTenderIn(
    val method: String,
    @SerialName("method_key") val methodKey: String? = null,
    val amount: Double,
)
