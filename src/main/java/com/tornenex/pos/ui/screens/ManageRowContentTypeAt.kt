/*
 * Adapts a per-entry content-type function to the index form that LazyColumn's items call takes,
 * reading each entry from items.
 */
package com.tornenex.pos.ui.screens

internal class ManageRowContentTypeAt(
    private val contentType: (ManageEntry) -> Any?,
    private val items: List<ManageEntry>,
) : (Int) -> Any? {
    /**
     * Resolves the content type of the row at index; index must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
