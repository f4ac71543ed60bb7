package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One option (size, variant) of a product; [price] null means the product's own price. */
@Serializable
data class ProductOption(
    val id: String = "",
    @SerialName("menu_option") val menuOption: String? = null,
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val i18n: Map<String, Map<String, String>>? = null,
    val price: Double? = null,
    val available: Boolean = true,
    val sort: Int = 0,
)
