package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.Supplier

/** Opens the editor for an existing supplier. */
internal class PurchasingListScreenSuppliersSectionClosure3x2x1x1(private val open: (Editor) -> Unit, private val it: Supplier) : () -> Unit { override fun invoke() = open(Editor.SupplierE(it)) }
