package com.tornenex.pos.ui.screens

/**
 * A no-op callback. Invoking it has no effect.
 */
internal object NoTicketCallback : () -> Unit { override fun invoke() = Unit }
