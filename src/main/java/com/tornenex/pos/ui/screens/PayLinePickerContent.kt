/*
 * Sheet body that lets the cashier choose which fitting order line a pay holding is spent on.
 * Every button closes the sheet by writing null into the shared pickingState. The back button does
 * only that. Each line button also hands the holding and that line's id to onPay. While busy is
 * true, the line buttons are disabled but the back button is not.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.MenuFormat

/**
 * Content: a prompt plus one button per fitting balance line (labelled by its
 * title). Tapping a button pays the holding against that specific line via
 * [onPay], closing the picker. A back button closes the picker without paying.
 */
internal class PayLinePickerContent(
    private val fits: List<OrderLine>,
    private val lang: String,
    private val busy: Boolean,
    private val onPay: (PayHolding, String) -> Unit,
    private val holding: PayHolding,
    private val pickingState: MutableState<PayHolding?>,
) : @Composable (ColumnScope) -> Unit {

    /**
     * The ColumnScope receiver is unused; content lays out in its own padded Column.
     */
    @Composable
    override fun invoke(boxReceiver: ColumnScope) {
        // All line buttons share the test tag pay.balance.which, so UI tests must tell them apart
        // by text or position, not by tag.
        Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The prompt is centred across the full width above the line buttons. Each button
            // below reads the line title in the current language, a multiplication sign, and the
            // quantity as MenuFormat.amount formats it.
            Text(
                stringResource(R.string.pay_balance_which),
                modifier = Modifier.fillMaxWidth(),
                color = Palette.ink,
                textAlign = TextAlign.Center,
                style = PosType.titleM,
            )
            // One button per fitting line; with an empty list only the back button shows and
            // nothing can be paid.
            fits.forEach { line ->
                SecondaryButton(
                    "${line.title(lang)} × ${MenuFormat.amount(line.qty)}",
                    {
                        // The picker closes before onPay runs, so the dialog is gone even if
                        // paying fails or triggers recomposition.
                        pickingState.value = null
                        // The line's id is passed, not its title or position, so the payment lands
                        // on that exact line even when two lines share a title.
                        onPay(holding, line.id)
                    },
                    Modifier.fillMaxWidth().testTag("pay.balance.which"),
                    enabled = !busy,
                )
            }
            // Back stays enabled while busy so the picker can always be dismissed.
            SecondaryButton(
                stringResource(R.string.design_back),
                onClick = { pickingState.value = null },
                modifier = Modifier.fillMaxWidth(),
                containerColor = Palette.surface2,
                contentColor = Palette.muted,
            )
        }
    }
}
