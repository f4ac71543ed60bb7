/*
 * Models a purchase order for serialization, mapping snake_case keys to camelCase properties and
 * deriving line counts and status checks from its lines.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to its default value, and status starts
 * as draft.
 */
@Serializable
data class PurchaseOrder(
    val id: String = "",
    val number: String? = null,
    @SerialName("supplier_id") val supplierId: String? = null,
    val status: String = "draft",
    @SerialName("expected_at") val expectedAt: String? = null,
    @SerialName("closed_at") val closedAt: String? = null,
    @SerialName("close_reason") val closeReason: String? = null,
    @SerialName("total_ex_vat") val totalExVat: Double? = null,
    val note: String? = null,
    val lines: List<PurchaseOrderLine> = emptyList(),
    @SerialName("created_at") val createdAt: String? = null,
) {
    val lineCount: Int get() = lines.size
    /**
     * This is an exact, case-sensitive match, so "draft" and any other status give false.
     */
    fun isOpenWithSupplier(): Boolean = status == "sent" || status == "partial"

    /** Total units still outstanding across all lines. */
    val outstanding: Double get() = lines.sumOf { it.outstandingQty }
}
