/*
 * Restore handler for a single stopped stock item; calling it again sends the same item to the
 * view model again.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.StockItem
import com.tornenex.pos.ui.StockItemEditorViewModel

/**
 * Click handler bound to one stopped item; invoking it passes that captured item to vm.restore.
 */
internal class RestoreStoppedItem(
    private val vm: StockItemEditorViewModel,
    private val item: StockItem,
) : Function0<Unit> {
    override fun invoke() {
        vm.restore(item)
    }
}
