package com.tornenex.pos.ui.inventory

/** Opens the editor for a new supplier. */
internal class PurchasingListScreenSuppliersSectionClosure3x1x1(private val open: (Editor) -> Unit) : () -> Unit { override fun invoke() = open(Editor.SupplierE(null)) }
