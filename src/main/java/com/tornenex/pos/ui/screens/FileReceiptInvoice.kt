/*
 * All screen changes reach the UI only through the setters and onFiled callback passed in, so this
 * class holds no state of its own.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.QuickPurchaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Attach action of the supplier-invoice card: a known problem is shown instead of sending;
 * otherwise the box is filed against the receipt, which is then reloaded.
 */
internal class FileReceiptInvoice(
    private val problemNow: String?,
    private val scope: CoroutineScope,
    private val setError: (String?) -> Unit,
    private val setFiling: (Boolean) -> Unit,
    private val vm: QuickPurchaseViewModel,
    private val place: TillPlace,
    private val box: SiBoxState,
    private val grnId: String,
    private val onFiled: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (problemNow != null) {
            setError(problemNow)
            return
        }
        // The filing flag is raised and any old error cleared before the coroutine starts, so the
        // screen shows progress at once.
        setFiling(true)
        setError(null)
        scope.launch {
            // fileAfter returns an error text or null. The filing flag drops in both cases before
            // the result is acted on.
            val error = box.fileAfter("grn", grnId)
            setFiling(false)
            if (error != null) {
                setError(error)
            } else {
                // onFiled runs before the reload request, and the reload uses the till place id
                // and the receipt id that was just filed against.
                onFiled()
                vm.loadReceipt(place.placeId, grnId)
            }
        }
    }
}
