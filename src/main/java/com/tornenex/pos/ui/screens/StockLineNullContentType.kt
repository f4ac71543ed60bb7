/*
 * Returns null as the content type for every item.
 */
package com.tornenex.pos.ui.screens

object StockLineNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
