/*
 * Returns a StockTab's name, typed as Any, as the key for that tab.
 */
package com.tornenex.pos.ui.inventory

import kotlin.jvm.functions.Function1

internal object StockTabKey : Function1<StockTab, Any> {
    override operator fun invoke(it: StockTab): Any = it.name
}
