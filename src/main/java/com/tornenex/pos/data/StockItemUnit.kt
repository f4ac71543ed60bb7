package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Item pack units. */
@Serializable
data class StockItemUnit(
    @SerialName("unit_label_ar") val labelAr: String = "",
    @SerialName("unit_label_en") val labelEn: String? = null,
    @SerialName("factor_to_base") val factorToBase: Double = 1.0,
    val barcode: String? = null,
    @SerialName("is_purchase_default") val isPurchaseDefault: Boolean = false,
)
