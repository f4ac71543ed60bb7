package com.tornenex.pos.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tornenex.pos.data.SimpleStockLine
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.inventory.Ltr
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.TicketRules

/** Sets the receive sheet's note. */
internal fun setReceiveNote(note: MutableState<String>, value: String) {
    note.value = value
}

/** Reads the receive sheet's note. */
internal fun readReceiveNote(note: MutableState<String>): String = note.value

/** Sets the receive sheet's problem line; null clears it. */
internal fun setReceiveProblem(problem: MutableState<String?>, value: String?) {
    problem.value = value
}

/** Opens [line] in the item sheet. */
internal fun setOpenedLine(opened: MutableState<SimpleStockLine?>, line: SimpleStockLine) {
    opened.value = line
}

/** A typed number, digits normalised to ASCII; null when blank or unreadable. */
internal fun num(text: String): Double? =
    TicketRules.normalizeDigits(text.trim()).takeIf { it.isNotEmpty() }?.toDoubleOrNull()

/** A typed whole number from 0 to [max]; null when blank, fractional, unreadable or out of range. */
internal fun whole(text: String, max: Int): Int? =
    TicketRules.normalizeDigits(text.trim()).toIntOrNull()?.takeIf { it in 0..max }

/** One stock line of the simple stock list: its name, and the quantity on hand in its unit, red when low or below zero. */
@Composable
internal fun SimpleStockRowView(row: SimpleStockLine, ar: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = 56.dp).clickable(enabled = row.active, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(Modifier.weight(1f)) {
            Text(row.name(ar), style = PosType.bodyM, color = if (row.active) Palette.ink else Palette.muted)
        }
        Ltr {
            Text(
                MenuFormat.qty(row.qty) + " " + (if (ar) row.unitAr else row.unitEn).ifBlank { row.unit },
                style = PosType.bodyM,
                color = if (row.low || row.negative) Palette.danger else Palette.ink,
            )
        }
    }
}
