package com.tornenex.pos.ui.screens

// Index-based key bridge: LazyColumn asks for the key of the item at a given index.
class AvailabilityRowKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Throws for an index outside items, so the list must be the same one that sets the item
     * count.
     */
    override fun invoke(index: Int) = key(items[index])
}
