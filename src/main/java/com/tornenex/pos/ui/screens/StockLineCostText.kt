/*
 * Renders one received stock line as a single formula string built with MenuFormat, in a fixed
 * text direction.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextDirection
import com.tornenex.pos.data.StockReceiptLine
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.MenuFormat

/** A stock line of the purchase: quantity and unit at the unit cost, then the line total. */
internal class StockLineCostText(
    private val l: StockReceiptLine,
    private val ar: Boolean,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // A null or blank unit is dropped, leaving the quantity alone; otherwise the two join with
        // a space, so a quantity formatted as 2 with unit kg gives "2 kg".
        val qty = listOfNotNull(MenuFormat.qty(l.qty), l.unit?.takeIf { it.isNotBlank() }).joinToString(" ")
        // The direction follows ar, not the characters of the text.
        Text(
            "$qty × ${MenuFormat.money(l.unitCost)} = ${MenuFormat.money(l.lineTotal)}",
            color = Palette.ink,
            style = PosType.bodyM.copy(textDirection = if (ar) TextDirection.Rtl else TextDirection.Ltr),
        )
    }
}
