package com.tornenex.pos.ui.screens

/**
 * A no-op callback. Invoking it has no effect.
 */
internal object RegisterScreenTicketPaneClosure2 : () -> Unit { override fun invoke() = Unit }
