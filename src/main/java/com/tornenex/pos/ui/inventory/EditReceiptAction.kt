package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.GoodsReceipt

/** Opens the editor for an existing goods receipt. */
internal class EditReceiptAction(private val open: (Editor) -> Unit, private val grn: GoodsReceipt) : () -> Unit { override fun invoke() = open(Editor.ReceiptE(grn, null)) }
