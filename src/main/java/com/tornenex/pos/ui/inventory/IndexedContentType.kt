/*
 * Adapts an item-to-type function into an index-to-type one over a fixed list, for lazy lists that
 * ask by index.
 */
package com.tornenex.pos.ui.inventory

import kotlin.jvm.functions.Function1

/**
 * Maps a list index to its content type; index must be within items' bounds.
 */
class IndexedContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws from the list lookup before contentType runs.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
