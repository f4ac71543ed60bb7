/*
 * Holds one serializable data shape whose snake_case JSON keys come from @SerialName.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only lines lacks a default, so decoding fails without it; the other fields fall back to null or
 * an empty list.
 */
@Serializable
data class GrnBody(
    @SerialName("supplier_id") val supplierId: String? = null,
    @SerialName("po_id") val poId: String? = null,
    @SerialName("supplier_invoice_no") val supplierInvoiceNo: String? = null,
    @SerialName("supplier_invoice_vat") val supplierInvoiceVat: String? = null,
    val lines: List<GrnLineIn>,
    @SerialName("document_ids") val documentIds: List<String> = emptyList(),
)
