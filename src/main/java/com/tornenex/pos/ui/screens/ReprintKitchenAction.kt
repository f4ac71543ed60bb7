/*
 * A no-argument handler that keeps one invoice and its invoices view model, and forwards that
 * invoice to reprintKitchen on each call.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.ui.shift.InvoicesViewModel

internal class ReprintKitchenAction(
    private val vm: InvoicesViewModel,
    private val inv: Invoice,
) : () -> Unit {

    /**
     * Sends the kitchen reprint for this invoice through the view model.
     */
    override fun invoke() {
        vm.reprintKitchen(inv)
    }
}
