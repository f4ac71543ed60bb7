/*
 * Composable slot content that renders MemberChip with the view model and the UI state captured at
 * construction, so a newer state needs a new instance.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel

/**
 * Top of the rewards sheet: the member on the ticket, or finding one by phone.
 */
internal class RewardsSheetMemberHeader(
    private val vm: RegisterViewModel,
    private val state: RegisterUiState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MemberChip(vm, state)
    }
}
