package com.tornenex.pos.ui

/**
 * Empty name and amount and zero count are the defaults when a notice carries none.
 */
data class SimpleNotice(
    val done: SimpleDone,
    val name: String = "",
    val amount: String = "",
    val count: Int = 0,
)
