package com.tornenex.pos.ui.register

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.ShowKind

/**
 * "Show on customer screen" chip. Its menu puts up the join panel or the menu panel, or hides
 * what is showing. The choice names a panel kind only (a [com.tornenex.pos.util.ShowKind]).
 *
 * The chip is only shown when the customer screen answers. While something is showing, the
 * chip is marked as on and its label names the showing kind.
 */
@Composable
fun CustomerShowChip(vm: RegisterViewModel, state: RegisterUiState) {
    // Nothing is composed when the customer screen does not answer, so none of the chip's test
    // tags exist in that state.
    if (!state.customerScreen.answers) return

    // Whether the menu is open is local to this chip and survives recomposition only through
    // remember; the view model never sees it.
    var open by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        // While showBusy is set the chip is disabled, so the menu cannot be opened to start a
        // second request.
        Chip(
            stringResource(
                when (state.showing) {
                    null -> R.string.show_chip
                    ShowKind.JOIN -> R.string.show_chip_join
                    ShowKind.MENU -> R.string.show_chip_menu
                },
            ),
            icon = AlokeIcon.Code,
            on = state.showing != null,
            enabled = !state.showBusy,
            onClick = { open = true },
            modifier = Modifier.heightIn(min = 44.dp).testTag("ticket.customerShow"),
        )
        // Every item closes the menu before calling the view model, so a tap never leaves it open
        // even if the call fails.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.show_join)) },
                onClick = {
                    open = false
                    vm.showOnScreen(ShowKind.JOIN)
                },
                modifier = Modifier.testTag("ticket.customerShow.join"),
            )
            DropdownMenuItem(
                text = { Text(stringResource(R.string.show_menu)) },
                onClick = {
                    open = false
                    vm.showOnScreen(ShowKind.MENU)
                },
                modifier = Modifier.testTag("ticket.customerShow.menu"),
            )
            // Hide is offered only while something is showing; join and menu stay offered even
            // when that kind is already showing.
            if (state.showing != null) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.show_hide)) },
                    onClick = {
                        open = false
                        vm.hideFromScreen()
                    },
                    modifier = Modifier.testTag("ticket.customerShow.hide"),
                )
            }
        }
    }
}
