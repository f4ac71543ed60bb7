package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.RegisterViewModel

/** Modifier groups of a product. */
internal fun ModifierGroupsOf(vm: RegisterViewModel): (Product) -> List<ModifierGroup> = vm::groupsFor
