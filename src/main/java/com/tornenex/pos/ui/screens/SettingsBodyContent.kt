/*
 * Builds the settings screen body as a content lambda for BoxWithConstraints: the parameters
 * decide which cards appear, and the lambda lays them out in a scrolling, width-capped column with
 * the brand mark at its foot. Permission flags gate groups of cards, the place gates the
 * shared-device and till-mode cards, and VAT state picks the tax section. The lambda composes only
 * when the caller's BoxWithConstraints runs it, which is where maxHeight comes from; e.g. a 600.dp
 * slot gives a 584.dp minimum column, and a slot under 16.dp gives 0.dp.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tornenex.pos.data.TaxView
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.SettingsUiState
import com.tornenex.pos.ui.SettingsViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.HweBrandMark
import com.tornenex.pos.ui.register.WaiterRules

/** The responsive body slot. Height is the visible box minus content padding. */
internal fun SettingsBodyContent(
    settingsState: SettingsUiState,
    mayShop: Boolean,
    settings: SettingsViewModel,
    placeId: String?,
    vatOn: Boolean,
    mayDevices: Boolean,
    place: TillPlace?,
    mayTax: Boolean,
    registerState: RegisterUiState,
    shopTax: TaxView?,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    // maxHeight is the visible slot; 16.dp reserves the vertical padding
    // so the column's minimum height fits inside the viewport.
    val viewportHeight = (maxHeight - 16.dp).coerceAtLeast(0.dp)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Column is at least one viewport tall, so SpaceBetween pins the brand mark to the bottom
        // when the cards are short; taller content scrolls and the mark follows the last card.
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .heightIn(min = viewportHeight),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            // Cards live in their own column so SpaceBetween spaces only two children, the card
            // stack and the brand mark, not every card.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Any settings error shows first, above every card.
                settingsState.error?.let { ErrorBanner(it) }

                // Up to nine shop cards appear in a fixed order; a null placeId hides only the
                // payment and customer-screen ones.
                if (mayShop) {
                    PrinterCard(settings, settingsState, placeId)
                    KitchenTicketsCard(settings, settingsState, placeId)
                    // Payment and customer-screen cards need a concrete place id; the other shop
                    // cards accept a null one.
                    if (placeId != null) DefaultPaymentCard(settings, settingsState, placeId)
                    // KitchenScreenCard reads only the state and LocalLinkCard takes no arguments,
                    // so neither depends on the place.
                    KitchenScreenCard(settingsState)
                    if (placeId != null) CustomerScreenCard(settings, settingsState, placeId)
                    LocalLinkCard()
                    // vatOn reaches ShopCard and DevicesCard only to pick their subtitles.
                    ShopCard(settings, settingsState, placeId, vatOn)
                    QuickPurchaseRulesCard(settings, settingsState, placeId)
                    OrderTypesCard(settings, settingsState)
                }
                // mayDevices alone is not enough: without a place id the devices card is skipped.
                if (mayDevices && placeId != null) {
                    DevicesCard(settings, settingsState, placeId, vatOn)
                }
                // The shared-device card needs the feature enabled on the place and either
                // ownership or the "shared_devices" permission.
                if (place != null && place.sharedDevice.enabled &&
                    (place.isOwner || place.can("shared_devices"))
                ) {
                    // The card needs only the place, not the settings view model or state.
                    SharedDeviceCard(place = place)
                }
                // With no place the till mode card never shows; otherwise WaiterRules.canSwitch
                // decides.
                if (place != null && WaiterRules.canSwitch(place)) {
                    TillModeCard()
                }

                // Tax sections are exclusive: with VAT on only the Zatca card shows; with VAT off
                // the register section shows only when a shop tax view exists, otherwise nothing.
                if (mayTax) {
                    // vatOn is checked inside mayTax, so without tax permission neither tax card
                    // shows, even with VAT on.
                    if (vatOn) {
                        ZatcaCard(settingsState, registerState)
                    } else if (shopTax != null) {
                        VatRegisterSection(shopTax, settingsState.vat)
                    }
                }
            }

            // Mark is centred while the cards stay start-aligned; 32.dp top padding keeps it apart
            // from the last card.
            HweBrandMark(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 32.dp, bottom = 16.dp),
            )
        }
    }
}
