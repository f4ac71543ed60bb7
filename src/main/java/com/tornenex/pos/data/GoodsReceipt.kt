/*
 * Describes a goods receipt for kotlinx serialization, mapping snake_case keys to properties and
 * holding supplier references, timestamps, a total and its lines.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing any key still decodes, with status starting as
 * draft.
 */
@Serializable
data class GoodsReceipt(
    val id: String = "",
    val number: String? = null,
    val status: String = "draft",                     // draft | posted
    @SerialName("supplier_id") val supplierId: String? = null,
    @SerialName("po_id") val poId: String? = null,
    @SerialName("supplier_invoice_no") val supplierInvoiceNo: String? = null,
    @SerialName("supplier_invoice_vat") val supplierInvoiceVat: Double? = null,
    @SerialName("received_at") val receivedAt: String? = null,
    @SerialName("posted_at") val postedAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("total_ex_vat") val totalExVat: Double = 0.0,
    val lines: List<GrnLineRow> = emptyList(),
) {
    /**
     * Only the exact lowercase string posted counts; any other status reads as not posted.
     */
    val isPosted: Boolean get() = status == "posted"
}
