package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One stock receipt (goods received into stock). [source] says who it came from
 * ("quick_purchase", "supplier", …); [sourceKind] the kind of paper behind it.
 */
@Serializable
data class StockReceipt(
    val id: String = "",
    val number: String = "",
    val source: String = "",
    @SerialName("source_kind") val sourceKindWire: String = "",
    @SerialName("quick_purchase_number") val quickPurchaseNumber: String? = null,
    @SerialName("supplier_name") val supplierName: String? = null,
    @SerialName("documents_count") val documentsCount: Int = 0,
    @SerialName("lines_count") val linesCount: Int = 0,
    @SerialName("received_at") val receivedAt: String? = null,
    val total: Double = 0.0,
    val documents: List<PosDocument> = emptyList(),
    val lines: List<StockReceiptLine> = emptyList(),
) {
    /** The kind of paper, read from `source_kind`; see [GrnSourceKind.of]. */
    val sourceKind: GrnSourceKind get() = GrnSourceKind.of(sourceKindWire)
}
