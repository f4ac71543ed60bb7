/*
 * Click callback that passes open a receipt editor with both arguments null.
 */
package com.tornenex.pos.ui.inventory

/** 新增收貨單點擊動作。 */
internal class NewReceiptAction(
    private val open: (Editor) -> Unit,
) : () -> Unit {
    override fun invoke() { open(Editor.ReceiptE(null, null)) }
}
