package com.tornenex.pos.ui.register

/** One line of the original invoice offered on a debit note: [qty] sold at [unitPriceHalala]. */
data class DebitPick(val lineId: String, val name: String, val qty: Int, val unitPriceHalala: Long)
