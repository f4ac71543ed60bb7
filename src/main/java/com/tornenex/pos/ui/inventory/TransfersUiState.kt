/*
 * Holds one immutable snapshot of the transfers screen: loaded rows, the stock items used to label
 * them, progress flags, and separate list and compose errors.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.StockItem

/** Transfers screen state. The outgoing/incoming split is derived from each row's `isOutgoing`. */
data class TransfersUiState(
    val rows: List<Transfer> = emptyList(),
    val items: List<StockItem> = emptyList(),  // to resolve item names
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val error: ApiResult.Error? = null,
    val done: TransferDone? = null,
    val working: Set<String> = emptySet(),
    val saving: Boolean = false,
    val composeError: ApiResult.Error? = null,
    val created: Long = 0,
) {
    /**
     * Recomputed on every access. The two filters are complements, so each row lands in exactly
     * one list.
     */
    val incoming: List<Transfer> get() = rows.filter { !it.isOutgoing }
    val outgoing: List<Transfer> get() = rows.filter { it.isOutgoing }

    /**
     * Searches items one by one; falls back to the raw id when no item matches or its name is
     * blank.
     */
    fun itemName(id: String): String = items.find { it.id == id }?.name?.takeIf(String::isNotBlank) ?: id
}
