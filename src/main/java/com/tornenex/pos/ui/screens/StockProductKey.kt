/*
 * Gives each stock product line its productId to use as its list key.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.StockProductLine

internal object StockProductKey : Function1<StockProductLine, Any> {
    override operator fun invoke(it: StockProductLine): Any = it.productId
}
