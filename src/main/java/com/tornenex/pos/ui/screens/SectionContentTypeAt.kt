/*
 * Adapter for lazy lists that take an index-based content type: invoke looks up items[index] and
 * hands that item, null included, to the item-based lambda, returning whatever the lambda gives.
 */
package com.tornenex.pos.ui.screens


/**
 * Maps a list index to the content type of that item, so rows of the same type can reuse each
 * other's composition.
 */
class SectionContentTypeAt(
    contentType: Function1<Any?, Any?>,
    items: List<String?>,
) : Function1<Int, Any?> {
    private val contentType: Function1<Any?, Any?> = contentType
    private val items: List<String?> = items
    @Override
    override fun invoke(index: Int): Any? {
        // The lambda sees the item, not the index; an index outside the list throws.
        return this.contentType.invoke(
            this.items.get(index = index)
        )
    }

}
