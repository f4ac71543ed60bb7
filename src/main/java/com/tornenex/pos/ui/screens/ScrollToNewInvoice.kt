/*
 * Suspend function object that animates the lazy list's scroll to item 0, guarded by how far down
 * the list already is.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

/**
 * Brings a new invoice at the top of the list into view, unless the cashier has scrolled down
 * into older pages.
 */
internal class ScrollToNewInvoice(
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Index 0 or 1 scrolls; index 2 or more stays put.
        if (listState.firstVisibleItemIndex <= 1) listState.animateScrollToItem(0)
    }
}
