package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.GoodsReceipt
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.Supplier

/** The purchasing page: the place's suppliers, purchase orders and goods receipts. */
data class PurchasingListUiState(
    val loading: Boolean = false,
    /** True once all three lists have been read. */
    val loaded: Boolean = false,
    val error: String? = null,
    val suppliers: List<Supplier> = emptyList(),
    val orders: List<PurchaseOrder> = emptyList(),
    val receipts: List<GoodsReceipt> = emptyList(),
)
