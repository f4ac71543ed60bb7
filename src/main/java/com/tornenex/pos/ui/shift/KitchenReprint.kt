package com.tornenex.pos.ui.shift

/**
 * Outcome of reprinting a kitchen ticket.
 */
enum class KitchenReprint { PRINTED, NOTHING_SENT, NO_PRINTER }
