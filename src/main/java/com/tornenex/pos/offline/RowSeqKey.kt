/*
 * Gives an offline queue row's seq as a sort key.
 */
package com.tornenex.pos.offline

/**
 * Selector returning each row's seq, usable as a second sort key after at to order tied rows.
 */
internal object RowSeqKey : (OfflineQueue.Row) -> Comparable<*>? {
    /**
     * A null seq is returned as-is; ordering of nulls rests on the caller's comparator.
     */
    override fun invoke(row: OfflineQueue.Row): Comparable<*>? = row.seq
}
