/*
 * Shows the cash-drawer movement sheet and the labels, blurbs and icons for each drawer act.
 * DrawerSheet reads the ShiftViewModel state, keeps the amount, reason, from-safe and bag-number
 * form state for the chosen act, and hands that state to DrawerActForm inside a card. On a new
 * act, the sheet clears any leftover drawer result and snapshots drawerDone; once drawerDone rises
 * above that snapshot, it gives haptic feedback and calls onRecorded. While the state holds a
 * drawerAsk, a CashAskSheet is shown, with its answer and dismiss passed back to the view model.
 * DrawerActGrid lays out every act as buttons, two per row.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * Maps an act to its string resource; both the sheet card and DrawerActGrid use it. Because this
 * is a when expression over the enum, a new act will not compile until it gets a branch here.
 */
@Composable
fun drawerActTitle(act: ShiftRules.DrawerAct): String = stringResource(
    when (act) {
        ShiftRules.DrawerAct.DRAWER_OPEN -> R.string.shf_act_drawer_open
        ShiftRules.DrawerAct.PAID_IN -> R.string.shf_act_paid_in
        ShiftRules.DrawerAct.PAID_OUT -> R.string.shf_act_paid_out
        ShiftRules.DrawerAct.DROP -> R.string.shf_act_drop
    }
)

/**
 * Private counterpart of the title lookup that gives the card its explanatory text; only
 * DrawerSheet uses it.
 */
@Composable
private fun drawerActBlurb(act: ShiftRules.DrawerAct): String = stringResource(
    when (act) {
        ShiftRules.DrawerAct.DRAWER_OPEN -> R.string.shf_blurb_drawer_open
        ShiftRules.DrawerAct.PAID_IN -> R.string.shf_blurb_paid_in
        ShiftRules.DrawerAct.PAID_OUT -> R.string.shf_blurb_paid_out
        ShiftRules.DrawerAct.DROP -> R.string.shf_blurb_drop
    }
)

/** Icon shown for each act. */
fun drawerActIcon(act: ShiftRules.DrawerAct): AlokeIcon = when (act) {
    ShiftRules.DrawerAct.DRAWER_OPEN -> AlokeIcon.CashDrawer
    ShiftRules.DrawerAct.PAID_IN -> AlokeIcon.Banknote
    ShiftRules.DrawerAct.PAID_OUT -> AlokeIcon.Minus
    ShiftRules.DrawerAct.DROP -> AlokeIcon.Lot
}

/**
 * Cash-drawer movement sheet for the chosen [act]. Calls [onRecorded] once a
 * new movement has been recorded for the shift.
 */
@Composable
fun DrawerSheet(
    shiftId: String,
    act: ShiftRules.DrawerAct,
    vm: ShiftViewModel,
    onDismiss: () -> Unit,
    onRecorded: () -> Unit,
    cashOn: Boolean = false,
) {
    // The State object is kept as well as its delegated value, so DrawerActForm can get the live
    // state rather than one snapshot.
    val uiState = vm.state.collectAsStateWithLifecycle()
    val state by uiState
    val haptics = rememberHaptics()
    // Each of these is keyed on act, so switching acts drops the typed amount, reason, safe flag
    // and bag number.
    val amountState = remember(act) { mutableStateOf("") }
    val amount by amountState
    val reasonState = remember(act) { mutableStateOf("") }
    val reason by reasonState
    val fromSafeState = remember(act) { mutableStateOf(false) }
    val bagNoState = remember(act) { mutableStateOf("") }
    // Snapshot of drawerDone when this act was chosen; later values count as a new recording only
    // when they exceed it, e.g. baseline 3, save completes, drawerDone 4, so it fires once.
    val baseline = remember(act) { state.drawerDone }

    // Reset any leftover drawer result when the act changes.
    LaunchedEffect(act) { vm.clearDrawer() }

    // Once a new movement is recorded, confirm by haptic and report it.
    LaunchedEffect(state.drawerDone) {
        // The effect also runs on first composition with drawerDone equal to the baseline, so this
        // check keeps onRecorded from firing just because the sheet opened.
        if (state.drawerDone > baseline) {
            haptics.success()
            onRecorded()
        }
    }

    // Focus the amount field for acts that move cash.
    val amountFocus = remember { FocusRequester() }
    // Only acts whose movesCash is true take focus; the requester's remember has no key, so the
    // same requester is reused across acts.
    LaunchedEffect(act) {
        if (act.movesCash) amountFocus.requestFocus()
    }

    // Recomputed on every recomposition from the current text, reason and saving flag, then passed
    // to the form.
    val ready = ShiftRules.drawerReady(
        act = act,
        amountText = amount,
        reason = reason,
        saving = state.drawerSaving,
    )

    LocalizedSheet(onDismissRequest = onDismiss, skipPartiallyExpanded = true) {
        SheetBar(null, stringResource(R.string.cancel), onDismiss)

        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            Column(
                modifier = Modifier
                    .widthIn(max = 520.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The card holds the form of the chosen act.
                SectionCard(
                    title = drawerActTitle(act),
                    modifier = Modifier.fillMaxWidth(),
                    accentIcon = drawerActIcon(act),
                    blurb = drawerActBlurb(act),
                    content = { DrawerActForm(
                        act,
                        amountFocus,
                        cashOn,
                        bagNoState,
                        ready,
                        amountState,
                        uiState,
                        vm,
                        fromSafeState,
                        reasonState,
                        shiftId,
                    )(this) },
                )
            }
        }
    }
    // A drawer ask may fire on this sheet; answer it in place.
    state.drawerAsk?.let { ask ->
        CashAskSheet(ask = ask, onAnswer = vm::answerDrawer, onDismiss = vm::dismissDrawerAsk)
    }
}

/** Two-column grid of drawer acts; tapping one reports it through [onPick]. */
@Composable
fun DrawerActGrid(onPick: (ShiftRules.DrawerAct) -> Unit) {
    // Enum declaration order sets the grid order; chunked(2) leaves a lone button in the last row
    // when the act count is odd.
    val acts = ShiftRules.DrawerAct.values().toList()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        acts.chunked(2).forEach { pair ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                pair.forEach { candidate ->
                    SecondaryButton(
                        text = drawerActTitle(candidate),
                        onClick = { onPick(candidate) },
                        modifier = Modifier.weight(1f),
                        leadingIcon = drawerActIcon(candidate),
                    )
                }
            }
        }
    }
}
