/*
 * Gives an offline queue row's at value as a sort key.
 */
package com.tornenex.pos.offline

/**
 * Selector returning each row's at value, usable as a sort key; rows with equal at keep their
 * relative order.
 */
internal object RowTimeKey : (OfflineQueue.Row) -> Comparable<*>? {
    /**
     * Returns the row's at unchanged for the caller's comparator.
     */
    override fun invoke(row: OfflineQueue.Row): Comparable<*>? = row.at
}
