/*
 * Serializable refund tender: method and amount are required strings, while the optional method
 * key and label map to "method_key" and "method_label".
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefundTender(
    val method: String,
    val amount: String,
    @SerialName("method_key") val methodKey: String? = null,
    @SerialName("method_label") val methodLabel: String? = null,
)
