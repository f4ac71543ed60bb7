/*
 * Binds one stock option to a callback, giving a no-argument handler that passes that option.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.StockOptionLine

internal class InvokeStockOption(
    private val onOption: (StockOptionLine) -> Unit,
    private val option: StockOptionLine,
) : () -> Unit {
    override fun invoke() {
        onOption(option)
    }
}
