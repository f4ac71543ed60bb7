package com.tornenex.pos.ui.screens

class SimpleInventoryScreensSimpleInventoryScreenInvokeInlinedItemsDefaultClosure8x9x1x3(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Maps a list position to the content type of the item there.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
