package com.tornenex.pos.data

/**
 * Reorder states of a row, keyed by their wire name.
 */
enum class ReorderStatus(val wire: String) {
    /**
     * The wire strings must match the serialized names exactly; renaming one sends it to OK.
     */
    LATE("late"), DUE("due"), SOON("soon"),
    OK("ok"), ORDERED("ordered"), NO_USAGE("no_usage"),
    /** Not enough usage history yet to judge. */
    NOT_ENOUGH_DATA("not_enough_data"),
    /** No lead time available for this row. */
    NO_LEAD_TIME("no_lead_time");

    /** The two "order me now" states. */
    val actionable: Boolean get() = this == LATE || this == DUE

    /** The three states that recommend an order. */
    val orderable: Boolean get() = this == LATE || this == DUE || this == SOON

    /**
     * Lookup is a linear scan over the eight entries, so any unrecognised wire name silently reads
     * as OK.
     */
    companion object {
        /** Looks up a state by its wire name; unknown names map to [OK]. */
        fun of(wire: String): ReorderStatus =
            entries.firstOrNull { it.wire == wire } ?: OK
    }
}
