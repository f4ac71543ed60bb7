/*
 * Renders the invoice section as a composable function object, so it can be passed where
 * ColumnScope content is expected; its state arrives as fixed constructor values and callbacks,
 * which it hands to FileReceiptInvoice rather than calling itself.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.QuickPurchaseViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.PrimaryButton

import kotlinx.coroutines.CoroutineScope

// Supplier invoice section of the stock receipt detail sheet: the invoice box,
// any filing error, and the attach button once the box is filled.
internal class ReceiptInvoiceFiling(
    private val box: SiBoxState,
    private val filing: Boolean,
    private val filingError: String?,
    private val problemNow: String?,
    private val scope: CoroutineScope,
    private val vm: QuickPurchaseViewModel,
    private val place: TillPlace,
    private val grnId: String,
    private val onFiled: () -> Unit,
    private val setFiling: (Boolean) -> Unit,
    private val setError: (String?) -> Unit,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Because every field is a val, any changed filing or error value needs a newly built instance
     * before recomposition shows it.
     */
    @Composable
    override fun invoke(p1: ColumnScope) {
        // Disabling the box while filing keeps its input fixed during an attach.
        SupplierInvoiceBox(box, enabled = !filing)
        // Nothing is drawn when filingError is null.
        filingError?.let { ErrorBanner(it) }
        // An unfilled box shows no attach button at all.
        if (box.filled) {
            // Busy and filing both disable the button, but only filing shows the loading state.
            PrimaryButton(
                stringResource(R.string.qp_attach),
                onClick = FileReceiptInvoice(
                    problemNow, scope, setError, setFiling, vm, place, box, grnId, onFiled,
                ),
                modifier = Modifier.fillMaxWidth(),
                enabled = !filing && !box.busy,
                loading = filing,
            )
        }
    }
}
