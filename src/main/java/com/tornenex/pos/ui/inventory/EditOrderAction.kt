/*
 * Click callback: invoking it passes open an order editor built around the held purchase order.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.PurchaseOrder

/** 編輯採購單點擊動作。 */
internal class EditOrderAction(
    private val open: (Editor) -> Unit,
    private val po: PurchaseOrder,
) : () -> Unit {
    override fun invoke() { open(Editor.OrderE(po)) }
}
