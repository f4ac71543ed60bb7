package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.data.PreOrderAct
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PreOrderNote
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.softCardShadow
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.manage.CarLine
import com.tornenex.pos.ui.manage.TableLine
import com.tornenex.pos.ui.theme.InkOnGold as inkOnGold
import com.tornenex.pos.util.PreOrderRules
import com.tornenex.pos.util.countedMinutesAgo
import com.tornenex.pos.util.countedRemindsLeft
import com.tornenex.pos.util.localLocaleState

/**
 * One pre-order card: header with code, ready chip and age, the member, car or table, the
 * lines, the customer note, the money block and the actions that [place] allows.
 */
@Composable
fun PreOrderCard(
    order: PreOrder,
    place: TillPlace,
    busy: Boolean,
    note: PreOrderNote?,
    onAct: (PreOrderAct) -> Unit,
) {
    val lang = localLocaleState.current.lang
    // The tone from the order's age drives both the late ring and the age chip's colours, so all
    // three stay in step.
    val tone = PreOrderRules.tone(order.ageMin)
    val shape = RoundedCornerShape(18.dp)
    // Ready orders get a gold ring and wash, late orders a danger ring, the rest no ring.
    val edge = when {
        order.isReady -> Palette.gold
        // A late order that is already ready keeps the gold ring, since the ready check comes
        // first.
        tone == PreOrderRules.Tone.LATE -> Palette.danger.copy(alpha = 0.5f)
        else -> null
    }
    Column(
        Modifier
            .fillMaxWidth()
            .softCardShadow(shape)
            .clip(shape)
            .background(if (order.isReady) Palette.gold.copy(alpha = 0.10f) else Palette.surface)
            .let { if (edge != null) it.border(if (order.isReady) 2.dp else 1.5.dp, edge, shape) else it }
            .padding(16.dp)
            .testTag("preorders.card.${order.code}"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // ── header: code · Ready · age ──────────────────────────────────
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The order code is forced left-to-right so it reads the same in right-to-left
            // layouts.
            Ltr {
                Text(
                    order.code,
                    Modifier.testTag("preorders.code.${order.code}"),
                    style = tabular(TextStyle(fontSize = 34.sp, fontWeight = FontWeight.Bold, lineHeight = 40.sp)),
                    color = Palette.ink,
                )
            }
            if (order.isReady) {
                Capsule(stringResource(R.string.preorders_ready_chip), inkOnGold, Palette.gold)
            }
            Spacer(Modifier.weight(1f))
            // Fresh ages read muted and medium weight; aging and late ones turn bold on gold or
            // danger so they stand out.
            Capsule(
                countedMinutesAgo(order.ageMin),
                when (tone) {
                    PreOrderRules.Tone.FRESH -> Palette.muted
                    PreOrderRules.Tone.AGING -> inkOnGold
                    PreOrderRules.Tone.LATE -> Color.White
                },
                when (tone) {
                    PreOrderRules.Tone.FRESH -> Palette.surface2
                    PreOrderRules.Tone.AGING -> Palette.gold
                    PreOrderRules.Tone.LATE -> Palette.danger
                },
                size = 13,
                weight = if (tone == PreOrderRules.Tone.FRESH) FontWeight.Medium else FontWeight.Bold,
            )
        }
        // A blank member name hides the whole member row, icon included.
        if (order.member.isNotBlank()) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                Glyph(AlokeIcon.Member, size = 13.dp, tint = Palette.muted)
                Text(order.member, style = PosType.smallM, color = Palette.muted)
            }
        }
        // Car or table line, when the order has one.
        order.carOrNull?.let { CarLine(it, Modifier.testTag("preorders.car.${order.code}")) }
        order.tableOrNull?.let { TableLine(it, Modifier.testTag("preorders.table.${order.code}")) }

        // ── lines ────────────────────────────────────────────────────────
        // priceSar is the unit price, so the line total is priceSar × qty.
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            for (line in order.items) {
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The quantity is forced left-to-right so the × stays before the number in
                    // right-to-left layouts.
                    Ltr {
                        Text(
                            "×${line.qty}",
                            style = tabular(TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold, lineHeight = 22.sp)),
                            color = Palette.muted,
                        )
                    }
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(1.dp)) {
                        // Takes the remaining width; long titles are cut at two lines.
                        Text(
                            line.title(lang),
                            style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 22.sp),
                            color = Palette.ink,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // The modifiers line is skipped when empty so no blank row adds spacing.
                        val mods = line.modifiersLine(lang)
                        if (mods.isNotEmpty()) {
                            Text(mods, style = PosType.smallM, color = Palette.accent, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        }
                        if (line.note.isNotBlank()) {
                            Text(stringResource(R.string.kp_note, line.note), style = PosType.smallM, color = Palette.ink)
                        }
                    }
                    // Line total (unit × qty).
                    line.priceSar?.let { unit ->
                        MoneyText(unit * line.qty, style = tabular(PosType.smallM), color = Palette.muted, bold = false)
                    }
                }
            }
        }

        // The customer note box appears only for a non-blank note.
        if (order.note.isNotBlank()) {
            CustomerNoteBox(order.note, Modifier.testTag("preorders.note.${order.code}"))
        }

        // ── money lines ──────────────────────────────────────────────────
        MoneyBlock(order, note)

        // ── actions ──────────────────────────────────────────────────────
        val canReady = !order.isReady && PreOrderAct.READY.allowed(place)
        val canDeliver = PreOrderAct.DELIVER.allowed(place)
        // With neither action allowed the whole row is skipped, keeping the card's 12dp spacing
        // from stacking an empty gap.
        if (canReady || canDeliver) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (canReady) {
                    // Every action button is disabled while busy, so a second tap cannot send
                    // another act before the first finishes.
                    PrimaryButton(
                        stringResource(R.string.preorders_ready_btn),
                        { onAct(PreOrderAct.READY) },
                        icon = AlokeIcon.Success,
                        enabled = !busy,
                        modifier = Modifier.weight(1f).testTag("preorders.ready.${order.code}"),
                    )
                }
                if (canDeliver) {
                    SecondaryButton(
                        stringResource(
                            if (order.tableOrNull != null) R.string.preorders_served_btn else R.string.preorders_deliver_btn,
                        ),
                        { onAct(PreOrderAct.DELIVER) },
                        icon = AlokeIcon.RewardReady,
                        enabled = !busy,
                        modifier = Modifier.weight(1f).testTag("preorders.deliver.${order.code}"),
                    )
                }
            }
        }

        // Remind and no-show share one row; a throttled remind shows a countdown instead.
        val remind: PreOrderRules.Remind = if (PreOrderAct.REMIND.allowed(place)) {
            // Remind state is asked of the rules only when the place may remind at all; otherwise
            // it is forced to Hidden so neither the button nor the countdown appears.
            PreOrderRules.remindState(order)
        } else {
            PreOrderRules.Remind.Hidden
        }
        val noShowVisible = order.noShowAllowed && PreOrderAct.NO_SHOW.allowed(place)
        // The remind/no-show column is emitted only when at least one of the two shows, so a card
        // with neither adds no empty row or spacing.
        if (remind != PreOrderRules.Remind.Hidden || noShowVisible) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    when (remind) {
                        is PreOrderRules.Remind.Allowed -> SecondaryButton(
                            stringResource(R.string.preorders_remind_btn),
                            { onAct(PreOrderAct.REMIND) },
                            icon = AlokeIcon.Send,
                            enabled = !busy,
                            modifier = Modifier.weight(1f).testTag("preorders.remind.${order.code}"),
                        )
                        is PreOrderRules.Remind.Throttled -> PreOrderCountdownButton(
                            remind.until,
                            Modifier.weight(1f).testTag("preorders.remindwait.${order.code}"),
                        )
                        // Hidden adds nothing to the row, so a visible no-show button takes the
                        // full width by its weight.
                        PreOrderRules.Remind.Hidden -> Unit
                    }
                    if (noShowVisible) {
                        SecondaryButton(
                            stringResource(R.string.preorders_noshow_btn),
                            { onAct(PreOrderAct.NO_SHOW) },
                            icon = AlokeIcon.Expired,
                            enabled = !busy,
                            modifier = Modifier.weight(1f).testTag("preorders.noshow.${order.code}"),
                            tint = Palette.danger,
                            container = Palette.danger.copy(alpha = 0.08f),
                        )
                    }
                }
                // The reminds-left hint shows only under an active remind button; a throttled
                // countdown or a hidden remind gets no hint.
                if (remind is PreOrderRules.Remind.Allowed) {
                    Text(
                        countedRemindsLeft(remind.left),
                        style = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Medium, lineHeight = 14.sp),
                        color = Palette.muted,
                    )
                }
            }
        }
    }
}
