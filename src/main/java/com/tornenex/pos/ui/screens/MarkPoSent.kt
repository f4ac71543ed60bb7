/*
 * Click handler that sends the purchase order captured at construction; live is fixed then, so a
 * later order needs a new instance.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.ui.PurchasingEditorViewModel

/** Send body — advances the purchase order to the sent state. */
internal class MarkPoSent(private val vm: PurchasingEditorViewModel, private val live: PurchaseOrder?) : () -> Unit {
    override fun invoke() {
        // Throws if live is null, so this should only be reachable once the order exists.
        vm.sendOrder(live!!.id)
    }
}
