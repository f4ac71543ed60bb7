package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.Supplier

/** Opens the editor for an existing supplier. */
internal class EditSupplierAction(private val open: (Editor) -> Unit, private val it: Supplier) : () -> Unit { override fun invoke() = open(Editor.SupplierE(it)) }
