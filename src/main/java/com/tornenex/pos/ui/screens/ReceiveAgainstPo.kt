package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.PurchaseOrder
import kotlin.Unit

/** Receive body — jumps into the receiving workspace for the order. */
internal class ReceiveAgainstPo(private val onReceive: (PurchaseOrder) -> Unit, private val live: PurchaseOrder) : () -> Unit {
    override fun invoke() {
        // Hands the whole order to the caller, with no state change made here.
        onReceive(live)
    }
}
