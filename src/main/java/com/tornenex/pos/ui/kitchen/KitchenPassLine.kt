package com.tornenex.pos.ui.kitchen

/**
 * One display line of a kitchen ticket, as [KitchenPassRules.lines] normalises it: [index] is the
 * raw position in the ticket's lines, [qty] the formatted count, [modifiers] the picked add-ons
 * (repeats folded into "word ×n"); blank [note], [seat] and [option] mean none.
 */
data class KitchenPassLine(
    val index: Int,
    val qty: String,
    val name: String,
    val note: String,
    val seat: String,
    val modifiers: List<String>,
    val option: String,
)
