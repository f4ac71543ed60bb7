package com.tornenex.pos.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.Shift
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shift.FigureLine
import com.tornenex.pos.ui.shift.ShiftRules
import com.tornenex.pos.ui.shift.SourceLine
import com.tornenex.pos.ui.shift.ZBlocks
import com.tornenex.pos.ui.shift.ZBranchBlock
import com.tornenex.pos.ui.shift.ZCashiersBlock
import com.tornenex.pos.ui.shift.ZFreeBlock
import com.tornenex.pos.ui.shift.ZItemsBlock
import com.tornenex.pos.ui.shift.ZMovesBlock
import com.tornenex.pos.ui.shift.ZPaymentsBlock
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat

@Composable
fun ShiftReportCard(shift: Shift, title: String) {
    // Taken once per composition and passed to the toggle's click handler.
    val haptics = rememberHaptics()
    // The source lines start closed for every shift report. Remembered per
    // shift (keyed by the shift's id) so a screen rolling another report in
    // place resets the toggle, while an ordinary recompose keeps the state.
    val showsSourceState = remember(shift.id) { mutableStateOf(false) }
    val showsSource by showsSourceState
    val named = remember(shift.figures) { ShiftRules.namedRows(shift.figures) }
    val unnamed = remember(shift.figures) { ShiftRules.unnamedRows(shift.figures) }
    val lang = LocalLocaleState.current.lang
    val arabic = LocalLocaleState.current.isArabic
    SectionCard(title, Modifier.fillMaxWidth(), icon = AlokeIcon.Stats) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            shift.autoCloseNote?.let { n -> AutoCloseBlock(n) }
            // If figureName yields null, the plain string resource is used, so the opening float
            // row always appears, unlike the named rows below.
            FigureLine(ShiftRules.figureName("opening_float", lang, shift.labelsAr, shift.labelsEn, stringResource(R.string.sh_opening_float))
                ?: stringResource(R.string.sh_opening_float), shift.openingFloat)
            // Breakdown line for the expected figure, built from the shift's
            // expected parts. Shown directly under the expected row it describes.
            val parts = shift.expectedParts
            // Keyed on the parts and the figures map, yet the lambda reads shift.expectedParts and
            // shift.figures directly; a new shift with equal parts and figures reuses the cached
            // line. When expectedLine returns null, the expected row shows no breakdown line.
            val expectedParts = remember(parts, shift.figures) {
                ZBlocks.expectedLine(shift.expectedParts, shift.figures["expected"]?.value,
                    ThinScreensShiftReportCardSumClosure1x1x1x1(MenuFormat))
            }
            for (row in named) {
                // A row with no name found is skipped entirely, together with its breakdown and
                // source line; the fallback passed here is shiftFigureLabel for the row's key.
                val name = ShiftRules.figureName(row.key, lang, shift.labelsAr, shift.labelsEn, shiftFigureLabel(row.key)) ?: continue
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    FigureLine(name, row.value, isCount = row.isCount,
                        wrong = !row.isCount && ZBlocks.isOutflow(row.key, row.value))
                    if (row.key == "expected" && expectedParts != null) {
                        Text(expectedParts, Modifier.testTag("z.expected_parts"),
                            style = PosType.caption.copy(fontFeatureSettings = "tnum", textDirection = TextDirection.Ltr), color = Palette.muted)
                    }
                    // Source lines appear only after the toggle at the bottom is tapped, and only
                    // for rows whose source is non-null for the current language.
                    if (showsSource) row.source(arabic)?.let { SourceLine(it, ltr = row.sourceLtr(arabic)) }
                }
            }
            // Shown as a figure when an amount was kept, otherwise as a plain label.
            shift.autoKept?.let { k ->
                val label = ShiftRules.figureName("auto_kept", lang, shift.labelsAr, shift.labelsEn, stringResource(R.string.zr2_auto_kept))
                    ?: stringResource(R.string.zr2_auto_kept)
                // The test tag is the same in both branches, so tests find the row whether or not
                // an amount was kept.
                if (k.kept != null) FigureLine(label, k.kept, Modifier.testTag("z.auto_kept"))
                else Text(label, Modifier.testTag("z.auto_kept"), style = PosType.bodyM, color = Palette.muted)
            }
            // Card terminal block: per-method lines, then the totals and an
            // optional note.
            shift.cardTerminal?.let { ct ->
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                Text(stringResource(R.string.card_z_title), color = Palette.ink, style = PosType.labelM)
                val mada = stringResource(R.string.card_mada)
                val credit = stringResource(R.string.card_credit)
                for (it in ct.lines) {
                    // Any method other than "mada" is labelled as credit, including unknown method
                    // strings.
                    val name = if (it.method == "mada") mada else credit
                    // What is counted into this method's total, when there is any.
                    val fed = ZBlocks.cardIncludes(it, lang != "ar", mada, credit)
                    if (fed.isNotEmpty()) {
                        // Arabic lists are joined with the Arabic comma and a space, so two items
                        // read "a، b"; every other language uses ", ".
                        val sep = if (lang == "ar") "\u060C " else ", "
                        Text(stringResource(R.string.card_z_includes, name, fed.joinToString(sep)),
                            Modifier.testTag("z.card.includes"), style = PosType.smallM, color = Palette.muted)
                    }
                    FigureLine(stringResource(R.string.card_z_recorded, name), it.recorded)
                    // On a net basis with a typed figure, show the typed net
                    // and the terminal figure before the fee.
                    if (it.basis == "net" && it.typed != null) {
                        FigureLine(stringResource(R.string.card_z_typed_net, name), it.typed,
                            Modifier.testTag("z.card.typed"))
                        FigureLine(stringResource(R.string.card_z_before_fee, name), it.terminal)
                    } else {
                        FigureLine(stringResource(R.string.card_z_terminal, name), it.terminal)
                    }
                    FigureLine(stringResource(R.string.card_z_difference, name), it.difference)
                    // The fee label is formatted with the line's fee percentage as well as the
                    // method name.
                    FigureLine(stringResource(R.string.card_z_fee, name, it.feePct), it.fee)
                    // Shown only when the line carries a fee rounding.
                    it.feeRounding?.let { lost ->
                        FigureLine(stringResource(R.string.card_z_fee_rounding, name), lost)
                    }
                }
                FigureLine(stringResource(R.string.card_z_expected_total), ct.recordedTotal)
                FigureLine(stringResource(R.string.card_z_actual_total), ct.actualTotal)
                FigureLine(stringResource(R.string.card_z_combined), ct.combined, Modifier.testTag("z.card.combined"))
                FigureLine(stringResource(R.string.card_z_to_bank), ct.toBank)
                ct.note?.let {
                    // Any note kind other than "swapped" is shown with the partly-swapped text,
                    // which also uses the real amount.
                    val text = if (it.kind == "swapped")
                        stringResource(R.string.card_z_note_swapped, it.swapped)
                    else
                        stringResource(R.string.card_z_note_partly, it.swapped, it.real)
                    Text(text, Modifier.testTag("z.card.note"), style = PosType.bodyM, color = Palette.ink)
                }
            }
            shift.payments?.let { p ->
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZPaymentsBlock(p)
            }
            // Empty leaves the block out.
            if (shift.drawerMoves.isNotEmpty()) {
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZMovesBlock(shift.drawerMoves, shift.labelsAr, shift.labelsEn)
            }
            shift.items?.let { items ->
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZItemsBlock(items)
            }
            shift.free?.let { f ->
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZFreeBlock(f, shift.labelsAr, shift.labelsEn)
            }
            if (shift.byCashier.isNotEmpty()) {
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZCashiersBlock(shift.byCashier)
            }
            shift.branch?.let {
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZBranchBlock(it)
            }
            // Figures outside the named rows, listed only when a name is
            // found for them in the shift's labels.
            val grown = unnamed.mapNotNull { r ->
                ShiftRules.figureName(r.key, lang, shift.labelsAr, shift.labelsEn, null)?.let { it to r }
            }
            // The new-figures heading and divider are drawn only when at least one unnamed figure
            // got a name.
            if (grown.isNotEmpty()) {
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                Text(stringResource(R.string.shf_new_figures), style = PosType.caption, color = Palette.muted)
                for ((name, r) in grown) {
                    FigureLine(name, r.value, isCount = r.isCount)
                }
            }
            // The tap target is the whole width, at least 44dp tall.
            val sourceLabel = if (showsSource) R.string.sh_hide_where_these_came_from
                else R.string.sh_where_these_numbers_came_from
            // The label flips between show and hide from the same state that gates the source
            // lines above; the click handler receives the mutable state itself, not its current
            // value, so it can flip the toggle.
            Text(stringResource(sourceLabel),
                Modifier.fillMaxWidth().heightIn(min = 44.dp)
                    .clickable(onClick = ThinScreensShiftReportCardClosure1x1x10(haptics, showsSourceState))
                    .padding(vertical = 12.dp).testTag("shift.source"),
                style = PosType.smallM, color = Palette.accent)
        }
    }
}
