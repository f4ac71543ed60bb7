package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One kitchen station (section) of the shop: its key, names, the menu sections it serves and,
 * when it has one, its own printer.
 */
@Serializable
data class KitchenStation(
    val key: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    @SerialName("menu_sections") val menuSections: List<String> = emptyList(),
    val printer: SectionPrinter? = null,
)
