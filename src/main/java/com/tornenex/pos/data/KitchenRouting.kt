/*
 * Chooses which network printer gets a kitchen ticket and how a station is named. Callers build
 * this till's fallback with deviceTarget, then pass it as own to target for each station. A
 * station's usable printer beats the fallback, and an unknown station key simply uses the
 * fallback.
 */
package com.tornenex.pos.data

/** Where kitchen tickets print: a station's own printer, this till's kitchen printer, or its counter printer. */
object KitchenRouting {
    /**
     * This till's kitchen target: the kitchen printer when one is set, else the counter printer,
     * else none.
     */
    fun deviceTarget(
        kitchenHost: String?, kitchenPort: Int, kitchenWidthMm: Int,
        printerHost: String?, printerPort: Int, printerWidthMm: Int,
    ): KitchenTarget? = when {
        !kitchenHost.isNullOrBlank() -> KitchenTarget(kitchenHost.trim(), kitchenPort, kitchenWidthMm)
        // The port and width always come from the same printer as the host, never mixed across the
        // two.
        !printerHost.isNullOrBlank() -> KitchenTarget(printerHost.trim(), printerPort, printerWidthMm)
        else -> null
    }

    /** True when any station carries a usable printer of its own. */
    fun hasSectionPrinters(stations: List<KitchenStation>): Boolean =
        stations.any { it.printer?.usable == true }

    /** The printer for a ticket of [station]: the station's own when usable, else [own]. */
    fun target(station: String, stations: List<KitchenStation>, own: KitchenTarget?): KitchenTarget? =
        stations.firstOrNull { it.key == station }?.printer?.takeIf { it.usable }?.target ?: own

    /** The station's name in the chosen language; the key itself for an unknown station. */
    fun name(station: String, stations: List<KitchenStation>, arabic: Boolean): String {
        // Only the first station with a matching key is used, so duplicate keys beyond the first
        // are never consulted.
        val s = stations.firstOrNull { it.key == station } ?: return station
        // An empty localized name falls back to the raw station key, so the label is never blank
        // while the key is not.
        return com.tornenex.pos.util.pickLang(arabic, s.nameAr, s.nameEn).ifEmpty { station }
    }
}
