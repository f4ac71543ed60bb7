package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.Supplier

/** Falls back to comparing supplier names when the previous comparator ties. */
class SupplierNameTieBreak<T>(
    private val thisThenBy: Comparator<in T>,
    private val comparator: Comparator<in String>,
) : Comparator<T> {
    /**
     * Name comparison only breaks ties; any nonzero result from the earlier comparator wins.
     */
    override fun compare(a: T, b: T): Int {
        val previousCompare = thisThenBy.compare(a, b)
        return if (previousCompare != 0) {
            previousCompare
        } else {
            // Casts assume every element is a Supplier; any other type throws ClassCastException.
            comparator.compare((a as Supplier).name, (b as Supplier).name)
        }
    }
}
