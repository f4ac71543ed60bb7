/*
 * Derives each addon line's item key from its id, so id 7 gives "addon.7".
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.StockAddonLine

internal object StockAddonKey : Function1<StockAddonLine, Any> {
    /**
     * The "addon." prefix keeps addon keys apart from plain product-id keys.
     */
    override operator fun invoke(it: StockAddonLine): Any = "addon.${it.id}"
}
