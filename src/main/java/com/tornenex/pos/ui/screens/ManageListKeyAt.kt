/*
 * Resolves the list key for an index by reading that item from items and passing it to key.
 */
package com.tornenex.pos.ui.screens

class ManageListKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * Throws if index is outside the items list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
