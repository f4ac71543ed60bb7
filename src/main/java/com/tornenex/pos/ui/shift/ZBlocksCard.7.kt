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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.StationTime
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.screens.shiftFigureLabel
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat

/**
 * The movements block of the Z report: a title, then one entry per drawer move with its
 * kind label (and bag number, if any), the signed amount, and a caption line holding the
 * station clock time and the reason when either is known.
 *
 * The title is always rendered, so an empty list still shows the block.
 */
@Composable
fun ZMovesBlock(
    moves: List<ZBlocks.DrawerMove>,
    labelsAr: Map<String, String> = emptyMap(),
    labelsEn: Map<String, String> = emptyMap(),
) {
    // Direction and language are read from the same locale state, so label text and shown names
    // agree.
    val arabic = LocalLocaleState.current.isArabic
    val lang = LocalLocaleState.current.lang
    Column(
        Modifier.fillMaxWidth().testTag("z.moves"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.zr2_moves_title), color = Palette.ink, style = PosType.labelM)
        moves.forEach { m ->
            val word = ShiftRules.figureName(m.kind, lang, labelsAr, labelsEn, shiftFigureLabel(m.kind))
            val label = m.label(
                arabic,
                word,
                m.bagNo?.let { stringResource(R.string.zr2_bag, it) },
            )
            Column(
                Modifier.fillMaxWidth().testTag("z.move"),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weighted box takes all width left after the amount and spacer, so a long
                    // label wraps instead of pushing the amount off the row.
                    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        Text(
                            label,
                            color = Palette.ink,
                            style = PosType.smallM,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // The amount is forced left-to-right with tabular digits, so the sign stays in
                    // front in Arabic and figures line up down the column.
                    Text(
                        m.signedAmount(MenuFormat::money),
                        color = Palette.ink,
                        textAlign = TextAlign.End,
                        style = PosType.smallM.copy(fontFeatureSettings = "tnum", textDirection = TextDirection.Ltr),
                    )
                }
                // A null time, or one StationTime.parse rejects, drops out through listOfNotNull,
                // so an unparsable timestamp hides the clock part instead of failing.
                val detail = listOfNotNull(m.at?.let { StationTime.clock(StationTime.parse(it) ?: return@let null) }, m.reason)
                    .joinToString(" · ")
                // With neither time nor reason, joinToString gives an empty string, and the
                // caption line is skipped so no blank row appears.
                if (detail.isNotEmpty()) {
                    Text(detail, color = Palette.muted, style = PosType.caption)
                }
            }
        }
    }
}
