package com.tornenex.pos.ui

import com.tornenex.pos.data.GoodsReceipt
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.StockItem
import com.tornenex.pos.data.Supplier

/**
 * 采购录入/编辑的 UI 状态。
 * 纯状态声明 · 无任何副作用。
 */
data class PurchasingEditorUiState(
    val items: List<StockItem> = emptyList(),   // 可选物料
    val itemsPlaceId: String? = null,           // 已载 items 所属的 place
    val receipts: List<GoodsReceipt> = emptyList(), // 入库记录
    val writing: Boolean = false,               // 写动作进行中
    val error: String? = null,
    val fault: PurchasingFault? = null,
    val order: PurchaseOrder? = null,            // 当前单据
    val receipt: GoodsReceipt? = null,
    val savedSupplier: Supplier? = null,         // 最近保存的供应商
    val done: PurchasingDone? = null,            // 最近成功的动作
    val doneAt: Long = 0L,                       //   成功时刻戳 · 同一动作连发也能区分
)
