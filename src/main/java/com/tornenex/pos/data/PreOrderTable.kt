/*
 * Holds a pre-order's table as decoded from JSON and formats it into a one-line heading.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The table a pre-order is served at. */
@Serializable
data class PreOrderTable(
    val id: String? = null,
    val label: String = "",
    val zone: String? = null,
) {
    /** "Table 5", or "Table 5 · Terrace" with a zone, in Arabic or English. */
    fun title(arabic: Boolean): String {
        val head = (if (arabic) "طاولة " else "Table ") + label
        // A blank zone counts as none, so no dangling separator is shown.
        return if (zone.isNullOrBlank()) head else "$head \u00b7 $zone"
    }
}
