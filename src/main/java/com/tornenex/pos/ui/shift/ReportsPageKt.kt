package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.NumberText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.MenuFormat

/**
 * Draws one line of a shift report: its label, then either a figure, a sentence or a flag,
 * with an optional source line under a figure.
 */
@Composable
private fun ReportLineView(
    line: ReportLine,
    arabic: Boolean,
    showsSource: Boolean = false,
    emphasis: Boolean = false,
) {
    // Emphasis raises both label and value to the larger styles and darkens the label; without it
    // the label stays muted.
    val labelStyle = if (emphasis) PosType.cardTitle else PosType.bodyM
    val labelInk = if (emphasis) Palette.ink else Palette.muted
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        when (val cell = line.cell) {
            is ReportCell.Fig -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) {
                        Text(
                            line.label,
                            color = labelInk,
                            style = labelStyle,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    val v = cell.figure.value
                    val valueStyle = if (emphasis) PosType.priceM else PosType.bodyM
                    // A missing value shows the "unknown" text in muted small type rather than a
                    // zero, so an absent figure is never read as an amount.
                    if (v == null) {
                        Text(stringResource(R.string.mg_unknown), color = Palette.muted, style = PosType.smallM)
                    } else if (cell.figure.plain) {
                        NumberText(MenuFormat.qty(v), style = valueStyle, color = Palette.ink)
                    } else {
                        MoneyText(v, style = valueStyle, color = Palette.ink)
                    }
                }
                // The source line is drawn only when the caller asks for it and the figure yields
                // one for this language; its direction follows the figure, not the page, so a
                // Latin source stays left-to-right inside an Arabic report.
                if (showsSource) {
                    cell.figure.source(arabic)?.let { SourceLine(it, ltr = cell.figure.sourceIsLtr(arabic)) }
                }
            }
            is ReportCell.Sentence -> Row(verticalAlignment = Alignment.Top) {
                Box(Modifier.weight(1f)) {
                    Text(line.label, color = labelInk, style = labelStyle)
                }
                Spacer(Modifier.width(8.dp))
                // The sentence takes the same weight as the label, so each gets half the row and a
                // long sentence wraps in its own half, aligned to the end edge and to the top of
                // the label.
                Box(Modifier.weight(1f), contentAlignment = Alignment.TopEnd) {
                    Text(cell.text, color = Palette.ink, textAlign = TextAlign.End, style = PosType.bodyM)
                }
            }
            is ReportCell.Flag -> Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) {
                    Text(line.label, color = labelInk, style = labelStyle)
                }
                Spacer(Modifier.width(8.dp))
                // Yes/no shown as a chip; a "yes" gets the success icon and the accent colour.
                MetaChip(
                    stringResource(if (cell.on) R.string.mg_yes else R.string.mg_no),
                    icon = if (cell.on) AlokeIcon.Success else null,
                    color = if (cell.on) Palette.accent else Palette.muted,
                )
            }
            else -> {}
        }
    }
}
