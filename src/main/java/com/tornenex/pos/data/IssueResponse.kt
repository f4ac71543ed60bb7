/*
 * Decodes the result of issuing an invoice: invoice is required, while receipt, zatca and loyalty
 * default to null when absent.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class IssueResponse(
    val invoice: Invoice,
    val receipt: ReceiptLinks? = null,
    val zatca: IssueZatca? = null,
    val loyalty: LoyaltyBlock? = null,
)
