package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.data.QuickPurchaseList
import com.tornenex.pos.data.QuickPurchaseRules
import com.tornenex.pos.data.SimpleStockLine
import com.tornenex.pos.data.StockReceipt

/**
 * UI state of the quick purchase capture. [rules] holds the quick purchase rules; [items] is the stock
 * catalogue for the optional line breakdown; [recorded] holds the purchase once it is recorded, while
 * [refusal] holds an error returned when recording it. [list]/[detail]/[receipts]/[receipt] back the
 * purchase list and its detail view.
 */
data class QuickPurchaseUiState(
    val rules: QuickPurchaseRules = QuickPurchaseRules(false, null),
    val items: List<SimpleStockLine> = emptyList(),
    val itemsPlaceId: String? = null,
    val listPlaceId: String? = null,
    val saving: Boolean = false,
    val error: String? = null,
    val recorded: QuickPurchase? = null,
    val refusal: ApiResult.Error? = null,
    // The purchase list, the opened purchase and its receipts.
    val list: QuickPurchaseList? = null,
    val listError: String? = null,
    val listLoading: Boolean = false,
    val detail: QuickPurchase? = null,
    val receipts: List<StockReceipt>? = null,
    val receipt: StockReceipt? = null,
)
