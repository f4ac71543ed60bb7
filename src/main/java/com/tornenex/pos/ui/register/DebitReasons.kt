package com.tornenex.pos.ui.register

/** The debit-note reasons offered, by code. */
val DEBIT_REASONS: List<String> = listOf("price", "quantity", "other")
