package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.Supplier

/** Orders active suppliers before inactive ones. */
class ActiveSuppliersFirst<T> : Comparator<T> {
    /**
     * Arguments are swapped, so true sorts before false, putting active suppliers first.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((b as Supplier).active, (a as Supplier).active)
}
