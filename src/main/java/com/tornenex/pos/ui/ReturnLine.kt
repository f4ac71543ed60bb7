package com.tornenex.pos.ui

/**
 * One line on a partial return. [remaining] is what is still open; [picked] is what
 * this return takes.
 */
data class ReturnLine(
    val id: String, val name: String,
    val sold: Double, val alreadyReturned: Double, val remaining: Double,
    val unitIncl: Double, val isFree: Boolean, val picked: Double,
    val voucherPaid: Boolean = false,
    val nameEn: String? = null,
)
