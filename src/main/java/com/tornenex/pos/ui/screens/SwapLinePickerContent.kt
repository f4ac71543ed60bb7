/*
 * Lists every order line a holding could move onto, each as a button labelled with the line's
 * title and formatted quantity, followed by a back button. A line click runs a SwapOntoLine, which
 * clears swappingDelegate and then reports the holding and that line's id to onSwap. The back
 * button's handler is built from the same swappingDelegate. The busy flag controls whether the
 * line buttons can be pressed.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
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
 * Card content listing the order lines a holding can be swapped onto, followed by a back button.
 */
internal class SwapLinePickerContent(
    private val lines: List<OrderLine>,
    private val lang: String,
    private val busy: Boolean,
    private val onSwap: (PayHolding, String) -> Unit,
    private val holding: PayHolding,
    private val swappingDelegate: MutableState<PayHolding?>,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Runs as the content lambda of a column-scoped card; the passed scope goes unused because an
     * inner Column sets its own 24dp padding and 12dp spacing.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // fillMaxWidth comes before padding, so the 24dp padding sits inside the full width rather
        // than narrowing the column from outside.
        val modifier = Modifier.fillMaxWidth().padding(24.dp)
        val verticalArrangement = Arrangement.spacedBy(12.dp)
        Column(modifier = modifier, verticalArrangement = verticalArrangement) {
            Text(
                stringResource(R.string.rw_swap_title),
                Modifier.fillMaxWidth(),
                color = Palette.ink,
                textAlign = TextAlign.Center,
                style = PosType.titleM,
            )
            // One swap button per order line, in list order; an empty list leaves only the title
            // and the back button.
            var index = 0
            // Walks lines by position. For three lines, index takes 0, 1 and 2, and the loop stops
            // at 3.
            while (index < lines.size) {
                val line = lines[index]
                // For a line whose title in lang is "Latte" and whose quantity MenuFormat.amount
                // renders as "2", the label reads "Latte × 2".
                val label = "${line.title(lang)} × ${MenuFormat.amount(line.qty)}"

                // A fresh click handler is built for every line on each recomposition, each
                // capturing its own line together with the shared holding and swapping state.
                val onClick = SwapOntoLine(onSwap, holding, line, swappingDelegate)

                // Every line button shares one test tag, so tests tell them apart by position or
                // label; all are disabled while busy.
                SecondaryButton(label, onClick, Modifier.fillMaxWidth().testTag("pay.balance.swapLine"), !busy)
                // Incrementing at the end of the body keeps buttons in list order. Without it the
                // loop would never finish.
                index++
            }
            // The back label and colours are read into locals before the button call. The
            // muted-on-surface2 styling sets back apart from the default-styled line buttons.
            val backLabel = stringResource(R.string.design_back)
            val muted = Palette.muted
            val surface2 = Palette.surface2
            // Remembered once, so a later swappingDelegate passed in would not be seen by this
            // handler.
            val onBack = remember { CloseSwapPicker(swappingDelegate) }
            // Unlike the line buttons, the back button stays enabled while busy.
            SecondaryButton(
                backLabel,
                onBack,
                Modifier.fillMaxWidth(),
                containerColor = surface2,
                contentColor = muted,
            )
        }
    }
}
