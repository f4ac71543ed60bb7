/*
 * Holds the decoded dine-in floor and finds tables across all halls. Halls are read in list order.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The dine-in floor: its halls with their tables, the table count per state and whether dine-in
 * is switched on.
 */
@Serializable
data class Floor(
    val halls: List<FloorHall> = emptyList(),
    val counts: Map<String, Int> = emptyMap(),
    @SerialName("flag_on") val flagOn: Boolean = true,
) {
    /** Every table of every hall. */
    val tables: List<FloorTable> get() = halls.flatMap { it.tables }

    /**
     * tables is recomputed on every read, so each call flattens every hall and returns the first
     * table with that id, or null when none matches.
     */
    fun table(id: String): FloorTable? = tables.firstOrNull { it.id == id }
}
