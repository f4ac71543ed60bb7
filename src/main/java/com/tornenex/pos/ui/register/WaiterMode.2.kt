package com.tornenex.pos.ui.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tornenex.pos.R
import com.tornenex.pos.data.TillModes
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.MenuFormat

@Composable
fun WaiterActions(vm: RegisterViewModel, state: RegisterUiState, onPay: () -> Unit, modifier: Modifier = Modifier) {
    val mode by TillModes.mode.collectAsStateWithLifecycle()
    val seated = WaiterRules.holdLabel(state) != null
    val canSend = WaiterRules.maySend(state.cart, true)
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Pay appears only when a table is held and the place and till mode allow paying; it is
        // disabled while a send is running so the ticket is not paid mid-send.
        if (seated && WaiterRules.mayPay(state.place, mode)) {
            SecondaryButton(stringResource(R.string.register_pay, MenuFormat.money(state.payable)), onPay,
                Modifier.weight(1f).testTag("ticket.pay"), enabled = state.canPay && !state.sending)
        }
        // The same button has two roles: before a table is held it opens table picking and stays
        // enabled even with an empty cart; once seated it sends the round and needs a sendable
        // cart and no send in flight.
        PrimaryButton(
            stringResource(if (seated) R.string.wm_send else R.string.wm_pick_table), vm::sendRound,
            Modifier.weight(1.4f).testTag("ticket.send"),
            enabled = !seated || (canSend && !state.sending),
            loading = state.sending, leadingIcon = if (seated) AlokeIcon.Kitchen else AlokeIcon.Table,
        )
    }
}

@Composable
fun WaiterBanners(state: RegisterUiState) {
    if (state.sendFailed) RefusalBanner(stringResource(R.string.wm_send_failed),
        stringResource(R.string.wm_send_failed_hint), Modifier.padding(horizontal = 12.dp).padding(bottom = 8.dp))
    val note = state.sentNote
    // The sent notice shows only after the cart has emptied, so it disappears as soon as a new
    // round is started.
    if (note != null && state.cart.isEmpty()) {
        val n = WaiterRules.number(note)
        // A note that yields a table number is shown as a formatted table label; any other note is
        // shown as written.
        val place = if (n != null) stringResource(R.string.dinein_table_n, n) else note
        NoticeBanner(stringResource(R.string.wm_sent, place), Modifier
            .padding(horizontal = 12.dp).padding(bottom = 8.dp).testTag("ticket.sentNote"))
    }
}
