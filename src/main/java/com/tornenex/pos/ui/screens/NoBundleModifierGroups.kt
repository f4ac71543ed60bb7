package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.Product

/** Default: no modifier groups for any product. */
internal object NoBundleModifierGroups : (Product) -> List<ModifierGroup> {
    /**
     * Every product maps to an empty list, so callers treat no product as having modifier groups.
     */
    override fun invoke(it: Product): List<ModifierGroup> = emptyList()
}
