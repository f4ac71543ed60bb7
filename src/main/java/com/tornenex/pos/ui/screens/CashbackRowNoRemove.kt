/*
 * Shared no-op callback for cashback rows that offer no remove action.
 */
package com.tornenex.pos.ui.screens

/**
 * Click handler that does nothing when invoked.
 */
internal object CashbackRowNoRemove : () -> Unit {

    override operator fun invoke() {}
}
