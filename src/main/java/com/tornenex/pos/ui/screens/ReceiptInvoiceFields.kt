/*
 * Renders a supplier invoice entry block as a callable composable object. Two single-line text
 * fields take their text from the two MutableState holders passed in, and each gets a change
 * callback built around that same holder. Every input is disabled while uiState.writing is true,
 * and the seller paper box appears only when no existing receipt was supplied.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.GoodsReceipt
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.SellerPaperBox
import com.tornenex.pos.ui.components.SellerPaperState
import com.tornenex.pos.ui.components.Text

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/** Invoice no + VAT total fields; the seller paper box is shown only for a new receipt. */
internal class ReceiptInvoiceFields(
    private val invoiceNoDelegate: MutableState<String>,
    private val uiState: PurchasingEditorUiState,
    private val vatTextDelegate: MutableState<String>,
    private val existing: GoodsReceipt?,
    private val paper: SellerPaperState,
) : @Composable () -> Unit {
    /**
     * Reading each delegate's value inside invoke lets Compose recompose this block whenever that
     * state changes.
     */
    @Composable
    override fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The same enabled rule is applied to each input, so one writing flag locks the whole
            // block at once.
            LoyaltyTextField(
                value = invoiceNoDelegate.value,
                onValueChange = InvoiceNoSetter(invoiceNoDelegate),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Supplier invoice no.") },
                placeholder = { Text("Optional") },
                singleLine = true,
                tabNavigable = true,
                enabled = !uiState.writing,
            )
            // The decimal keyboard type only shapes the on-screen keyboard and does not filter
            // input, so the stored text can still be any string.
            LoyaltyTextField(
                value = vatTextDelegate.value,
                onValueChange = InvoiceVatSetter(vatTextDelegate),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("VAT total") },
                placeholder = { Text("0.00") },
                singleLine = true,
                tabNavigable = true,
                enabled = !uiState.writing,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            // For a non-null existing receipt nothing is emitted here, and paper is not handed to
            // any composable.
            if (existing == null) {
                // The title comes from a string resource, unlike the literal labels of the two
                // fields above.
                SellerPaperBox(
                    state = paper,
                    title = stringResource(R.string.paper_seller_invoice),
                    enabled = !uiState.writing,
                )
            }
        }
    }
}
