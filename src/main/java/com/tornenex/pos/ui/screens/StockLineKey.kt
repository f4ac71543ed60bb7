/*
 * Keys each stock line by its id, so the id gives list items their identity.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.SimpleStockLine

internal object StockLineKey : (SimpleStockLine) -> Any {
    override fun invoke(it: SimpleStockLine): Any = it.id
}
