package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The place's stock receipts, newest first; an absent list decodes as empty. */
@Serializable
data class StockReceiptList(
    val receipts: List<StockReceipt> = emptyList(),
)
