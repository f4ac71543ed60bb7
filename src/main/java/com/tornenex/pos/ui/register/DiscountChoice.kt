package com.tornenex.pos.ui.register

/** Discount dialog result: the computed amount plus the chosen reason and note. */
data class DiscountChoice(
    val lineKey: String?, val percent: Boolean, val value: Double,
    val amount: Double, val reasonKey: String?, val note: String?,
)
