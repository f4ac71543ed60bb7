/*
 * Adapts a content-type lookup on items into a lookup by position within the captured list.
 */
package com.tornenex.pos.ui.screens

class StockLineContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Maps a list position to the content type of the item there.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
