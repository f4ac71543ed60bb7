package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.PayCover
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.data.PayWithOptions
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.LocalizedDialog
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.NoticeTone
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SoftCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.PayWithRules
import com.tornenex.pos.util.RewardPick
import com.tornenex.pos.util.RewardPickerSource

@Composable
private fun look(h: PayHolding): KindLook = when (PayWithRules.kind(h)) {
    PayWithRules.Kind.BUNDLE -> KindLook(stringResource(R.string.rw_kind_bundle), AlokeIcon.Stock, Palette.muted)
    PayWithRules.Kind.GIFT -> KindLook(stringResource(R.string.rw_kind_gift), AlokeIcon.Reward, Palette.success)
    PayWithRules.Kind.PRIZE -> KindLook(stringResource(R.string.rw_kind_prize), AlokeIcon.RewardReady, Palette.accent)
}

/**
 * The pay-with area: order lines already settled by a reward (each with an
 * undo), the ladder card, and one card per holding with the action that fits
 * it. Holdings left out of the current view sit behind a show-all toggle.
 */
@Composable
fun RewardCardList(
    holdings: PayWithOptions?,
    echo: List<OrderLine>,
    busy: Boolean,
    onPay: (PayHolding, String) -> Unit,
    onAdd: (PayHolding, PayCover?) -> Unit,
    onUndo: (String) -> Unit,
    modifier: Modifier = Modifier,
    /** The menu, used to name dishes and covers. */
    products: List<Product> = emptyList(),
    /** Use a holding on a replacement line. */
    onSwap: ((PayHolding, String) -> Unit)? = null,
    /** The package can't be honoured as-is: open the menu to choose. */
    onPickFromMenu: (() -> Unit)? = null,
    /** Redeems what was chosen in the reward picker; null leaves the picker off. */
    onRedeem: ((List<RewardPick>) -> Unit)? = null,
) {
    val lang = LocalLocaleState.current.lang
    val isAr = LocalLocaleState.current.isArabic()
    // Whether hidden holdings are shown; it resets only when this composable leaves composition.
    val showAll = remember { mutableStateOf(false) }
    val view = holdings?.shown(showAll.value)
    val hidden = holdings?.hidden ?: 0
    val list = view?.cards.orEmpty()
    // Only live, paid lines are listed as settled; voided lines and lines still being confirmed
    // never get an undo row here.
    val used = echo.filter { !it.voided && PayWithRules.isPaid(it) }

    // The states are kept as objects, not only delegated, because the dialog content receives them
    // to clear the state after acting.
    val pickingState = remember { mutableStateOf<PayHolding?>(null) }
    var picking by pickingState
    val swappingState = remember { mutableStateOf<PayHolding?>(null) }
    var swapping by swappingState
    /** Chosen cover index per holding id. */
    val picked = remember { mutableStateMapOf<String, Int>() }
    // Non-null while the reward picker is open; it carries the source, a title and the ladder
    // unit, which is null for a single holding.
    val pickerFor = remember { mutableStateOf<RewardPickerAsk?>(null) }

    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (used.isNotEmpty()) {
            Text(stringResource(R.string.rw_on_order), color = Palette.muted, style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold))
            used.forEach { l ->
                Row(
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Palette.success.copy(0.08f))
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .testTag("pay.reward.used"),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Glyph(AlokeIcon.Success, null, IconVariant.BADGE, 14.dp, FontWeight.Bold, Palette.success)
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                        Text(l.title(lang), color = Palette.ink, style = PosType.bodyM.copy(fontWeight = FontWeight.SemiBold), maxLines = 2)
                        Text(
                            when {
                                // The prize check comes before the gift check, so a line settled
                                // by a prize never reads as a gift unit even when it matches a
                                // bundle.
                                l.settledBy == "prize" -> stringResource(R.string.rw_with_prize)
                                PayWithRules.isGiftUnit(l, holdings?.bundles.orEmpty()) ->
                                    stringResource(R.string.pay_balance_from_gift)
                                l.settledBy == "bundle" -> stringResource(R.string.pay_balance_from_package)
                                else -> stringResource(R.string.pay_balance_confirming)
                            },
                            color = Palette.success,
                            style = PosType.smallM,
                        )
                    }
                    SecondaryButton(
                        stringResource(R.string.rw_undo),
                        onClick = { onUndo(l.id) },
                        modifier = Modifier.heightIn(min = 44.dp).testTag("pay.balance.undo"),
                        enabled = !busy,
                        containerColor = Color.Transparent,
                    )
                }
            }
        }

        view?.ladderOrNull?.let { ladder ->
            val unit = stringResource(if (ladder.unit == "points") R.string.rw_ladder_points else R.string.rw_ladder_stamps)
            // The ladder card is disabled while busy and also whenever no redeem callback was
            // passed, since its only action opens the picker.
            LadderCard(ladder, echo, busy || onRedeem == null, products, lang,
                onPick = { pickerFor.value = RewardPickerAsk(RewardPickerSource.Ladder(ladder), unit, ladder.unit) },
            )
        }
        list.forEach { h ->
            val l = look(h)
            // Covers with a blank ref are dropped before indexing, so a chip index and the picked
            // map always refer to this filtered list, not to h.covers.
            val ccards = h.covers.filter { it.ref.isNotBlank() }
            val fits = PayWithRules.payableLines(h, echo)
            /** Nothing on the order fits and there are several covers: the cashier picks one. */
            val choose = fits.isEmpty() && !h.any && ccards.size > 1
            // coverSelection is given the stored index and the cover count; it yields null when
            // nothing usable was picked, and that null keeps the Add button waiting.
            val pick = PayWithRules.coverSelection(picked[h.id], ccards.size)
            val whole = PayWithRules.maxUses(h, holdings?.ladderOrNull)
            // The whole-reward picker needs a redeem callback; without one the card falls back to
            // the pay, add or swap actions below.
            val useWhole = onRedeem != null &&
                PayWithRules.needsPicker(PayWithRules.options(h, echo, products, lang), whole)
            // A holding with a blank name falls back to a generic prize or package label.
            val own = h.name(isAr).ifBlank {
                stringResource(if (h.isPrize()) R.string.pay_balance_prize else R.string.pay_balance_package)
            }
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Palette.surface2)
                    .border(1.dp, Palette.line, RoundedCornerShape(14.dp))
                    .padding(12.dp)
                    .testTag("pay.reward.card"),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    Box(
                        Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(l.tint.copy(0.12f)),
                        contentAlignment = Alignment.Center,
                    ) { Glyph(l.icon, null, IconVariant.SOLID, 18.dp, tint = l.tint) }
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                l.label,
                                Modifier.clip(RoundedCornerShape(50)).background(l.tint.copy(0.12f)).padding(horizontal = 8.dp, vertical = 2.dp),
                                color = l.tint, style = PosType.caption.copy(fontWeight = FontWeight.Bold),
                            )
                            if (h.kind == "bundle") {
                                Text(stringResource(R.string.rw_left, h.left.toString()), color = Palette.muted, style = PosType.smallM.tabular().copy(fontWeight = FontWeight.SemiBold))
                            }
                        }
                        Text(own, color = Palette.ink, style = PosType.bodyM.copy(fontWeight = FontWeight.Bold), maxLines = 2)
                        val dish = if (h.any) stringResource(R.string.rw_any_item) else PayWithRules.dishLine(h, products, lang)
                        // The dish line is skipped when it would only repeat the holding's own
                        // name.
                        if (dish != null && dish != own) Text(dish, color = Palette.muted, style = PosType.smallM, maxLines = 2)
                        if (h.kind == "reward" && h.cost > 0) {
                            Text(stringResource(R.string.rw_costs, h.cost.toString()), color = Palette.muted, style = PosType.smallM.tabular())
                        }
                    }
                }
                // Cover chips show only when the cashier must choose and the picker is not taking
                // over; with the picker the choice is made there instead.
                if (choose && !useWhole) {
                    Row(
                        Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        ccards.forEachIndexed { i, c ->
                            val name = PayWithRules.coverName(c, products, lang)
                            Chip(name, selected = pick == i, onClick = { picked[h.id] = i }, modifier = Modifier.testTag("pay.reward.cover"))
                        }
                    }
                }
                // An unavailable holding with no fitting line replaces the normal action: the
                // cashier either uses it on a replacement line or goes to the menu. The
                // replacement button wins when both callbacks exist and at least one swap line is
                // found.
                if (h.unavailable && fits.isEmpty()) {
                    val lines = PayWithRules.swapLines(h, echo)
                    val max = h.swapMaxSar
                    NoticeBanner(
                        stringResource(R.string.gift_unavailable_note, PayWithRules.unavailableDish(h), MenuFormat.amount(max ?: 0.0)),
                        modifier = Modifier.testTag("pay.reward.unavailable"),
                        tone = NoticeTone.Warning,
                    )
                    if (onSwap != null && lines.isNotEmpty()) {
                        PrimaryButton(
                            stringResource(R.string.rw_use_on_replacement),
                            onClick = { if (lines.size == 1) onSwap(h, lines[0].id) else swapping = h },
                            modifier = Modifier.fillMaxWidth().testTag("pay.reward.useOnReplacement"),
                            enabled = !busy,
                            icon = AlokeIcon.Reward,
                        )
                    } else if (onPickFromMenu != null) {
                        SecondaryButton(
                            stringResource(R.string.rw_pick_from_menu),
                            onClick = onPickFromMenu,
                            modifier = Modifier.fillMaxWidth().testTag("pay.reward.pickFromMenu"),
                            enabled = !busy,
                        )
                    }
                } else if (useWhole) {
                    PrimaryButton(
                        stringResource(R.string.rw_pick_prize),
                        onClick = {
                            pickerFor.value = RewardPickerAsk(RewardPickerSource.Holding(h, whole), own, null)
                        },
                        modifier = Modifier.fillMaxWidth().testTag("pay.reward.picker"),
                        enabled = !busy,
                        icon = AlokeIcon.Reward,
                    )
                } else when (PayWithRules.act(h, echo)) {
                    PayWithRules.Act.PAY -> PrimaryButton(
                        stringResource(R.string.rw_use),
                        onClick = { if (fits.size == 1) onPay(h, fits[0].id) else picking = h },
                        modifier = Modifier.fillMaxWidth().testTag("pay.balance.pay"),
                        enabled = !busy,
                        icon = AlokeIcon.Reward,
                    )
                    // Adding a line: the chosen cover, if any, goes with the holding;
                    // pick?.let(ccards::getOrNull) gives null for an index past the end instead of
                    // throwing.
                    PayWithRules.Act.ADD -> {
                        /** Several covers and none chosen yet: the button waits for a pick. */
                        val needGift = choose && pick == null
                        PrimaryButton(
                            stringResource(if (needGift) R.string.rw_pick_gift else R.string.rw_add_use),
                            onClick = { onAdd(h, pick?.let(ccards::getOrNull)) },
                            modifier = Modifier.fillMaxWidth().testTag("pay.balance.add"),
                            enabled = !busy && !needGift,
                            icon = if (needGift) null else AlokeIcon.Add,
                        )
                    }
                    PayWithRules.Act.ADD_ITEM_FIRST -> Text(stringResource(R.string.rw_add_first), color = Palette.muted, style = PosType.smallM)
                    else -> {}
                }
                // The separate swap button is only for holdings that are still available;
                // unavailable ones already offer the replacement path in the banner above, so this
                // avoids showing two swap actions.
                if (onSwap != null && !h.unavailable && PayWithRules.swapLines(h, echo).isNotEmpty()) {
                    SecondaryButton(stringResource(R.string.rw_swap), onClick = { swapping = h }, modifier = Modifier.fillMaxWidth().testTag("pay.balance.swap"), enabled = !busy)
                }
            }
        }
        // The toggle and the empty note exist only while some holdings are hidden. The note shows
        // when the filtered view has neither cards nor a ladder, so the area is never silently
        // blank.
        if (hidden > 0) {
            if (!showAll.value && list.isEmpty() && view?.ladderOrNull == null) {
                Text(
                    stringResource(R.string.rw_none_fits),
                    Modifier.testTag("pay.reward.none"),
                    color = Palette.muted,
                    style = PosType.smallM,
                )
            }
            SecondaryButton(
                if (showAll.value) stringResource(R.string.rw_only_fits) else stringResource(R.string.rw_show_all, hidden.toString()),
                onClick = { showAll.value = !showAll.value },
                modifier = Modifier.heightIn(min = 44.dp).testTag("pay.reward.all"),
                enabled = !busy, containerColor = Color.Transparent, contentColor = Palette.accent,
            )
        }
    }

    // One picker serves both the ladder and a single holding; the source says which.
    pickerFor.value?.let { ask ->
        RewardPicker(
            ask = ask, echo = echo, products = products, lang = lang,
            onRedeem = { picks -> pickerFor.value = null; if (picks.isNotEmpty()) onRedeem?.invoke(picks) },
            onDismiss = { pickerFor.value = null },
        )
    }

    // Opened by the Use button when more than one order line fits; the dialog lists the fitting
    // lines again from the current echo, so a line paid or voided meanwhile drops out of the list.
    picking?.let { h ->
        val fits = PayWithRules.payableLines(h, echo)
        LocalizedDialog({ picking = null }) {
            SoftCard(
                Modifier.widthIn(max = 440.dp),
                RewardCardsRewardCardListClosure3x2x1(fits, lang, busy, onPay, h, pickingState),
            )
        }
    }

    // Opened from the swap button, or from the replacement button when more than one line could
    // take the holding; the lines are recomputed from the current echo.
    swapping?.let { h ->
        val lines = PayWithRules.swapLines(h, echo)
        LocalizedDialog({ swapping = null }) {
            SoftCard(
                Modifier.widthIn(max = 440.dp),
                RewardCardsRewardCardListClosure4x2x1(lines, lang, busy, onSwap, h, swappingState),
            )
        }
    }
}
