/*
 * Builds the reward part of the register's pay step: a list of reward cards for the member's
 * holdings and a points or stamps ladder, the bottom sheet that hosts that list, a budget picker
 * dialog, and small shared pieces. Data flows from RegisterUiState through RewardsSheet into
 * RewardCardList as holdings, order lines (echo) and the menu. Each card asks PayWithRules which
 * action fits, and the cashier's choices go back out through callbacks built from the view model.
 * RewardCardList keeps its own remembered state: the show-all toggle, the holding whose line or
 * swap dialog is open, the chosen cover per holding, and the open picker request. RewardPicker
 * holds its picks until confirm and then hands them to onDone.
 */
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
import com.tornenex.pos.data.PayLadder
import com.tornenex.pos.ui.register.unitsPhrase
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.register.DisplayTitle
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.clickable
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.tornenex.pos.util.RewardOption

/**
 * Maps a holding's kind to its badge label, icon and tint. The when is the function's return
 * value, so it must cover every PayWithRules.Kind. Bundles get the muted tint, gifts the success
 * tint and prizes the accent tint.
 */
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
    // lang selects text for order lines, dishes and covers. isAr selects the holding's own name.
    val lang = LocalLocaleState.current.lang
    val isAr = LocalLocaleState.current.isArabic
    // Remembered, so the toggle keeps its value across recompositions. It is flipped by the button
    // at the bottom of the column and passed to shown() to pick the current view.
    val showAll = remember { mutableStateOf(false) }
    val view = holdings?.shown(showAll.value)
    // With no holdings, hidden is 0, so neither the show-all button nor the none-fits note is
    // drawn.
    val hidden = holdings?.hidden ?: 0
    val list = view?.cards.orEmpty()
    // Only live lines already paid by a reward get an undo row. Voided lines are skipped even if
    // they were paid.
    val used = echo.filter { !it.voided && PayWithRules.isPaid(it) }

    // The state object is kept next to the delegated var so it can be passed to the dialog
    // content, which can then clear it. A non-null value opens the line picker dialog below.
    val pickingState = remember { mutableStateOf<PayHolding?>(null) }
    var picking by pickingState
    val swappingState = remember { mutableStateOf<PayHolding?>(null) }
    // A non-null value opens the swap line dialog for that holding.
    var swapping by swappingState
    /** Chosen cover index per holding id. */
    val picked = remember { mutableStateMapOf<String, Int>() }
    // Null means the picker is closed. It is set by the ladder card's pick button or by a card's
    // pick-prize button, and cleared by the picker's done or cancel.
    val pickerFor = remember { mutableStateOf<RewardPickerAsk?>(null) }

    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // This section is drawn only when at least one paid line exists.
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
                    Glyph(AlokeIcon.Success, Modifier, IconVariant.BADGE, 14.dp, FontWeight.Bold, Palette.success)
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                        Text(l.title(lang), color = Palette.ink, style = PosType.bodyM.copy(fontWeight = FontWeight.SemiBold), maxLines = 2)
                        Text(
                            when {
                                // The branch order decides the caption. A prize-settled line
                                // always reads as a prize. A line that isGiftUnit accepts, given
                                // the bundles, reads as a gift even if it was settled by "bundle".
                                // Only after that does "bundle" show the package caption. Anything
                                // else reads as still confirming.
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
                    // The undo sends the line id, not the holding. It is disabled while any reward
                    // call is busy.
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

        // The ladder card is drawn only when the current view carries a ladder. It sits above the
        // holding cards.
        view?.ladderOrNull?.let { ladder ->
            val unit = stringResource(if (ladder.unit == "points") R.string.rw_ladder_points else R.string.rw_ladder_stamps)
            // The card counts as busy when there is no redeem handler, so its pick button is
            // disabled then. The picker request uses the localized unit word as its title and the
            // raw ladder.unit for cost captions.
            LadderCard(ladder, echo, busy || onRedeem == null, products, lang,
                onPick = { pickerFor.value = RewardPickerAsk(RewardPickerSource.Ladder(ladder), unit, ladder.unit) },
            )
        }
        list.forEach { h ->
            val l = look(h)
            // Covers with a blank ref are dropped. Chip indexes, the stored pick and the cover
            // passed to onAdd all refer to this filtered list, not to h.covers.
            val ccards = h.covers.filter { it.ref.isNotBlank() }
            // The order lines this holding can pay. Their count decides between paying directly
            // and opening the line picker.
            val fits = PayWithRules.payableLines(h, echo)
            /** Nothing on the order fits and there are several covers: the cashier picks one. */
            val choose = fits.isEmpty() && !h.any && ccards.size > 1
            // The stored index for this holding and the cover count go in. The result is used as a
            // nullable index into ccards.
            val pick = PayWithRules.coverSelection(picked[h.id], ccards.size)
            val whole = PayWithRules.maxUses(h, holdings?.ladderOrNull)
            // Both the cover chips and the act button are replaced by a single pick-prize button
            // when a redeem handler exists and needsPicker says the options call for it, given the
            // whole-use count.
            val useWhole = onRedeem != null &&
                PayWithRules.needsPicker(PayWithRules.options(h, echo, products, lang), whole)
            // A blank name falls back to a generic prize or package label, chosen by isPrize.
            val own = h.name(isAr).ifBlank {
                stringResource(if (h.isPrize) R.string.pay_balance_prize else R.string.pay_balance_package)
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
                    ) { Glyph(l.icon, Modifier, IconVariant.SOLID, 18.dp, tint = l.tint) }
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                l.label,
                                Modifier.clip(RoundedCornerShape(50)).background(l.tint.copy(0.12f)).padding(horizontal = 8.dp, vertical = 2.dp),
                                color = l.tint, style = PosType.caption.copy(fontWeight = FontWeight.Bold),
                            )
                            // The remaining count appears only for kind "bundle". The cost appears
                            // only for kind "reward" with a positive cost.
                            if (h.kind == "bundle") {
                                Text(stringResource(R.string.rw_left, h.left.toString()), color = Palette.muted, style = PosType.smallM.tabular().copy(fontWeight = FontWeight.SemiBold))
                            }
                        }
                        Text(own, color = Palette.ink, style = PosType.bodyM.copy(fontWeight = FontWeight.Bold), maxLines = 2)
                        // The dish line is skipped when it is null or would repeat the card title.
                        val dish = if (h.any) stringResource(R.string.rw_any_item) else PayWithRules.dishLine(h, products, lang)
                        if (dish != null && dish != own) Text(dish, color = Palette.muted, style = PosType.smallM, maxLines = 2)
                        if (h.kind == "reward" && h.cost > 0) {
                            Text(stringResource(R.string.rw_costs, h.cost.toString()), color = Palette.muted, style = PosType.smallM.tabular())
                        }
                    }
                }
                // The cover chips scroll sideways, so any number of covers fits on one row.
                if (choose && !useWhole) {
                    Row(
                        Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        ccards.forEachIndexed { i, c ->
                            val name = PayWithRules.coverName(c, products, lang)
                            // The pick is stored by holding id. It survives recomposition, and
                            // each card keeps its own choice.
                            Chip(name, selected = pick == i, onClick = { picked[h.id] = i }, modifier = Modifier.testTag("pay.reward.cover"))
                        }
                    }
                }
                // The unavailable branch wins only when nothing on the order fits. An unavailable
                // holding that still fits a line falls through to the picker or act branches.
                if (h.unavailable && fits.isEmpty()) {
                    val lines = PayWithRules.swapLines(h, echo)
                    // A null swap limit is shown as an amount of 0 in the warning.
                    val max = h.swapMaxSar
                    NoticeBanner(
                        stringResource(R.string.gift_unavailable_note, PayWithRules.unavailableDish(h), MenuFormat.amount(max ?: 0.0)),
                        modifier = Modifier.testTag("pay.reward.unavailable"),
                        tone = NoticeTone.Warning,
                    )
                    // Pick-from-menu is offered only when the replacement path is not: no swap
                    // handler, or no line to swap onto.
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
                    // This case shows only a hint with no button. Any other act draws nothing.
                    PayWithRules.Act.ADD_ITEM_FIRST -> Text(stringResource(R.string.rw_add_first), color = Palette.muted, style = PosType.smallM)
                    else -> {}
                }
                // Offered for available holdings that have swap lines. Unlike the replacement
                // button, it always opens the dialog, even for a single line.
                if (onSwap != null && !h.unavailable && PayWithRules.swapLines(h, echo).isNotEmpty()) {
                    SecondaryButton(stringResource(R.string.rw_swap), onClick = { swapping = h }, modifier = Modifier.fillMaxWidth().testTag("pay.balance.swap"), enabled = !busy)
                }
            }
        }
        // The toggle appears only when the view leaves some holdings out.
        if (hidden > 0) {
            // The none-fits note appears only in the collapsed view when neither cards nor a
            // ladder are left to show.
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
            onDone = { picks -> pickerFor.value = null; if (picks.isNotEmpty()) onRedeem?.invoke(picks) },
            onCancel = { pickerFor.value = null },
        )
    }

    // The fitting lines are computed again when the dialog is drawn. Dismissing clears picking,
    // and the content gets pickingState so it can close the dialog itself.
    picking?.let { h ->
        val fits = PayWithRules.payableLines(h, echo)
        LocalizedDialog({ picking = null }) {
            SoftCard(
                Modifier.widthIn(max = 440.dp),
                { PayLinePickerContent(fits, lang, busy, onPay, h, pickingState)(this) },
            )
        }
    }

    // The swap dialog works the same way. With no onSwap a no-op stands in, so choosing a line
    // then does nothing.
    swapping?.let { h ->
        val lines = PayWithRules.swapLines(h, echo)
        LocalizedDialog({ swapping = null }) {
            SoftCard(
                Modifier.widthIn(max = 440.dp),
                { SwapLinePickerContent(lines, lang, busy, onSwap ?: { _, _ -> }, h, swappingState)(this) },
            )
        }
    }
}

// Ladder card of the reward screen: the reward tier summary, the balance line
// and the pick or short-of-points button.
@Composable
private fun LadderCard(
    ladder: PayLadder,
    echo: List<OrderLine>,
    busy: Boolean,
    products: List<Product>,
    lang: String,
    onPick: () -> Unit,
) {
    // The dishes the ladder can pay for on this order, each with a cost compared against the
    // balance.
    val dishes = PayWithRules.ladderOptions(ladder, echo, products, lang)
    val redeemable = dishes.any { it.cost <= ladder.left }
    // A tier counts as in reach only if it is affordable, costs more than zero and fits the
    // remaining balance.
    val reach = ladder.tiers.any { it.affordable && it.cost > 0 && it.cost <= ladder.left }
    // The lowest positive tier cost, or null when no tier costs anything. Example: with 40 left
    // and tiers costing 0, 50 and 120, reach is false and cheapest is 50, so the nearest line
    // shows 50.
    val cheapest = ladder.tiers.map { it.cost }.filter { it > 0 }.minOrNull()

    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Palette.surface2)
            .border(1.dp, Palette.line, RoundedCornerShape(14.dp))
            .padding(12.dp)
            .testTag("pay.ladder"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Balance header with a reward mark.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Palette.accentWeak),
                contentAlignment = Alignment.Center,
            ) { Glyph(AlokeIcon.Reward, variant = IconVariant.SOLID, tint = Palette.accent, size = 18.dp) }
            Spacer(Modifier.width(10.dp))
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    stringResource(
                        if (ladder.unit == "points") R.string.rw_ladder_points
                        else R.string.rw_ladder_stamps
                    ),
                    modifier = Modifier
                        .clip(RoundedCornerShape(percent = 50))
                        .background(Palette.accentWeak)
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Palette.accent,
                    style = PosType.caption.copy(fontWeight = FontWeight.Bold),
                )
                // The balance uses the same unit phrase as the nearest-tier line, so both read in
                // points or stamps alike.
                Text(
                    stringResource(
                        R.string.rw_balance,
                        unitsPhrase(ladder.unit, ladder.left),
                    ),
                    color = Palette.ink,
                    style = PosType.bodyM.tabular().copy(fontWeight = FontWeight.Bold),
                )
            }
        }

        // With no tier in reach, shows the cost of the cheapest tier; the button below is then disabled.
        if (!reach && cheapest != null) {
            Text(
                stringResource(R.string.rw_nearest, unitsPhrase(ladder.unit, cheapest)),
                color = Palette.muted,
                style = PosType.smallM.tabular(),
            )
        }
        // Both a tier in reach and a dish within the balance are needed to open the picker.
        if (reach && redeemable) {
            PrimaryButton(
                stringResource(R.string.rw_pick_prize),
                onClick = onPick,
                modifier = Modifier.fillMaxWidth().testTag("pay.ladder.picker"),
                enabled = !busy,
                icon = AlokeIcon.Reward,
            )
        } else {
            // When a tier is in reach but no dish on the order fits, the caption says there is no
            // item. Otherwise it says the balance is short. The button is disabled in both cases.
            PrimaryButton(
                stringResource(if (reach) R.string.rw_no_item else R.string.rw_not_enough),
                onClick = ShortLadderNoOp,
                modifier = Modifier.fillMaxWidth().testTag("pay.ladder.short"),
                enabled = false,
            )
        }
    }
}

// Renders the rewards bottom sheet: its title, the member's holdings or an empty or
// loading state, an optional offers note, and a done button.
@Composable
fun RewardsSheet(vm: RegisterViewModel, state: RegisterUiState) {
    val member = state.member
    val holdings = state.holdings
    // Without an order, echo is empty, so the used section and act checks see no lines.
    val echo = state.order?.lines.orEmpty()
    // all is used here rather than the shown view, so holdings hidden by the filter still count
    // against the empty state.
    val cards = holdings?.all.orEmpty()
    // Nothing to offer: no holdings, no ladder and no paid, non-voided line
    val empty =
        cards.isEmpty() && holdings?.ladderOrNull == null && echo.none { !it.voided && PayWithRules.isPaid(it) }

    // Keyed on the member id, so holdings reload whenever the member changes. Nothing is loaded
    // while there is no member.
    LaunchedEffect(member?.id) {
        if (member != null) vm.loadHoldings()
    }

    // Dismissing the sheet closes rewards through the view model, the same as the back action.
    LocalizedSheet(onDismiss = vm::closeRewards, skipPartiallyExpanded = true) {
        Column(
            Modifier.padding(horizontal = 20.dp).padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            DisplayTitle(
                stringResource(R.string.rw_sheet_title),
                onBack = RewardsSheetBack(vm),
                style = PosType.titleM,
            )
            // The inner column scrolls and is capped at 520dp, so the done button below stays
            // visible.
            Column(
                Modifier.fillMaxWidth().heightIn(max = 520.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The member header is drawn with LocalOnPaySheet set to true.
                CompositionLocalProvider(LocalOnPaySheet provides true, { RewardsSheetMemberHeader(vm, state)() })

                // The branches are checked in order. The spinner covers only the first load: once
                // holdings exist, a reload keeps showing the cards.
                if (member == null) {
                    // no member: nothing shown
                } else if (state.memberBusy || (state.holdings == null && (state.holdingsBusy || state.holdingsLoading))) {
                    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Palette.accent)
                    }
                } else if (empty) {
                    EmptyStateView(
                        iconName = AlokeIcon.Reward,
                        title = stringResource(R.string.rw_empty_title),
                        body = stringResource(R.string.rw_empty_body),
                    )
                } else {
                    // The list counts as busy while either holdings or offers are working, which
                    // disables every action on it.
                    RewardCardList(
                        holdings = holdings,
                        echo = echo,
                        busy = state.holdingsBusy || state.offersBusy,
                        onPay = PayLineWithHolding(vm),
                        onUndo = UndoRewardPaid(vm),
                        onAdd = AddHoldingDish(vm),
                        products = state.catalog?.products.orEmpty(),
                        onSwap = AskHoldingSwap(vm),
                        onPickFromMenu = PickRewardFromMenu(vm),
                        onRedeem = RedeemRewardPicks(vm),
                    )
                }

                // The offers note is shown in the danger colour, and only when it has text.
                state.offersNote?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = Palette.danger, style = PosType.smallM)
                }
                // A swap asked from a card here asks for the branch's swap code here too.
                state.swapAsk?.let { ask -> SwapCodeCard(ask, { vm.swapWithCode(ask, it) }, vm::cancelSwap) }
            }
            // Done is always enabled, whatever the busy flags.
            PrimaryButton(
                text = stringResource(R.string.rw_done),
                onClick = RewardsSheetDone(vm),
                modifier = Modifier.fillMaxWidth().testTag("rewards.done"),
            )
        }
    }
}

@Composable
fun RewardPicker(
    ask: RewardPickerAsk,
    echo: List<OrderLine>,
    products: List<Product>,
    lang: String,
    onDone: (List<RewardPick>) -> Unit,
    onCancel: () -> Unit,
) {
    // The options and budget are recomputed only when the request, lines, menu or language change.
    val (options, budget) = remember(ask, echo, products, lang) {
        PayWithRules.picker(ask.source, echo, products, lang)
    }
    // The picks start from the initial allocation; the running total is always derived from them.
    var chosen by remember(ask) { mutableStateOf(PayWithRules.initialPicks(options, budget)) }
    // Recomputed on every recomposition from the current picks, so it always matches what confirm
    // would send.
    val total = PayWithRules.pickTotal(chosen)
    // Decided from the options and budget, not from the picks.
    val single = PayWithRules.single(options, budget)

    // Platform default width is turned off, so the card's own 680dp cap sets the width.
    LocalizedDialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        SoftCard(
            modifier = Modifier
                .padding(16.dp)
                .widthIn(max = 680.dp)
                .testTag("pay.picker"),
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                Text(
                    text = pickerTitle(ask),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // Shows the running total against the budget, both formatted by MenuFormat.money.
                Text(
                    stringResource(
                        R.string.pay_picker_disc_budget,
                        MenuFormat.money(total.toDouble()), MenuFormat.money(budget.toDouble())
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                )

                when {
                    // An empty list shows a note, and confirm still sends whatever picks yields
                    // for empty options.
                    options.isEmpty() -> Text(
                        stringResource(R.string.pay_picker_empty),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // A single option is filled in automatically, without multi-select.
                    single -> RewardSingle(options, budget)
                    else -> RewardMulti(
                        options = options,
                        chosen = chosen,
                        onChosen = { chosen = it },
                        budget = budget,
                        total = total,
                        products = products,
                    )
                }

                // Cancel and confirm sit at the end of the row, spaced by RewardCardGap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(RewardCardGap, Alignment.End),
                ) {
                    // Cancel leaves without sending any picks. RewardCardList's onCancel then only
                    // closes the picker.
                    TextButton(onClick = onCancel) {
                        Text(stringResource(R.string.pay_picker_back))
                    }
                    // Ids in chosen with no matching option are dropped, so picks left over after
                    // the options are recomputed never reach onDone.
                    Button(
                        onClick = {
                            val picks = PayWithRules.picks(chosen, options, budget)
                            onDone(picks)
                        },
                    ) { Text(stringResource(R.string.pay_picker_confirm)) }
                }
            }
        }
    }
}

/** Shared cost caption: with a unit, the unit phrase for the cost; otherwise a fixed
 *  caption for bundles, gifts or other rewards. */
@Composable internal fun costWords(o: RewardOption, unit: String?): String = when {
    // A unit is given for ladder requests, which carry ladder.unit. Holding requests pass null, so
    // their caption comes from the holding's kind.
    unit != null -> unitsPhrase(unit, o.cost)
    PayWithRules.kind(o.holding) == PayWithRules.Kind.BUNDLE -> stringResource(R.string.rw_cost_unit)
    PayWithRules.kind(o.holding) == PayWithRules.Kind.GIFT -> stringResource(R.string.rw_cost_gift)
    else -> stringResource(R.string.rw_cost_prize)
}

/**
 * A 44dp round icon key. When disabled it is not clickable and is drawn at 40% opacity. The label
 * is both the click label and the content description.
 */
@Composable
internal fun StepKey(icon: AlokeIcon, label: String, enabled: Boolean, onClick: () -> Unit) {
    Box(modifier = Modifier.size(44.dp).clip(RoundedCornerShape(50)).clickable(
        enabled = enabled,
        onClickLabel = label,
        role = Role.Button,
        onClick = onClick,
    ).alpha(if (enabled) 1f else 0.4f).semantics { contentDescription = label },
        contentAlignment = Alignment.Center) {
        // The glyph keeps the accent tint in both states. Only the key's alpha marks it as
        // disabled.
        Glyph(icon, variant = IconVariant.BADGE, size = 15.dp, weight = FontWeight.Bold, tint = Palette.accent)
    }
}
