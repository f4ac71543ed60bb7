package com.tornenex.pos.ui.screens

// Maps a list index to the content type of the item at that index.
class StockProductContentTypeAt(private val contentType: Function1<Any?, Any?>, private val list: List<*>) : Function1<Int, Any?> {
    /**
     * The index must be within list bounds. The result may be null, which means no content type.
     */
    override operator fun invoke(it: Int): Any? = contentType(list[it])
}
