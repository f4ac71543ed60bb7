package com.tornenex.pos.data

/** What the server asked of the cashier: a reason for a cash variance, or an
 * approval code. */
sealed class CashAsk {
    data class Reason(val variance: String?) : CashAsk()
    /**
     * wrong is false only for a first approval request.
     */
    data class Code(val limit: String?, val wrong: Boolean, val message: String) : CashAsk()

    companion object {
        /** Decode the reason headers of a failed call. Null means this was not
         * a cash ask at all (header absent or unrecognised). */
        fun of(r: ApiResult.Error): CashAsk? {
            val h = r.headers
            // The Elvis return exits the whole function, so a missing reason header yields null
            // before any value is matched; header keys are looked up lowercase as given.
            return when (h["x-pos-reason"] ?: return null) {
                "reason_required" -> Reason(h["x-cash-variance"])
                "approval_required" -> Code(h["x-cash-limit"], wrong = false, message = "")
                // A self-approval or a wrong code still asks for a code, flagged
                // as wrong and carrying the server's message.
                "approval_self", "approval_code_wrong" ->
                    Code(h["x-cash-limit"], wrong = true, message = r.message)
                else -> null
            }
        }
    }
}
