/*
 * A single shared callback that does nothing, for any place that needs a () -> Unit where a click
 * should have no effect.
 */
package com.tornenex.pos.ui.screens

/**
 * Click handler that does nothing when invoked.
 */
internal object VoucherRowNoRemove : () -> Unit {

    override operator fun invoke() {}
}
