/*
 * Turns a per-entry key function into LazyColumn's index form; with ManageRowKey each row is keyed
 * by its entry key.
 */
package com.tornenex.pos.ui.screens

internal class ManageRowKeyAt(
    private val key: (ManageEntry) -> Any,
    private val items: List<ManageEntry>,
) : (Int) -> Any {
    /**
     * Resolves the key of the row at index; index must lie within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
