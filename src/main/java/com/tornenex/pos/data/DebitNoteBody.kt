/*
 * Serializable payload that groups debit note lines, a reason text and a list of PaymentIn
 * entries.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class DebitNoteBody(
    val lines: List<DebitNoteLine>,
    val reason: String,
    val payments: List<PaymentIn>
)
