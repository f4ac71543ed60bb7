/*
 * Click callback that asks the list view model to load again.
 */
package com.tornenex.pos.ui.inventory

/** 重新載入列表。 */
internal class PurchasingReloadAction(
    private val vm: PurchasingListViewModel,
) : () -> Unit {
    override fun invoke() { vm.load() }
}
