package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.register.DisplayTitle
import com.tornenex.pos.util.PayWithRules

// Renders the rewards bottom sheet: its title, the member's holdings or an empty or
// loading state, an optional offers note, and a done button.
@Composable
fun RewardsSheet(vm: RegisterViewModel, state: RegisterUiState) {
    val member = state.member
    val holdings = state.holdings
    // A missing order reads as an empty line list, so the empty check and the list both see no
    // lines rather than null.
    val echo = state.order?.lines.orEmpty()
    val cards = holdings?.all.orEmpty()
    // Nothing to offer: no holdings, no ladder and no paid, non-voided line
    val empty =
        cards.isEmpty() && holdings?.ladderOrNull == null && echo.none { !it.voided && PayWithRules.isPaid(it) }

    // Keyed on the member id, so holdings reload when the member changes, not on every
    // recomposition. A null member skips the load.
    LaunchedEffect(member?.id) {
        if (member != null) vm.loadHoldings()
    }

    LocalizedSheet(onDismiss = vm::closeRewards, skipPartiallyExpanded = true) {
        Column(
            Modifier.padding(horizontal = 20.dp).padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            DisplayTitle(
                stringResource(R.string.rw_sheet_title),
                onBack = RewardCardsRewardsSheetClosure3x1x1(vm),
                style = PosType.titleM,
            )
            // The height cap of 520dp keeps the title and the done button visible while the
            // content in between scrolls.
            Column(
                Modifier.fillMaxWidth().heightIn(max = 520.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Everything under this provider reads LocalOnPaySheet as true.
                CompositionLocalProvider(LocalOnPaySheet provides true, RewardCardsRewardsSheetClosure3x1x2x1(vm, state))

                // Each branch is checked in order, so with no member the other states never show,
                // and the busy spinner wins over the empty view. A null holdings with no busy or
                // loading flag falls through to the empty check.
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
                    RewardCardList(
                        holdings = holdings,
                        echo = echo,
                        busy = state.holdingsBusy || state.offersBusy,
                        onSelect = RewardCardsRewardsSheetClosure3x1x2x3(vm),
                        onRemove = RewardCardsRewardsSheetClosure3x1x2x4(vm),
                        onApply = RewardCardsRewardsSheetClosure3x1x2x5(vm),
                        catalogProducts = state.catalog?.products.orEmpty(),
                        onCatalogSearch = RewardCardsRewardsSheetClosure3x1x2x6(vm),
                        onCatalogScan = RewardCardsRewardsSheetClosure3x1x2x7(vm),
                        onCatalogPick = RewardCardsRewardsSheetClosure3x1x2x8(vm),
                    )
                }

                // A blank note is dropped, so only a note with visible text takes space in red
                // under the content.
                state.offersNote?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = Palette.danger, style = PosType.smallM)
                }
            }
            PrimaryButton(
                text = stringResource(R.string.rw_done),
                onClick = RewardCardsRewardsSheetClosure3x1x3(vm),
                modifier = Modifier.fillMaxWidth().testTag("rewards.done"),
            )
        }
    }
}
