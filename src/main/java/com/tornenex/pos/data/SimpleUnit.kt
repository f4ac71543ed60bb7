package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** One unit of measure with Arabic and English labels. */
@Serializable
data class SimpleUnit(
    val code: String = "PCE",   // unit code
    val ar: String = "",        // Arabic label, shown in Arabic mode
    val en: String = "",        // English label, shown otherwise
) {
    /** The label to display for the given language (falls back to the code). */
    fun label(arabic: Boolean): String = if (arabic) ar.ifBlank { code } else en.ifBlank { code }

    companion object {
        /**
         * Order here fixes the order of every like() result and which entry word() finds first.
         */
        val ALL: List<SimpleUnit> = listOf(
            SimpleUnit("PCE", "قطعة", "piece"),
            SimpleUnit("KGM", "كيلو", "kg"),
            SimpleUnit("GRM", "غرام", "g"),
            SimpleUnit("LTR", "لتر", "L"),
            SimpleUnit("MLT", "مل", "mL"),
        )

        /** Measurement family of each unit code. */
        val KIND = mapOf("PCE" to "count", "KGM" to "mass", "GRM" to "mass", "LTR" to "volume", "MLT" to "volume")

        // Localized unit word — Arabic / English; unknown codes are returned as-is.
        fun word(code: String?, arabic: Boolean): String = ALL.firstOrNull { it.code == code }?.label(arabic) ?: code ?: ""

        // Units a given unit can be sold as — every unit of the SAME measurement
        // family (g and kg are both "mass", so kg can sell as g, and vice versa).
        fun like(code: String?): List<SimpleUnit> {
            // A null or unlisted code has no family, so nothing can be sold as it and the result
            // is empty.
            val k = KIND[code] ?: return emptyList()
            // Matching on the family string, not the code, so a unit is always in its own list;
            // for "GRM" this returns both kg and g, in ALL order.
            return ALL.filter { KIND[it.code] == k }
        }
    }
}
