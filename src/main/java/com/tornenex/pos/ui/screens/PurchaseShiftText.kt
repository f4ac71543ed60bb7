/*
 * A composable slot that shows which shift a quick purchase was paid on, in ink body text.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** The shift it was paid on, by its Z number, marked while that shift is still open. */
internal class PurchaseShiftText(private val qp: QuickPurchase) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // The Z number is turned into text before it is formatted into the shift name string.
        val name = stringResource(R.string.shf_shift_n, qp.zNumber.toString())
        // With the shift open, the text is the shift name, then " · ", then the open chip label. A
        // closed shift shows the name alone.
        Text(
            if (qp.shiftOpen) name + " · " + stringResource(R.string.shf_open_chip) else name,
            color = Palette.ink, style = PosType.bodyM,
        )
    }
}
