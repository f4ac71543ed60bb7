/*
 * Holds one invoice as an immutable kotlinx.serialization model whose JSON keys are snake_case
 * through SerialName, with nested blocks for parties, totals, lines, payments and loyalty. Every
 * property has a default, so JSON that lacks a key still decodes. The two Transient properties are
 * never written or read and keep their defaults after decoding. The two predicates classify an
 * invoice by comparing its code strings to fixed literals.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** Full invoice document. */
@Serializable
data class Invoice(
    val id: String = "",
    val number: String = "",
    @SerialName("type_code") val typeCode: String = "388",
    val subtype: String = "02",
    @SerialName("txn_flags") val txnFlags: String? = null,
    val env: String? = null,
    @SerialName("device_id") val deviceId: String? = null,
    @SerialName("device_code") val deviceCode: String? = null,
    @SerialName("shift_id") val shiftId: String? = null,
    @SerialName("order_id") val orderId: String? = null,
    val icv: Long = 0,
    val pih: String? = null,
    val hash: String? = null,
    @SerialName("issue_date") val issueDate: String = "",
    @SerialName("issue_time") val issueTime: String = "",
    @SerialName("issued_at") val issuedAt: String? = null,
    @SerialName("supply_date") val supplyDate: String? = null,
    @SerialName("original_invoice_id") val originalInvoiceId: String? = null,
    @SerialName("note_reason") val noteReason: String? = null,
    @SerialName("reissue_of") val reissueOf: String? = null,
    @SerialName("superseded_by") val supersededBy: String? = null,
    val fiscal: Boolean = true,
    val seller: Seller? = null,
    val buyer: Buyer? = null,
    val totals: InvoiceTotals = InvoiceTotals(),
    val lines: List<InvoiceLine> = emptyList(),
    val subtotals: List<Subtotal> = emptyList(),
    val payments: List<InvoicePayment> = emptyList(),
    val qr: String? = null,
    val zatca: ZatcaBlock = ZatcaBlock(),
    val loyalty: LoyaltyBlock = LoyaltyBlock(),
    val notes: List<InvoiceNoteRef> = emptyList(),
    @SerialName("printed_count") val printedCount: Int = 0,
    @SerialName("deemed_supply") val deemedSupply: Boolean = false,
    @SerialName("package_return") val packageReturn: Boolean = false,
    val offline: InvoiceOffline? = null,
    @Transient val temporary: String? = null,
    @Transient val keptAt: String? = null,
) {
    // Exact string match, so "2" or " 02" is false; the default subtype is "02", so an invoice
    // built or decoded without a subtype counts as simplified.
    fun isSimplified(): Boolean = subtype == "02"
    // Checks only typeCode and ignores subtype; the default "388" gives false.
    fun isCreditNote(): Boolean = typeCode == "381"
}
