/*
 * Cancels the form by clearing the view model's error first, then calling onClose with null
 * instead of a purchase.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.ui.QuickPurchaseViewModel

internal class CancelQuickPurchase(
    private val vm: QuickPurchaseViewModel,
    private val onClose: (QuickPurchase?) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        vm.clearError()
        onClose(null)
    }
}
