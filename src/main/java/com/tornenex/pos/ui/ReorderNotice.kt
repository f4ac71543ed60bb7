package com.tornenex.pos.ui

/**
 * A reorder-form acknowledgement: either it was ordered ([Ordered]) or it was not
 * ([Unordered]).
 */
sealed class ReorderNotice {
    /**
     * Both variants carry just the item name, so callers branch on type alone.
     */
    data class Ordered(val name: String) : ReorderNotice()
    data class Unordered(val name: String) : ReorderNotice()
}
