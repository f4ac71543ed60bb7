/*
 * Click callback that passes open an order editor with no purchase order.
 */
package com.tornenex.pos.ui.inventory

/** 新增採購單點擊動作。 */
internal class NewOrderAction(
    private val open: (Editor) -> Unit,
) : () -> Unit {
    override fun invoke() { open(Editor.OrderE(null)) }
}
