package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for an item unit.
 *
 * [factorToBase] is carried as a String.
 */
@Serializable
data class ItemUnitIn(
    @SerialName("unit_label_ar") val labelAr: String,
    @SerialName("unit_label_en") val labelEn: String? = null,
    @SerialName("factor_to_base") val factorToBase: String,
    val barcode: String? = null,
    @SerialName("is_purchase_default") val isPurchaseDefault: Boolean = false,
)
