package com.tornenex.pos.ui.register

/**
 * One order type as the till shows it.
 */
data class OrderTypeChoice(
    /** The stable machine key. */
    val key: String,
    /** The display name. */
    val name: String,
    /** Whether a service charge applies to this type. */
    val serviceCharge: Boolean,
)
