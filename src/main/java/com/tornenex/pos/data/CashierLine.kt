package com.tornenex.pos.data

/**
 * Name and account may be null; netShown ignores debitNotes, so sales 100, refunds 20 shows 80.
 */
data class CashierLine(
    val accountId: String?,
    val name: String?,
    val invoices: Int,
    val sales: Double,
    val refunds: Double,
    val debitNotes: Double = 0.0,
    /** Net as sent by the server; null when the server did not provide it. */
    val net: Double? = null,
    val vouchers: Int = 0,
    val vouchersTotal: Double = 0.0,
) {
    /** Net to hand over: server's if present, else sales − refunds. */
    val netShown: Double get() = net ?: (sales - refunds)
}
