package com.tornenex.pos.ui.register

import com.tornenex.pos.util.Refusal

/** State for reversing an order and replacing its payment method.
 *  [refusal] carries a structured refusal alongside the plain [error] text. */
data class ReversalState(
    val wrongId: String? = null,
    val replaceMethod: String = "cash",
    val reason: String = "",
    val saving: Boolean = false,
    val error: String? = null,
    val refusal: Refusal? = null,
    /** The wrong payment's method, to say when the actual one is the same. */
    val wrongMethod: String? = null,
    /** The reversal just booked. */
    val result: Corrected? = null,
) {
    /** The replacement's place among [CorrectionRules.ACTUAL_METHODS] (the first when it is none of them). */
    val actualMethod: Int get() = CorrectionRules.ACTUAL_METHODS.indexOf(replaceMethod).coerceAtLeast(0)

    /** The actual method is the one already booked — only a hint, submitting stays allowed. */
    val methodMatches: Boolean get() = wrongMethod != null && wrongMethod == replaceMethod
}
