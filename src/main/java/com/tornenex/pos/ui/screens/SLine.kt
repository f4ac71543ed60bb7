package com.tornenex.pos.ui.screens

/**
 * One stock line of the quick purchase sheet as typed: the picked stock item's id and the quantity
 * and cost each as text, so partial input survives between keystrokes.
 */
internal data class SLine(
    val itemId: String = "",
    val qty: String = "",
    val cost: String = "",
)
