/*
 * A single shared instance of an empty callback.
 */
package com.tornenex.pos.ui.screens

/**
 * Does nothing when invoked; used where a callback is required.
 */
internal object InactiveStockRowNoOp : () -> Unit {
    override fun invoke() {}
}
