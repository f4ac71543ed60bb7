package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.RegisterViewModel

/** Modifier groups of a product. */
internal fun RegisterScreenPaySheetClosure3x1x1x2x4(vm: RegisterViewModel): (Product) -> List<ModifierGroup> = vm::groupsFor
