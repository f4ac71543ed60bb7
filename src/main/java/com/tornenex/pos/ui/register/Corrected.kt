package com.tornenex.pos.ui.register

/** A booked reversal: the corrected invoice's [number] and the [method] now recorded. */
data class Corrected(val number: String, val method: String)
