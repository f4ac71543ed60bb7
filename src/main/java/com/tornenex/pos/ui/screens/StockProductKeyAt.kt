package com.tornenex.pos.ui.screens

// Maps a list index to the key of the item at that index.
class StockProductKeyAt(private val key: Function1<Any?, Any>, private val list: List<*>) : Function1<Int, Any> {
    /**
     * The index must be within list bounds, or the list lookup throws.
     */
    override operator fun invoke(it: Int): Any = key(list[it])
}
