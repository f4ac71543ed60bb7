package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.data.CashCount
import com.tornenex.pos.data.DeviceIdentity
import com.tornenex.pos.data.PendingShiftReport
import com.tornenex.pos.data.StationTime
import com.tornenex.pos.data.TillCash
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.register.AmountChip
import com.tornenex.pos.ui.screens.ShiftReportCard
import com.tornenex.pos.ui.shell.refusalHeadline
import com.tornenex.pos.util.MenuFormat

/**
 * The shift-open gate.
 *
 * With no open shift this counts the starting float and opens the shift. The float must be an
 * explicit figure; the proposed figure is prefilled and reviewed before confirming.
 *
 * After an auto-close the closing report ([RegisterUiState.pendingReport]) is shown instead.
 */
@Composable
fun ShiftOpenView(vm: RegisterViewModel, state: RegisterUiState) {
    // Adopt an already-open shift whenever the place changes.
    LaunchedEffect(state.place?.placeId) { vm.adoptOpenShift() }

    // An auto-closed shift's report takes over the screen, and the early return keeps the open
    // form hidden until that report is marked as seen.
    val pending = state.pendingReport
    if (pending != null) {
        AutoClosedReportView(vm, state, pending)
        return
    }

    ShiftOpenForm(vm, state)
}

@Composable
private fun ShiftOpenForm(vm: RegisterViewModel, state: RegisterUiState) {
    // A null result means the typed text is not a usable amount, and that keeps the open button
    // disabled below.
    val parsed = ShiftRules.cashAmount(state.shiftFloatText)
    val floatFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) { floatFocus.requestFocus() }

    // A missing till cash state falls back to a default TillCash, so the settings, denominations
    // and proposed float reads below never deal with null.
    val cash = state.tillCash ?: TillCash()
    // This holds the denomination breakdown from the counting sheet. It stays null when the float
    // was only typed or picked from a chip.
    val countState = remember { mutableStateOf<CashCount?>(null) }
    val countingState = remember { mutableStateOf(false) }
    // Seed the empty field with the proposed float; never overwrite a typed figure.
    LaunchedEffect(cash.settings.enabled, cash.carriedFloat) {
        // This seeds the field only while it is empty, so a figure the user typed, picked or
        // counted survives when the carried float changes.
        if (cash.settings.enabled && state.shiftFloatText.isEmpty()) {
            vm.onShiftFloatChange(MenuFormat.amount(cash.proposedFloat))
        }
    }

    // The key is null unless the shift is open, so it only takes the id of the shift once it has
    // been opened.
    SuccessHaptic(state.shift?.takeIf { it.isOpen }?.id)

    Box(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column(
                modifier = Modifier.padding(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(stringResource(R.string.shift_open_title), style = PosType.display,
                    color = Palette.ink)
                // The subtitle is chosen from the till's cash settings.
                Text(
                    stringResource(ShiftRules.openSub(cash)),
                    style = PosType.bodyM, color = Palette.muted,
                    modifier = Modifier.testTag("shift.open.sub"),
                )
            }

            SectionCard(
                title = stringResource(R.string.shift_float_label),
                modifier = Modifier.fillMaxWidth(),
                icon = AlokeIcon.CashDrawer,
            ) {
                LoyaltyTextField(
                    value = state.shiftFloatText,
                    onValueChange = ShiftFloatSetter(vm),
                    modifier = Modifier.fillMaxWidth().focusRequester(floatFocus),
                    placeholder = { Text("0") },
                    singleLine = true,
                    selectAllOnFocus = true,
                    enabled = !state.shiftBusy,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    textAlign = TextAlign.Center,
                    textStyle = PosType.field.copy(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 30.sp,
                    ).tabular(),
                    clearable = true,
                )
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each chip sets the field to its fixed amount through the view model, the
                    // same as typing that figure.
                    ShiftRules.FLOAT_CHIPS.forEach { amount ->
                        AmountChip(
                            amount,
                            FloatChipSetter(vm, amount),
                            Modifier.weight(1f),
                        )
                    }
                }
                // Count the drawer by denomination instead of typing; the total fills the same
                // field and the breakdown is kept for opening the shift.
                if (cash.denominations.isNotEmpty()) {
                    SecondaryButton(
                        stringResource(R.string.cash_count_pieces),
                        remember { StartCountingAction(countingState) },
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                            .testTag("shift.float.count"),
                        icon = AlokeIcon.Banknote,
                    )
                }
            }

            state.shiftError?.let { msg ->
                RefusalBanner(refusalHeadline(state.shiftRefusal), msg)
            }

            // The button needs a parseable float and no shift request in flight. The remembered
            // breakdown goes along with the open request only while its total matches the field.
            PrimaryButton(
                stringResource(R.string.shift_open_cta),
                {
                    vm.openShift(countState.value?.takeIf {
                        ShiftRules.cashAmount(MenuFormat.amount(it.total(cash.denominations))) == parsed
                    })
                },
                enabled = parsed != null && !state.shiftBusy,
                busy = state.shiftBusy,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }

    // The counting sheet sits outside the scrolling column so it can cover the whole form.
    if (countingState.value) {
        // The sheet's total becomes the float and the breakdown is remembered for opening.
        DenominationSheet(
            title = stringResource(R.string.cash_count_float),
            denominations = cash.denominations,
            initialCount = countState.value,
            onDone = { c ->
                countingState.value = false
                countState.value = c
                vm.onShiftFloatChange(MenuFormat.amount(c.total(cash.denominations)))
            },
            onDismiss = { countingState.value = false },
        )
    }

    // A pending cash question opens the answer sheet.
    state.cashAsk?.let { ask -> CashAskSheet(ask, vm::answerCash, vm::dismissCashAsk) }
}

/**
 * A just-auto-closed shift: shows the closing Z, offers to print it when a printer is set up,
 * and lets the user move on once the Z has been seen.
 */
@Composable
private fun AutoClosedReportView(vm: RegisterViewModel, state: RegisterUiState, report: PendingShiftReport) {
    val app = LocalContext.current.applicationContext
    // This is read once when the view first composes and never again, so pairing or unpairing a
    // printer while this report is showing does not change the buttons or the Done rule.
    val printerPaired = remember {
        !DeviceIdentity.get(app).printerHost.isNullOrBlank()
    }
    // Done needs the Z loaded, and either printed, no printer, or a print failure shown.
    val canDismiss = state.pendingZ != null &&
            (state.pendingPrinted || !printerPaired || state.pendingPrintIssue != null)
    Box(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column(
                modifier = Modifier.padding(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(stringResource(R.string.ac_title), style = PosType.display, color = Palette.ink,
                    modifier = Modifier.testTag("autoclose.title"))
                // If closedAt is missing or cannot be parsed, the subtitle below drops the clock
                // time and names only the Z.
                val closedAt = report.closedAt
                    ?.let(StationTime::parse)?.let(StationTime::clock)
                Text(
                    closedAt?.let { stringResource(R.string.ac_sub_at, zName(report.zNumber), it) }
                        ?: stringResource(R.string.ac_sub, zName(report.zNumber)),
                    style = PosType.bodyM, color = Palette.muted,
                )
            }

            // A loaded Z is shown ahead of any fetch error. The error banner with retry replaces
            // the loading view only while no Z is present.
            state.pendingZ?.let { z ->
                ShiftReportCard(z, stringResource(R.string.sh_z_report))
            } ?: run {
                // A failed Z fetch shows a retry instead of the loading view.
                state.pendingZError?.let { err ->
                    ErrorBanner(err, retryLabel = stringResource(R.string.shf_try_again),
                        onRetry = vm::retryPendingZ)
                } ?: LoadingView()
            }

            // A print failure stays visible, and because it is non-null it also enables Done.
            state.pendingPrintIssue?.let { issue ->
                ErrorBanner(stringResource(R.string.ac_could_not_print, printIssueText(issue)))
            }

            // Print offers only exist with a paired printer and a loaded Z.
            if (state.pendingZ != null && printerPaired) {
                // The short print calls printPendingZ(true), while the full Z below calls it with
                // no argument.
                PrimaryButton(
                    stringResource(R.string.shift_print_short),
                    { vm.printPendingZ(true) },
                    modifier = Modifier.fillMaxWidth().testTag("autoclose.printShort"),
                    icon = AlokeIcon.Printer,
                    busy = state.pendingPrinting,
                )
                // The full print is disabled during any print in progress, so two print jobs
                // cannot be started at the same time.
                SecondaryButton(
                    stringResource(R.string.shift_print_z),
                    { vm.printPendingZ() },
                    modifier = Modifier.fillMaxWidth().testTag("autoclose.print"),
                    icon = AlokeIcon.Printer,
                    enabled = !state.pendingPrinting,
                )
            }

            // Without a printer the label asks only that the report be read. In both cases the
            // button stays disabled until canDismiss holds.
            SecondaryButton(
                stringResource(
                    if (printerPaired) R.string.ac_done else R.string.ac_read_done,
                ),
                onClick = vm::pendingReportSeen,
                enabled = canDismiss,
                modifier = Modifier.fillMaxWidth().testTag("autoclose.done"),
            )
        }
    }

}
