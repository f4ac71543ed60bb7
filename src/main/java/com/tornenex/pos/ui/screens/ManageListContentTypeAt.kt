/*
 * Turns a per-item content-type function into an index lookup: the item at index is read from
 * items and handed to contentType.
 */
package com.tornenex.pos.ui.screens

class ManageListContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Looks up the content type for the item at this index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
