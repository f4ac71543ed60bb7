package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A quick key on the register: a product (and option) on a numbered slot. */
@Serializable
data class QuickKey(
    val slot: Int = 0,
    @SerialName("product_id") val productId: String = "",
    @SerialName("option_id") val optionId: String? = null,
    val label: String? = null,
)
