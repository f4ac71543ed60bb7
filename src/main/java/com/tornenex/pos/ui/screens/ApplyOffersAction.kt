/*
 * A no-argument handler, bound to one register view model, that triggers its offer application.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

internal class ApplyOffersAction(private val receiver: RegisterViewModel) : () -> Unit {
    /**
     * Applies whatever offers the view model holds; this action takes no arguments of its own.
     */
    override fun invoke() = receiver.applyOffers()
}
