/*
 * Maps every product to an empty modifier-group list, for any panel that supplies no modifier
 * groups of its own.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.Product

/**
 * Custom-panel default: no product has modifier groups, so taps never ask for modifiers.
 */
internal object NoCustomPanelModifierGroups : (Product) -> List<ModifierGroup> {
    override fun invoke(it: Product): List<ModifierGroup> = emptyList()
}
