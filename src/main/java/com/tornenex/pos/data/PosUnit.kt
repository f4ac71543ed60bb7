package com.tornenex.pos.data

/**
 * The vocabulary of selling units on the terminal: codes as strings,
 * localized words at the edge (`ar`/`en`), and a `kind`
 * (`count`, `mass` or `volume`) grouping units that can stand in for
 * one another.
 */
data class PosUnit(val code: String, val kind: String, val ar: String, val en: String) {
    companion object {
        /**
         * PIECE is kept as its own constant because it is the one "count" unit in ALL, and other
         * code can name it directly.
         */
        val PIECE = PosUnit("PCE", "count", "قطعة", "piece")

        val ALL = listOf(
            PIECE,
            PosUnit("KGM", "mass", "كيلوغرام", "kg"),
            PosUnit("GRM", "mass", "غرام", "g"),
            PosUnit("LTR", "volume", "لتر", "L"),
            PosUnit("MLT", "volume", "مليلتر", "mL"),
        )

        /** Unknown codes count as `count`. */
        fun kindOf(code: String): String = ALL.firstOrNull { it.code == code }?.kind ?: "count"

        /** Every unit of the base unit's kind; all units when none match. */
        fun compatibleWith(baseUnit: String): List<PosUnit> {
            val kind = kindOf(baseUnit)
            // Because PIECE is in ALL and unknown codes fall back to "count", the filter always
            // finds at least PIECE, so the all-units fallback never fires with this list.
            return ALL.filter { it.kind == kind }.ifEmpty { ALL }
        }
    }
}
