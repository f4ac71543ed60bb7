/*
 * Adapts an item-to-key function into an index-to-key one over a fixed list.
 */
package com.tornenex.pos.ui.inventory

import kotlin.jvm.functions.Function1

/**
 * Maps a list index to its key; index must be within items' bounds.
 */
class IndexedItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    /**
     * The key comes from the item, not the index, so it follows an item that moves.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
