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
    val refusal: Refusal? = null
)
