/*
 * Serializable tender of a method and amount, where the snake_case key and label fields decode to
 * null when absent.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReplaceTender(
    val method: String,
    val amount: Double,
    @SerialName("method_key") val methodKey: String? = null,
    @SerialName("method_label") val methodLabel: String? = null,
)
