/*
 * Draws a tall bottom sheet where a cashier ticks manual offers to apply and sees automatic offers
 * without being able to change them. OffersChoiceSheet splits the incoming rows by isManual. It
 * keeps the ticked ids in local state, seeded from initiallyChosen, and hands them to onApply only
 * when Apply is pressed, so dismissing the sheet discards any ticks. Each offer is drawn by
 * OfferRow, which adds a hand-drawn checkbox to pickable rows and puts a StateChip on the right.
 * StateChip turns the offer's state string into a localized label and colour.
 */
package com.tornenex.pos.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.TillOffer
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.ui.shift.SheetBar

/**
 * The cashier's offer sheet. Manual offers are listed with a checkbox
 * and applied together with the Apply button; automatic offers are
 * listed read-only. Every row shows a state chip and, when present, a
 * detail line and a hint.
 */
@Composable
fun OffersChoiceSheet(
    rows: List<TillOffer>,
    initiallyChosen: List<String>,
    canDiscount: Boolean,
    onApply: (List<String>) -> Unit,
    onBillDiscount: () -> Unit,
    onDismiss: () -> Unit,
) {
    val locale = LocalLocaleState.current
    val arabic = locale.isArabic
    // The state is keyed on initiallyChosen, so a caller list that differs by equality resets the
    // ticks, while an equal list keeps them across recomposition. Turning the list into a set
    // collapses duplicate ids.
    var chosen by remember(initiallyChosen) { mutableStateOf(initiallyChosen.toSet()) }
    // Both filters keep the original order of rows, so each section lists offers in the order they
    // arrived.
    val promos = rows.filter { it.isManual }
    val auto = rows.filterNot { it.isManual }
    val haptics = rememberHaptics()

    // skipPartiallyExpanded opens the sheet straight to full height, and back presses dismiss it
    // the same way as the bar's button.
    LocalizedSheet(onDismiss, skipPartiallyExpanded = true, onBack = onDismiss) {
        Column(
            Modifier.fillMaxWidth().fillMaxHeight(0.92f).testTag("offers.sheet"),
        ) {
            SheetBar(
                title = stringResource(R.string.ofr_open),
                dismissLabel = stringResource(R.string.back),
                onDismiss = onDismiss,
            )

            // Only this middle column takes the leftover height through weight(1f) and scrolls.
            // This keeps the action buttons below it always visible, however many offers there
            // are.
            Column(
                Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                if (promos.isNotEmpty()) {
                    Text(
                        stringResource(R.string.ofr_manual_h),
                        color = Palette.ink,
                        style = PosType.labelM,
                    )
                    promos.forEach { o ->
                        val on = o.id in chosen
                        // The `on` value is read during composition and captured by the lambda, so
                        // each tap toggles against the state this row was drawn with.
                        OfferRow(o, arabic, pickable = true, on = on) {
                            // OfferRow already attaches no click handler when allowed is false, so
                            // this early return is a second guard that also skips the haptic tick.
                            if (!o.allowed) return@OfferRow
                            haptics.tick()
                            // The id is added or removed immutably, which gives Compose a new set
                            // and triggers a redraw. For example, with {a} ticked, tapping b gives
                            // {a,b} and then tapping a gives {b}.
                            chosen = if (on) chosen - o.id else chosen + o.id
                        }
                    }
                }
                if (auto.isNotEmpty()) {
                    Text(
                        stringResource(R.string.ofr_auto_h),
                        color = Palette.ink,
                        style = PosType.labelM,
                        modifier = Modifier.padding(top = if (promos.isEmpty()) 0.dp else 6.dp),
                    )
                    auto.forEach { o ->
                        OfferRow(o, arabic, pickable = false, on = false) {}
                    }
                }
                // The empty state appears only when there are no offers at all. The footer text
                // below is still shown in that case.
                if (rows.isEmpty()) {
                    EmptyStateView(
                        icon = AlokeIcon.Reward,
                        title = stringResource(R.string.ofr_none_title),
                        body = stringResource(R.string.ofr_none_msg),
                    )
                }
                Text(
                    stringResource(R.string.ofr_foot),
                    color = Palette.muted,
                    style = PosType.smallM,
                )
            }

            Column(
                Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, top = 4.dp, bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Apply exists only when there is something to tick. With no manual offers,
                // onApply cannot be called from this sheet.
                if (promos.isNotEmpty()) {
                    // The result follows the order of the manual rows, not the order of the taps,
                    // and it drops chosen ids that match no current manual row. For example, with
                    // promos [p1,p2,p3] and chosen {p3,x,p1}, the sheet sends [p1,p3]. If nothing
                    // is ticked, it sends an empty list.
                    PrimaryButton(
                        stringResource(R.string.ofr_apply),
                        { onApply(promos.map { it.id }.filter { it in chosen }) },
                        Modifier.fillMaxWidth().testTag("offers.apply"),
                    )
                }
                // The bill discount button depends only on canDiscount, not on which offers are
                // present or ticked.
                if (canDiscount) {
                    SecondaryButton(
                        stringResource(R.string.ofr_bill_discount),
                        onBillDiscount,
                        Modifier.fillMaxWidth().testTag("offers.billDiscount"),
                        icon = AlokeIcon.Vat,
                    )
                }
            }
        }
    }
}

@Composable
private fun OfferRow(
    o: TillOffer,
    arabic: Boolean,
    pickable: Boolean,
    on: Boolean,
    onToggle: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    // The clip comes before background and border so both follow the rounded shape. The click
    // handler and Checkbox role are attached only when the row is pickable and allowed, so
    // disabled or automatic rows take no taps. The selected semantics are set only on pickable
    // rows.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clip(shape)
            .background(if (on) Palette.accentWeak else Palette.surface)
            .border(1.dp, if (on) Palette.accent else Palette.line, shape)
            .then(if (pickable && o.allowed) Modifier.clickable(role = Role.Checkbox, onClick = onToggle) else Modifier)
            .semantics { if (pickable) selected = on }
            .padding(12.dp)
            .testTag("offers.row.${o.id}"),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // A checkbox that is not allowed is drawn at 40% opacity but keeps its ticked or unticked
        // look.
        if (pickable) {
            // The checkbox -- drawn, not the Material one.
            Box(
                Modifier.padding(top = 2.dp).size(22.dp).alpha(if (o.allowed) 1f else 0.4f)
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (on) Palette.accent else Color.Transparent)
                    .border(1.5.dp, if (on) Palette.accent else Palette.line, RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center,
            ) {
                if (on) {
                    Glyph(AlokeIcon.Success, variant = IconVariant.SOLID, size = 13.dp, weight = FontWeight.Bold, tint = Color.White)
                }
            }
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(o.title(arabic), color = Palette.ink, style = PosType.bodyM.copy(fontWeight = FontWeight.SemiBold))
            // The detail line and the hint are each skipped when blank, so a row can shrink to its
            // title alone.
            val line = o.line(arabic)
            if (line.isNotBlank()) Text(line, color = Palette.muted, style = PosType.smallM)
            val hint = o.hint(arabic)
            if (hint.isNotBlank()) {
                Text(hint, color = Palette.accent, style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold))
            }
        }
        StateChip(o)
    }
}

@Composable
private fun StateChip(o: TillOffer) {
    // States that are not listed fall through to a generic label. For "short", the amount needSar
    // is formatted with MenuFormat.money and inserted into the localized text. Only "available"
    // and "needs_member" use the accent colour, and only "applied" uses the success colour.
    val (label, tone) = when (o.state) {
        "available" -> stringResource(R.string.ofr_st_available) to Palette.accent
        "applied" -> stringResource(R.string.ofr_st_applied) to Palette.success
        "not_in_basket" -> stringResource(R.string.ofr_st_not_in_basket) to Palette.muted
        "short" -> stringResource(R.string.ofr_st_short, MenuFormat.money(o.needSar)) to Palette.muted
        "no_effect" -> stringResource(R.string.ofr_st_no_effect) to Palette.muted
        "needs_member" -> stringResource(R.string.ofr_st_needs_member) to Palette.accent
        "not_for_member" -> stringResource(R.string.ofr_st_not_for_member) to Palette.muted
        "not_allowed" -> stringResource(R.string.ofr_st_not_allowed) to Palette.muted
        "sold_out" -> stringResource(R.string.ofr_st_sold_out) to Palette.muted
        "not_combined" -> stringResource(R.string.ofr_st_not_combined) to Palette.muted
        else -> stringResource(R.string.ofr_st_unknown) to Palette.muted
    }
    // The chip's fill is its text colour at 12% opacity. A 50-percent corner radius makes it a
    // pill, and the text wraps to at most two lines.
    Text(
        label,
        color = tone,
        style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold),
        maxLines = 2,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(tone.copy(alpha = 0.12f))
            .padding(horizontal = 10.dp, vertical = 5.dp),
    )
}
