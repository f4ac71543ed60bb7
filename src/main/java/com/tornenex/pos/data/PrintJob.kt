/*
 * Holds one queued print job; absent fields take defaults, so a job sent without a kind is a
 * receipt.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A job in the shop's print queue: a kitchen ticket ([ticketId]) or a receipt ([invoiceId]);
 * a kitchen job may carry its section's own printer.
 */
@Serializable
data class PrintJob(
    val id: String = "",
    val kind: String = "receipt",
    @SerialName("ticket_id") val ticketId: String? = null,
    @SerialName("invoice_id") val invoiceId: String? = null,
    val station: String? = null,
    @SerialName("section_printer") val sectionPrinter: SectionPrinter? = null,
    @SerialName("created_at") val createdAt: String? = null,
) {
    /**
     * Only the exact lowercase "kitchen" counts as kitchen; any other kind, including an unknown
     * one, does not.
     */
    val isKitchen: Boolean get() = kind == "kitchen"
}
