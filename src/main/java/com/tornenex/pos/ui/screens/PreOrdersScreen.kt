/*
 * Draws the pre-orders queue for one till place: a top bar with refresh, an error banner, an
 * optional car on/paused bar, and an adaptive grid of order cards. Data flows one way, from the
 * view model's state flow into the composables, and every tap goes back as a view model call keyed
 * by the place id: refresh, act, askNoShow or pauseCars. The screen starts the view model's feed
 * for the place when it enters composition and stops it when it leaves, so the state is live only
 * between those two calls. Each card works out which actions to offer from what the place allows
 * (PreOrderAct.allowed) and from PreOrderRules applied to the order. Buttons for an order are
 * disabled while that order's id is in the busy set. The card's money block and remind countdown
 * are separate composables that the card calls.
 */
package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.PreOrderAct
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.PreOrdersViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.SuccessHapticOnSettle
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.Ltr
import com.tornenex.pos.ui.manage.PreOrderLook
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.ui.PreOrderNote
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.softCardShadow
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.manage.CarLine
import com.tornenex.pos.ui.manage.TableLine
import com.tornenex.pos.ui.theme.InkOnGold as inkOnGold
import com.tornenex.pos.util.PreOrderRules
import com.tornenex.pos.util.countedMinutesAgo
import com.tornenex.pos.util.countedRemindsLeft
import com.tornenex.pos.util.LocalLocaleState as localLocaleState
import com.tornenex.pos.util.MenuFormat
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.FlowRow
import com.tornenex.pos.data.CarOrdersState
import com.tornenex.pos.util.LocalLocaleState

/**
 * Entry composable for the queue; place picks the feed and the actions the cards offer, and onMenu
 * is accepted but not read in this body.
 */
@Composable
fun PreOrdersScreen(place: TillPlace, onMenu: (() -> Unit)?) {
    // viewModel() returns the same instance for this screen's owner on every recomposition, so the
    // factory built from the application context is used only when that instance is first created.
    val context = LocalContext.current
    val vm: PreOrdersViewModel =
        viewModel(factory = PosViewModelFactory(context.applicationContext as Application))
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, so a
    // backgrounded screen stops redrawing from the flow.
    val state by vm.state.collectAsStateWithLifecycle()

    // Decides once per composition whether car orders apply to this place; the same flag feeds
    // start() and gates the car bar below.
    val car = PreOrderLook.canPauseCars(place)
    // Keyed on both values, so changing the place or the car flag cancels the previous effect and
    // calls start() again with the new pair.
    LaunchedEffect(place.placeId, car) { vm.start(place.placeId, car) }
    // Releases the view model's feed when the place changes or the screen leaves.
    DisposableEffect(place.placeId) {
        onDispose { vm.stop() }
    }

    // Two settle watchers share one error flag. This one follows the per-order busy set, so it
    // sees a change whenever any card's action is in flight; the next one follows only the car
    // bar's own busy flag.
    SuccessHapticOnSettle(busy = state.busy.isNotEmpty(), error = state.error != null)
    SuccessHapticOnSettle(busy = state.carBusy, error = state.error != null)

    Column(Modifier.fillMaxSize()) {
        // The refresh action reloads only this place, by id; the error banner's retry uses the
        // same call.
        PosTopBar(
            title = stringResource(R.string.preorders_title),
            actions = {
                PosIconButton(
                    icon = AlokeIcon.Refresh,
                    contentDescription = stringResource(R.string.refresh),
                    onClick = { vm.refresh(place.placeId) },
                    modifier = Modifier.testTag("preorders.refresh"),
                )
            },
            subtitle = stringResource(R.string.preorders_hint),
        )

        // The banner sits above the car bar and the list and does not replace them, so stale rows
        // stay visible while an error shows.
        state.error?.let {
            ErrorBanner(
                message = it,
                modifier = Modifier.padding(24.dp).testTag("preorders.error"),
                onRetry = { vm.refresh(place.placeId) },
                retryLabel = stringResource(R.string.refresh),
            )
        }

        // Copied to a local val so the null check below can smart-cast it to a non-null
        // CarOrdersState for CarBar.
        val carState = state.car
        if (car && carState != null && PreOrderLook.drawsCarBar(carState)) {
            // Pause and resume both reach pauseCars. Hold calls onPause(null), which sends a null
            // time with no resume flag, while resume also sends null but with resume = true, so
            // the flag is what tells the two apart.
            CarBar(
                car = carState,
                busy = state.carBusy,
                onPause = { until -> vm.pauseCars(place.placeId, until) },
                onResume = { vm.pauseCars(place.placeId, null, resume = true) },
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
            )
        }

        when {
            // The spinner shows only while nothing has been loaded yet.
            state.loading && state.rows.isEmpty() -> LoadingView()
            // Reached when loading has finished with no rows, or when loading is off; weight(1f)
            // lets the empty view take the height left under the bars.
            state.rows.isEmpty() -> EmptyStateView(
                icon = AlokeIcon.Preorders,
                title = stringResource(R.string.pq_empty_title),
                modifier = Modifier.weight(1f).testTag("preorders.empty"),
                subtitle = stringResource(R.string.pq_empty_body),
            )
            else -> LazyVerticalGrid(
                columns = GridCells.Adaptive(300.dp),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keying by order id keeps each card's remembered state, such as the countdown
                // clock, with its own order when rows are added, removed or reordered. No-show is
                // sent to askNoShow so a sheet can confirm it first; every other act goes to the
                // view model at once.
                items(
                    state.rows,
                    key = { it.id },
                ) { row ->
                    PreOrderCard(
                        order = row,
                        place = place,
                        busy = row.id in state.busy,
                        note = state.notes[row.id],
                        onAct = { act -> if (act == PreOrderAct.NO_SHOW) vm.askNoShow(row) else vm.act(place.placeId, row, act) },
                    )
                }
            }
        }
    }

    // A no-show is recorded only after the sheet confirms it.
    state.confirmNoShow?.let { order ->
        NoShowSheet(onConfirm = { vm.act(place.placeId, order, PreOrderAct.NO_SHOW) }, onDismiss = vm::dismissNoShow)
    }
}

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
    // Tone comes only from the order's age in minutes and drives both the card's ring and the age
    // capsule's colours.
    val tone = PreOrderRules.tone(order.ageMin)
    val shape = RoundedCornerShape(18.dp)
    // Ready orders get a gold ring and wash, late orders a danger ring, the rest no ring.
    val edge = when {
        order.isReady -> Palette.gold
        tone == PreOrderRules.Tone.LATE -> Palette.danger.copy(alpha = 0.5f)
        else -> null
    }
    // clip comes before background and border so the wash and the ring follow the 18 dp rounded
    // shape. padding comes after the border, so the 16 dp inset lies inside the ring.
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
            // The weighted spacer takes all the free width, which pushes the age capsule to the
            // row's far end.
            Spacer(Modifier.weight(1f))
            // Both when blocks are exhaustive over Tone without an else, so a new Tone value will
            // not compile until it has an ink and a fill here. FRESH is muted on surface2 in
            // medium weight, AGING is ink on gold, LATE is white on danger, and the last two are
            // bold.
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
        // A blank member name leaves out the whole row, icon included.
        if (order.member.isNotBlank()) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                Glyph(AlokeIcon.Member, size = 13.dp, tint = Palette.muted)
                Text(order.member, style = PosType.smallM, color = Palette.muted)
            }
        }
        // Car or table line, when the order has one.
        order.carOrNull?.let { CarLine(it, Modifier.testTag("preorders.car.${order.code}")) }
        // Car and table lines are independent, so an order that carries both shows both.
        order.tableOrNull?.let { TableLine(it, Modifier.testTag("preorders.table.${order.code}")) }

        // ── lines ────────────────────────────────────────────────────────
        // priceSar is the unit price, so the line total is priceSar × qty.
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            for (line in order.items) {
                // Each row holds the quantity, a weighted title column and, only when priceSar is
                // non-null, the line total; for example, a unit price of 12.5 with qty 3 shows
                // 37.5.
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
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
                        // The modifiers text, in accent colour, appears only when non-empty and is
                        // cut at two lines like the title.
                        val mods = line.modifiersLine
                        if (mods.isNotEmpty()) {
                            Text(mods, style = PosType.smallM, color = Palette.accent, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        }
                        // A null or blank item note is skipped; otherwise it is formatted through
                        // the kp_note string.
                        if (!line.note.isNullOrBlank()) {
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

        // The customer note box is skipped when the order-level note is blank.
        if (order.note.isNotBlank()) {
            CustomerNoteBox(order.note, Modifier.testTag("preorders.note.${order.code}"))
        }

        // ── money lines ──────────────────────────────────────────────────
        MoneyBlock(order, note)

        // ── actions ──────────────────────────────────────────────────────
        val canReady = !order.isReady && PreOrderAct.READY.allowed(place)
        // Unlike Ready, Deliver does not depend on the order's ready flag, so it can show on an
        // order that is not yet ready.
        val canDeliver = PreOrderAct.DELIVER.allowed(place)
        // The row appears only when at least one of the two buttons will show. Each button has
        // weight 1, so two buttons split the width equally and a single one fills it.
        if (canReady || canDeliver) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (canReady) {
                    PrimaryButton(
                        stringResource(R.string.preorders_ready_btn),
                        { onAct(PreOrderAct.READY) },
                        icon = AlokeIcon.Success,
                        enabled = !busy,
                        modifier = Modifier.weight(1f).testTag("preorders.ready.${order.code}"),
                    )
                }
                if (canDeliver) {
                    // The label reads "served" when the order has a table and "deliver" otherwise;
                    // both send the same DELIVER act.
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
            // When the place allows reminding, PreOrderRules decides from the order whether it is
            // Allowed (with reminds left), Throttled (with an until time) or Hidden.
            PreOrderRules.remindState(order)
        } else {
            PreOrderRules.Remind.Hidden
        }
        // No-show needs both the order's own flag and the place's permission.
        val noShowVisible = order.noShowAllowed && PreOrderAct.NO_SHOW.allowed(place)
        // The whole remind and no-show block is left out when neither a remind state nor no-show
        // would draw anything.
        if (remind != PreOrderRules.Remind.Hidden || noShowVisible) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The Throttled button can itself draw nothing once its wait is over, so the
                    // row may stay empty until the state is refreshed.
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
                // The reminds-left caption belongs only to the Allowed state; Throttled shows the
                // countdown instead.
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

// The money block of a pre-order: settlement, cashback, due, invoice, fee and note lines.
// Shows nothing when none of them apply.
@Composable
private fun MoneyBlock(order: PreOrder, note: PreOrderNote?) {
    // The due line is chosen from the order's state by PreOrderRules; each case below maps to one
    // string, and NONE gives no due line.
    val due = PreOrderRules.due(order)
    val dueLine = when (due) {
        PreOrderRules.Due.ON_THE_BILL -> stringResource(R.string.preorders_on_the_bill)
        PreOrderRules.Due.PAID_IN_FULL -> stringResource(R.string.preorders_paid_in_full)
        // A null dueSar or totalSar is formatted as 0.0 rather than hiding the line.
        PreOrderRules.Due.COLLECT_DUE ->
            stringResource(R.string.preorders_collect_due, MenuFormat.amount(order.dueSar ?: 0.0))
        PreOrderRules.Due.TOTAL_PAID_IN_APP ->
            stringResource(R.string.preorders_total_paid_app, MenuFormat.amount(order.totalSar ?: 0.0))
        PreOrderRules.Due.TOTAL_ON_PICKUP ->
            stringResource(R.string.preorders_total_pickup, MenuFormat.amount(order.totalSar ?: 0.0))
        PreOrderRules.Due.NONE -> null
    }
    // The feedback line for the last action on this order. A remind reads as sent or as one of two
    // failure kinds, followed by the reminds left; a delivery reads as the earned change and the
    // new balance.
    val noteLine = note?.let { n ->
        when (n.kind) {
            PreOrderNote.Kind.REMIND -> {
                // Failure reasons are only classified when the remind was not sent; any reason
                // that is not NO_DEVICE gets the generic "not through" text.
                val what = if (n.sent) {
                    stringResource(R.string.preorders_remind_sent)
                } else when (PreOrderRules.remindFailure(n.reason)) {
                    PreOrderRules.RemindFailure.NO_DEVICE -> stringResource(R.string.preorders_remind_no_device)
                    PreOrderRules.RemindFailure.OTHER -> stringResource(R.string.preorders_remind_not_through)
                }
                "$what — ${countedRemindsLeft(n.remindsLeft)}"
            }
            PreOrderNote.Kind.DELIVERED ->
                stringResource(R.string.preorders_delivered_earned, n.earnedDelta, n.earnedBalance)
        }
    }
    // A blank invoice number is treated the same as a missing one.
    val invoice = order.posInvoiceNumber?.takeIf { it.isNotBlank() }
    // Returns before emitting any layout when all six parts are absent. A fee of zero or below
    // counts as absent, so an unpaid order with nothing due and no note adds no empty gap to the
    // card.
    if (!order.isSettled && !order.hasCashback && dueLine == null && invoice == null &&
        order.feeSar <= 0.0 && noteLine == null
    ) return
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        // For a settled order the capsule reads "paid" or "part paid" from paidInFull. The
        // total-versus-settled line needs totalSar, and a missing settledSar shows as 0.
        if (order.isSettled) {
            Row {
                // gold capsule: paid in full or part paid
                Capsule(
                    text = stringResource(
                        if (order.paidInFull) R.string.preorders_paid else R.string.preorders_part_paid,
                    ),
                    ink = inkOnGold, fill = Palette.gold, size = 12,
                )
            }
            order.totalSar?.let { total ->
                Text(
                    stringResource(
                        R.string.preorders_total_settled,
                        MenuFormat.amount(total),
                        MenuFormat.amount(order.settledSar ?: 0.0),
                    ),
                    style = PosType.smallM, color = Palette.muted,
                )
            }
        }
        if (order.hasCashback) {
            Text(
                stringResource(R.string.cashback_paid_with_amount, MenuFormat.amount(order.cashbackSar)),
                style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold), color = Palette.success,
                modifier = Modifier.testTag("preorders.cashback.${order.code}"),
            )
        }
        // The due line is the block's only bold 15 sp text; PreOrderLook decides whether it takes
        // the accent colour.
        if (dueLine != null) {
            Text(
                dueLine,
                style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    lineHeight = 21.sp),
                color = if (PreOrderLook.dueIsAccent(order)) Palette.accent else Palette.ink,
                modifier = Modifier.testTag("preorders.due.${order.code}"),
            )
        }
        if (invoice != null) {
            Text(
                stringResource(R.string.preorder_invoice_number, invoice),
                style = PosType.smallM, color = Palette.muted,
                modifier = Modifier.testTag("preorders.invoice.${order.code}"),
            )
        }
        // The fee appears only when strictly positive, matching the early-return test above.
        if (order.feeSar > 0.0) {
            Text(
                stringResource(R.string.preorders_fee_line, MenuFormat.amount(order.feeSar)),
                style = PosType.smallM, color = Palette.muted,
                modifier = Modifier.testTag("preorders.fee.${order.code}"),
            )
        }
        // The note line shares its test tag with the customer note box, so a test that finds that
        // tag may match either one.
        if (noteLine != null) {
            Text(
                noteLine, style = PosType.labelM, color = Palette.ink,
                modifier = Modifier.testTag("preorders.note.${order.code}"),
            )
        }
    }
}

// Countdown button of the pre-orders screen. It keeps a clock that ticks every second
// and shows the time still to wait, or nothing once time is up.
@Composable
fun PreOrderCountdownButton(until: String, modifier: Modifier = Modifier) {
    // The clock is remembered per until value, so a new throttle time starts again from the
    // current time.
    var nowMillis by remember(until) { mutableStateOf(System.currentTimeMillis()) }
    // The loop runs until the effect is cancelled, which happens when the card leaves composition
    // or until changes. It was entered before the early return below, so it keeps ticking even
    // after the wait is over.
    LaunchedEffect(until) {
        while (true) {
            delay(1_000)
            nowMillis = System.currentTimeMillis()
        }
    }
    // A null result from remindSecondsLeft ends the composable here with nothing drawn, even
    // though the effect above stays active.
    val seconds = PreOrderRules.remindSecondsLeft(until, nowMillis) ?: return
    // The button is disabled and has a no-op click, so it only shows the wait, formatted by
    // PreOrderRules.countdown.
    SecondaryButton(
        text = stringResource(R.string.preorders_remind_wait, PreOrderRules.countdown(seconds)),
        onClick = {},
        modifier = modifier,
        enabled = false,
        icon = AlokeIcon.Pending,
    )
}

/**
 * The "on / paused" bar across the top of the pre-orders screen: the car switch, the resume-at
 * note while paused, and the pause choices once on.
 */
@Composable
private fun CarBar(
    car: CarOrdersState,
    busy: Boolean,
    onPause: (pauseMinutes: Int?) -> Unit,
    onResume: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The locale flag only changes how untilClock formats the resume time.
    val isArabic = LocalLocaleState.current.isArabic
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Palette.surface)
            .padding(12.dp)
            .testTag("preorders.car.bar"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // FlowRow wraps the capsule and notes onto more lines when the bar is narrow; each item is
        // aligned to the vertical centre of its line.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The switch wears its state as colour, not words alone: on is white on accent,
            // paused flips to ink on gold.
            Capsule(
                text = stringResource(if (car.paused) R.string.pq_car_paused else R.string.pq_car_on),
                ink = if (car.paused) inkOnGold else Color.White,
                fill = if (car.paused) Palette.gold else Palette.accent,
                modifier = Modifier.align(Alignment.CenterVertically),
                size = 13,
            )
            // When paused, the bar shows the resume clock if untilClock gives one; otherwise it
            // shows the text for paused until manual resume.
            if (car.paused) {
                val clock = PreOrderLook.untilClock(car.pausedUntil, isArabic)
                Text(
                    text = if (clock != null) stringResource(R.string.pq_car_until, clock)
                        else stringResource(R.string.pq_car_until_resume),
                    style = PosType.smallM,
                    color = Palette.muted,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .testTag("preorders.car.until"),
                )
            }
            // The open car orders count shows only when it is above zero.
            if (car.openCarOrders > 0) {
                Text(
                    text = stringResource(R.string.car_open_orders, car.openCarOrders),
                    style = PosType.smallM,
                    color = Palette.muted,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
        }
        // Paused shows a single full-width resume button; on shows the busy label, one button per
        // pause choice, and a hold button.
        if (car.paused) {
            PrimaryButton(
                text = stringResource(R.string.pq_car_resume),
                enabled = !busy,
                onClick = onResume,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("preorders.car.resume"),
            )
        } else {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = stringResource(R.string.pq_car_busy),
                    style = PosType.smallM,
                    color = Palette.muted,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
                // Labels exist for 15, 30 and 60; any other choice, for example 90, takes the
                // car_pause_120 label, while onPause still receives the choice's own number.
                car.pauseChoices.forEach { min ->
                    SecondaryButton(
                        text = stringResource(
                            when (min) {
                                15 -> R.string.car_pause_15
                                30 -> R.string.car_pause_30
                                60 -> R.string.car_pause_60
                                else -> R.string.car_pause_120
                            },
                        ),
                        enabled = !busy,
                        onClick = { onPause(min) },
                        modifier = Modifier.testTag("preorders.car.pause.$min"),
                    )
                }
                // Hold sends a null time through onPause, which pauses without an end time; resume
                // is told apart only by the resume flag set at the screen level.
                SecondaryButton(
                    text = stringResource(R.string.pq_car_hold),
                    enabled = !busy,
                    onClick = { onPause(null) },
                    modifier = Modifier.testTag("preorders.car.pause.hold"),
                )
            }
        }
    }
}
