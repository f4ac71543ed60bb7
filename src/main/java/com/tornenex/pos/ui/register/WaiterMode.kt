package com.tornenex.pos.ui.register

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tornenex.pos.R
import com.tornenex.pos.data.TillModes
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * Any mode other than "waiter" is labelled as cashier.
 */
@Composable
private fun modeWord(mode: String) = stringResource(if (mode == "waiter") R.string.wm_waiter else R.string.wm_cashier)

/** Current mode + menu. Hidden when the place has no place, or when switching isn't allowed and the till isn't in waiter mode. */
@Composable
fun ModeChip(vm: RegisterViewModel, state: RegisterUiState) {
    val mode by TillModes.mode.collectAsStateWithLifecycle()
    // Returns before any remember call, so the menu's open state is dropped while there is no
    // place.
    val place = state.place ?: return
    val allowed = WaiterRules.canSwitch(place)
    // Without switch permission the chip stays visible only while the till is in waiter mode, so
    // the staff can see that state even though they cannot leave it.
    if (!allowed && mode != "waiter") return
    var open by remember { mutableStateOf(false) }
    val now = stringResource(R.string.wm_mode_now, modeWord(mode))
    Box {
        // With no onClick the chip cannot open the menu, so a till that is not allowed to switch
        // never reaches setMode from here.
        Chip(modeWord(mode), icon = AlokeIcon.Staff, selected = mode == "waiter", onClick = if (allowed) {
            { open = true }
        } else null, modifier = Modifier.heightIn(min = 44.dp).semantics { contentDescription = now }.testTag("ticket.mode"))
        // Picking an item sets the mode and closes the menu in the same tap, including when the
        // current mode is picked again.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }, content = {
            listOf("cashier", "waiter").forEach { m ->
                DropdownMenuItem(
                    { Text(modeWord(m)) },
                    { vm.setMode(m); open = false },
                    Modifier.testTag("ticket.mode.$m"),
                    leadingIcon = if (m == mode) ({ Icon(AlokeIcon.Check, null, Modifier.size(16.dp)) }) else null,
                )
            }
        })
    }
}
