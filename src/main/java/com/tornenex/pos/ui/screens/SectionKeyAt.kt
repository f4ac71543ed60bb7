/*
 * Same index-to-item adapter as the content-type one, but for keys: items[index], which may be
 * null, goes to the key lambda, and the lambda's non-null result is returned.
 */
package com.tornenex.pos.ui.screens


/**
 * Maps a list index to the caller's key for that item, so rows keep identity when the list
 * changes.
 */
class SectionKeyAt(
    key: Function1<Any?, Any>,
    items: List<String?>,
) : Function1<Int, Any> {
    private val key: Function1<Any?, Any> = key
    private val items: List<String?> = items
    @Override
    override fun invoke(index: Int): Any {
        // An index outside the list throws.
        return this.key.invoke(
            this.items.get(index = index)
        )
    }

}
