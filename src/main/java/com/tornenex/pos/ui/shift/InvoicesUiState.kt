package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.Invoice

/**
 * Every field has a default, so the no-argument state is an empty, idle screen with no detail,
 * error or pending print. The xml field is a ByteArray, so the generated equality compares it by
 * reference, not by content.
 */
data class InvoicesUiState(
    val rows: List<InvoiceListRow> = emptyList(), val loading: Boolean = false,
    // Cursor for the next page of rows.
    val nextCursor: String? = null, val loadingMore: Boolean = false, val error: String? = null,
    val detail: Invoice? = null, val printing: Boolean = false,
    // The record copy's print runs as its own flight, separate from [printing].
    val recordPrinting: Boolean = false,
    val printIssue: PrintIssue? = null,
    val xmlBusy: Boolean = false, val xml: ByteArray? = null, val xmlName: String = "", val xmlError: String? = null,
    val refundedNote: Invoice? = null,
    val debitedNote: Invoice? = null,
    val keptListAt: String? = null,
    val notice: String? = null,
    val retried: Boolean = false,
    val temporaryRow: OfflineRowState? = null,
    val kitchenPrinting: Boolean = false,
    val kitchenReprint: KitchenReprint? = null,
    // The open document's refund error and reprint note, whether it may be refunded, and why it didn't open.
    val refundError: String? = null, val reprintNote: String? = null, val canRefund: Boolean = false, val openError: String? = null,
)
