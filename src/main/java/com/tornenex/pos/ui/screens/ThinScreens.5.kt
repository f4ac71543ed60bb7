package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.CashCount
import com.tornenex.pos.data.Shift
import com.tornenex.pos.data.TillCash
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.*
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shell.*
import com.tornenex.pos.ui.shift.*
import com.tornenex.pos.util.MenuFormat

/**
 * The shift screen: the closed or live shift report, the drawer acts, the close form,
 * and the pages and sheets opened from it.
 */
@Composable
fun ShiftScreen(vm: RegisterViewModel, state: RegisterUiState, onMenu: (() -> Unit)?) {
    // The place may be null; the key then still builds one shared view model for the no-place
    // case.
    val place = state.place
    // Keyed by the place: signing into another branch builds a fresh view model.
    val shiftVm: ShiftViewModel = viewModel(
        key = "shift-${place?.placeId}",
        factory = ShiftFactory(LocalContext.current.applicationContext as Application),
    )
    val sv by shiftVm.state.collectAsStateWithLifecycle()
    val haptics = rememberHaptics()
    ShiftRules.seesFigures(place)
    val live = ShiftRules.seesLive(place, state.tillCash)
    val canClose = ShiftRules.closes(place)
    val canDrawers = ShiftRules.drawers(place)
    // A shift that is no longer open counts as no shift, which brings up the empty state unless a
    // Z report is held.
    val s = state.shift?.takeIf { it.isOpen }

    // Refresh the live figures whenever the open shift or the live rule changes.
    LaunchedEffect(s?.id, live) {
        // With live figures hidden, or no open shift, nothing is fetched.
        if (live && s != null) {
            vm.refreshShift()
        }
    }
    // Adopt the open shift at entry, and again whenever the branch changes.
    LaunchedEffect(place?.placeId) { vm.adoptOpenShift() }
    var counted by remember { mutableStateOf("") }
    // With no till data the defaults apply, and the settings-driven fields follow the defaults'
    // flags.
    val cash = state.tillCash ?: TillCash()
    // The pieces counted at the till; when they are required, the close posts their total.
    var count by remember { mutableStateOf<CashCount?>(null) }
    var counting by remember { mutableStateOf(false) }
    var keepText by remember { mutableStateOf("") }
    var bagText by remember { mutableStateOf("") }
    // Card-terminal figures per card type, entered by the cashier at close.
    var madaText by remember { mutableStateOf("") }
    var cardText by remember { mutableStateOf("") }
    var cashPage by remember { mutableStateOf(false) }
    // The shift just closed from this screen; its Z report replaces the live one.
    var z by remember { mutableStateOf<Shift?>(null) }
    var drawerAct by remember { mutableStateOf<ShiftRules.DrawerAct?>(null) }
    var history by remember { mutableStateOf(false) }
    var quick by remember { mutableStateOf(false) }
    var shiftPurchases by remember { mutableStateOf(false) }
    // The full pages replace the shift screen while they are open.
    if (history && place != null) {
        ShiftHistoryPage(place, shiftVm, { history = false })
        return
    }
    if (shiftPurchases && place != null) {
        QuickPurchasesScreen(place, s?.id, { shiftPurchases = false })
        return
    }
    if (cashPage && place != null) {
        CashConsoleScreen(place, { cashPage = false })
        return
    }
    Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), contentAlignment = Alignment.TopCenter) {
        Column(
            Modifier.widthIn(max = 560.dp).fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(stringResource(R.string.shift_title), Modifier.padding(top = 16.dp), color = Palette.ink, style = PosType.display)
            // A recorded Z report outranks the live book — the shift is closed.
            val closed = z
            if (closed != null) {
                NoticeBanner(stringResource(R.string.sh_the_shift_is_closed))
                ShiftReportCard(closed, stringResource(R.string.sh_z_report))
                if (canClose) {
                    // busy is shown on the short print and enabled is turned off on the full
                    // print, so neither print can start while printingZ is set.
                    PrimaryButton(stringResource(R.string.shift_print_short), { shiftVm.printZ(closed.id, true) }, Modifier.fillMaxWidth().testTag("shift.printShort"), busy = sv.printingZ, icon = AlokeIcon.Printer)
                    SecondaryButton(stringResource(R.string.shift_print_z), { shiftVm.printZ(closed.id) }, Modifier.fillMaxWidth().testTag("shift.printZ"), enabled = !sv.printingZ, icon = AlokeIcon.Printer)
                }
                // A print problem on the Z report shows under the report and leaves the report in
                // place.
                sv.zPrintIssue?.let { ErrorBanner(printIssueText(it)) }
            } else if (s != null) {
                // The X report — shown only when this desk may see the live figures.
                if (live) ShiftReportCard(s, stringResource(R.string.sh_x_report_live))
                else NoticeBanner(stringResource(R.string.shift_figures_with_closer))
                if (canDrawers) SectionCard(stringResource(R.string.shf_drawer_title), Modifier.fillMaxWidth(), AlokeIcon.CashDrawer, stringResource(R.string.shf_drawer_note)) {
                    DrawerActGrid { drawerAct = it }
                    PrimaryButton(stringResource(R.string.qp_title), { quick = true }, Modifier.fillMaxWidth().testTag("shift.quickPurchase"), icon = AlokeIcon.Add)
                    SecondaryButton(stringResource(R.string.qp_this_shift), { shiftPurchases = true }, Modifier.fillMaxWidth().testTag("shift.quickPurchases"), icon = AlokeIcon.Invoice)
                }
                // Auto-close — the cashier's count, on branches that count a drawer.
                if (state.autoClose?.enabled == true && ShiftRules.countsDrawer(place)) {
                    CountedCashCard(vm, state)
                }
                if (canClose) {
                    // A null reading keeps the close button disabled. The close still posts the
                    // raw counted text, not this parsed value.
                    val reading = ShiftRules.cashAmount(counted)
                    SectionCard(stringResource(R.string.sh_close_the_shift), Modifier.fillMaxWidth(), AlokeIcon.CashDrawer, stringResource(R.string.sh_count_the_cash_in_the_drawer_and_enter_it_th)) {
                    // One line above the close: the branch's own setting for the float.
                    if (cash.settings.enabled) {
                        Text(
                            stringResource(if (cash.settings.fromSafe) R.string.cash_close_all_to_safe
                                           else R.string.cash_close_keep_float),
                            color = Palette.muted, style = PosType.smallM,
                        )
                    }
                    // With pieces required, the counted amount comes only from the count sheet.
                    val mustCount = cash.settings.enabled && cash.settings.denominationsRequired
                    LoyaltyTextField(
                        counted,
                        { v -> counted = v; vm.clearShiftError() },
                        Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.shift_counted)) },
                        supportingText = { Text(stringResource(R.string.shift_counted_hint)) },
                        isNumber = true, singleLine = true, enabled = !state.shiftBusy && !mustCount,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        textStyle = PosType.field.copy(fontSize = 22.sp, fontWeight = FontWeight.SemiBold, lineHeight = 28.sp).tabular(),
                        required = true,
                    )
                    if (cash.denominations.isNotEmpty()) {
                        // The piece count is offered only when the branch lists denominations; a
                        // count already taken reopens in the sheet as its starting value.
                        SecondaryButton(stringResource(R.string.cash_count_pieces), { counting = true }, Modifier.fillMaxWidth().testTag("shift.close.count"), icon = AlokeIcon.Banknote)
                    }
                    // What stays in the drawer — asked only where the float is not taken from the safe.
                    if (cash.settings.enabled && !cash.settings.fromSafe) {
                        LoyaltyTextField(
                            keepText,
                            { keepText = it },
                            Modifier.fillMaxWidth().testTag("shift.keep"),
                            label = { Text(stringResource(R.string.cash_keep_in_drawer)) },
                            supportingText = { CashKeepLabel(cash) },
                            isNumber = true, singleLine = true, enabled = !state.shiftBusy,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        )
                    }
                    // Card counts — one field per card type the branch asks for.
                    val asked = cash.settings.cardCountsAsked
                    // Only the exact value "net" picks the net label; any other value, or none,
                    // shows gross.
                    val basis = stringResource(
                        if (cash.settings.cardAmountsBasis == "net") R.string.card_basis_net
                        else R.string.card_basis_gross
                    )
                    if ("mada" in asked) {
                        LoyaltyTextField(
                            madaText,
                            { madaText = it },
                            Modifier.fillMaxWidth().testTag("shift.card.mada"),
                            label = { Text(stringResource(R.string.card_count_mada, basis)) },
                            supportingText = { Text(stringResource(R.string.card_count_hint)) },
                            isNumber = true, singleLine = true, enabled = !state.shiftBusy,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        )
                    }
                    if ("card" in asked) {
                        LoyaltyTextField(
                            cardText,
                            { cardText = it },
                            Modifier.fillMaxWidth().testTag("shift.card.card"),
                            label = { Text(stringResource(R.string.card_count_card, basis)) },
                            supportingText = { Text(stringResource(R.string.card_count_hint)) },
                            isNumber = true, singleLine = true, enabled = !state.shiftBusy,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        )
                    }
                    if (asked.isNotEmpty()) {
                        Text(stringResource(R.string.card_count_note), color = Palette.muted, style = PosType.smallM)
                    }
                    // Only the card types the branch asks for are sent: text typed into a field
                    // for a type that is no longer asked is dropped, never posted.
                    val cardTexts = mapOf("mada" to madaText, "card" to cardText).filterKeys { it in asked }
                    // Every asked card type must carry a parseable amount.
                    val cardsReady = cardTexts.values.all { ShiftRules.cashAmount(it) != null }
                    if (cash.settings.enabled) {
                        LoyaltyTextField(
                            bagText,
                            { bagText = it },
                            Modifier.fillMaxWidth().testTag("shift.bag"),
                            label = { Text(stringResource(R.string.cash_bag_number)) },
                            supportingText = { Text(stringResource(R.string.cash_bag_hint)) },
                            singleLine = true, enabled = !state.shiftBusy,
                        )
                    }
                    // The headline depends on the refusal kind and the body is the error text;
                    // both clear when the amount is edited.
                    state.shiftError?.let { RefusalBanner(refusalHeadline(state.shiftRefusal), it) }
                    PrimaryButton(
                        stringResource(R.string.shift_close_cta),
                        {
                            // On success the callback stores the closed shift in z, so the Z
                            // report replaces the close form, and it clears every typed field and
                            // the piece count so a later shift starts blank.
                            vm.closeShift(counted, count, keepText, bagText, cardTexts) { done ->
                                haptics.success()
                                z = done
                                counted = ""
                                count = null
                                keepText = ""
                                bagText = ""
                                madaText = ""
                                cardText = ""
                            }
                        },
                        Modifier.fillMaxWidth().testTag("shift.close"),
                        enabled = reading != null && !state.shiftBusy
                            && (!mustCount || count != null)
                            && cardsReady,
                        busy = state.shiftBusy,
                    )
                    }
                }
            } else EmptyStateView(
                AlokeIcon.Shift,
                stringResource(R.string.sh_no_open_shift),
                Modifier.padding(top = 32.dp).heightIn(min = 320.dp),
                stringResource(R.string.sh_open_a_shift_from_the_register_before_the_fi),
            )
            // The cash console is reachable whether or not a shift is open.
            if (place != null && CashConsole.visible(place)) {
                SecondaryButton(stringResource(R.string.cash_page_title),
                    onClick = { cashPage = true },
                    modifier = Modifier.fillMaxWidth().testTag("shift.cashPage"),
                    icon = AlokeIcon.Banknote)
            }
            // Past shifts, for those the rules let see them.
            if (ShiftRules.seesHistory(place)) {
                SecondaryButton(
                    stringResource(R.string.shf_past_shifts),
                    onClick = { history = true },
                    modifier = Modifier.fillMaxWidth().testTag("shift.history"),
                    icon = AlokeIcon.Stats,
                )
            }
        }
    }

    // The drawer act sheet, for the open shift.
    val act = drawerAct
    if (act != null && s != null) {
        DrawerSheet(
            s.id, act, shiftVm,
            { drawerAct = null },
            { drawerAct = null; if (live) vm.refreshShift() },
            cash.settings.enabled,
        )
    }

    // Counting the drawer by pieces: the total becomes the counted amount.
    if (counting) DenominationSheet(
        stringResource(R.string.cash_count_drawer),
        cash.denominations,
        count,
        { c ->
            counting = false
            count = c
            // The count sheet's total is written into the counted text, so the close posts the
            // same amount the pieces add up to. With mustCount set the counted field is disabled,
            // so this is the only way to fill it.
            counted = MenuFormat.amount(c.total(cash.denominations))
            vm.clearShiftError()
        },
        { counting = false },
    )

    val cashAsk = state.cashAsk
    if (cashAsk != null) {
        CashAskSheet(cashAsk, vm::answerCash, vm::dismissCashAsk)
    }

    if (quick && place != null) QuickPurchaseSheet(place) { done ->
        quick = false
        // A recorded purchase changes the till, so refresh the live report.
        if (done != null && live) vm.refreshShift()
    }
}
