/*
 * Builds the confirm step shown before a bundle is sold as a gift: a title, a body quoting the
 * amount due, a sell button and a back button. Both buttons clear confirmGiftSale, the flag that
 * keeps the dialog shown, so the dialog closes whichever button is pressed. Only the sell button
 * calls the view model. It passes the till place id, the member (which may be null) and the phone
 * captured when this content was built. The due amount is read from state on each recomposition,
 * so a change in the view model updates the quoted figure.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.MemberCard
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.BundleSellUiState
import com.tornenex.pos.ui.BundleSellViewModel
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.MenuFormat

/**
 * Body of the gift-sale confirmation dialog, shown while confirmGiftSale is true.
 */
internal class GiftSaleConfirmContent(
    private val state: State<BundleSellUiState>,
    private val vm: BundleSellViewModel,
    private val place: TillPlace,
    private val member: MemberCard?,
    private val phone: String,
    private val confirmGiftSale: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.bundle_gift_confirm_title),
                style = PosType.titleM,
                color = Palette.ink,
            )
            // A null due reads as 0.0, so the body still formats an amount before the figure is
            // known.
            Text(
                text =
                    stringResource(
                        R.string.bundle_gift_confirm_body,
                        MenuFormat.amount(state.value.due ?: 0.0),
                    ),
                style = PosType.bodyM,
                color = Palette.ink,
            )
            // The flag is cleared before sell is called, so dismissal does not wait on the sale.
            PrimaryButton(
                text = stringResource(R.string.bundle_gift_confirm_sell),
                onClick = {
                    confirmGiftSale.value = false
                    vm.sell(place.placeId, member, phone)
                },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .testTag("bundle.sell.confirm"),
            )
            // Back only closes the dialog; nothing in the view model changes.
            SecondaryButton(
                text = stringResource(R.string.design_back),
                onClick = { confirmGiftSale.value = false },
                modifier = Modifier.fillMaxWidth(),
                fillColor = Palette.surface2,
                textColor = Palette.muted,
            )
        }
    }
}
