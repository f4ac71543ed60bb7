package com.tornenex.pos.ui.screens

/** A receive-stock input line of plain strings. */
data class ReceiveLine2(
    val itemId: String = "",
    val qty: String = "",
    val cost: String = "",
)
