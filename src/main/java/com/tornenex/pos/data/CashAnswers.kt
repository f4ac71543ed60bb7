/*
 * Holds the cashier's raw text and derives the trimmed, blank-to-null form that goes on the wire.
 */
package com.tornenex.pos.data

/**
 * What the cashier answered when the server asked before a cash move: a [reason] for a variance
 * or a manager's approval [code]. Blank answers are not sent.
 */
data class CashAnswers(
    val reason: String = "",
    val code: String = "",
) {
    /**
     * "  late " becomes "late", and spaces alone become null.
     */
    val wireReason: String? get() = reason.trim().takeIf { it.isNotEmpty() }
    val wireCode: String? get() = code.trim().takeIf { it.isNotEmpty() }
}
