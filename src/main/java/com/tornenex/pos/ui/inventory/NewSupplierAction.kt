package com.tornenex.pos.ui.inventory

/** Opens the editor for a new supplier. */
internal class NewSupplierAction(private val open: (Editor) -> Unit) : () -> Unit { override fun invoke() = open(Editor.SupplierE(null)) }
