/*
 * Fills a lazy list with the invoice rows from the invoices UI state, each keyed by id and opened
 * through the view model on click. It also drives paging: reaching the last row loads the next
 * page for the till's place while a cursor remains. A loading flag adds a trailing spinner item.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.shift.InvoicesUiState
import com.tornenex.pos.ui.shift.InvoicesViewModel

/**
 * Builds the invoice list body: one row per invoice plus a trailing spinner while a further page
 * loads.
 */
internal class InvoiceListItems(
  private val invState: State<InvoicesUiState>,
  private val invVm: InvoicesViewModel,
  private val place: TillPlace?,
) : Function1<LazyListScope, Unit> {
  /**
   * This runs on each list-content pass and reads invState.value, so changes to the rows, cursor
   * or loading flag rebuild the items.
   */
  override fun invoke(p1: LazyListScope) {
    val items =
      invState.value.rows
    // Ids must be unique within rows, since lazy lists reject duplicate keys.
    p1.items(
      items = items,
      key = InvoiceRowKey,
    ) { row ->
      Column(
        Modifier
          .fillMaxWidth()
          .background(Palette.surface),
      ) {
        // The click handler is built per row so it carries that row to the view model.
        InvoiceRowView(
          row,
          OpenInvoiceAction(invVm, row),
        )
        // The divider is inset 20dp from the start, so rows read as one list rather than separate
        // cards.
        HorizontalDivider(
          color = Palette.line,
          modifier = Modifier.padding(start = 20.dp),
        )
      }
      // Reaching the last row while more pages exist loads the next page.
      if (row.id ==
        invState.value.rows.lastOrNull()?.id &&
        invState.value.nextCursor != null) {
        // Keyed on row id and cursor, so each new cursor fires one load and recomposition alone
        // does not repeat it; with no place nothing loads.
        LaunchedEffect(
          row.id,
          invState.value.nextCursor,
        ) { if (place != null) invVm.loadMore(place.placeId) }
      }
    }
    // The spinner item is appended after the rows only while a page is loading, and its fixed key
    // keeps it stable.
    if (invState.value.loadingMore) {
      p1.item(key = "invoices.more") {
        CircularProgressIndicator(Modifier.padding(all = 12.dp))
      }
    }
  }
}
