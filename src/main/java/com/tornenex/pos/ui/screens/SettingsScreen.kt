/*
 * Shows the full-screen settings sheet and a printer-only sheet, each over a SettingsViewModel
 * built by PosViewModelFactory from the application context. Both start their reads in a
 * LaunchedEffect keyed on the place id, so picking another branch reads again while recomposition
 * alone does not. SettingsScreen turns the place's owner flag and grants into permission flags and
 * hands them, with the collected state and the register state, to SettingsBodyContent, which fills
 * the BoxWithConstraints body. PrinterSheet shows PrinterCard alone in a scrolling column.
 */
package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.PosShellAccess
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.SettingsViewModel
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.SecondaryButton

/**
 * The settings sheet: the cards the place's permissions open, over the
 * settings view model. [place] is null only before a branch is picked.
 */
@Composable
fun SettingsScreen(place: TillPlace?, registerState: RegisterUiState, onClose: () -> Unit) {
    val app = LocalContext.current.applicationContext as Application
    // viewModel scopes the instance to the nearest ViewModelStoreOwner, so recomposing returns the
    // same view model instead of building a new one.
    val settings: SettingsViewModel = viewModel(factory = PosViewModelFactory(app))
    val settingsState by settings.state.collectAsStateWithLifecycle()
    val placeId = place?.placeId
    LaunchedEffect(placeId) {
        // The general settings are read with or without a branch; the shop, kitchen screens and
        // VAT status need a place id.
        settings.load()
        if (placeId != null) {
            settings.loadShop(placeId)
            settings.loadKitchenScreens(placeId)
            settings.loadVatStatus(placeId)
            // Devices are read only for owners and holders of the pos_devices grant.
            if (place.isOwner || place.can("pos_devices")) settings.loadDevices(placeId)
        }
    }
    // With no place there is no access object, so the pairing-code flag below passes as false.
    val access = place?.let { PosShellAccess(it) }
    // With no branch picked the shop card stays open; with one it needs the owner flag or the
    // pos_settings grant.
    val mayShop = place == null || place.isOwner || place.can("pos_settings")
    // Unlike the shop card, the tax card always needs a place, then the owner flag or the pos_tax
    // grant.
    val mayTax = place != null && (place.isOwner || place.can("pos_tax"))
    val shopTax = settingsState.shopTax
    // False both while the shop tax is not yet loaded and when VAT is off.
    val vatOn = shopTax?.vat == true
    LocalizedSheet(onClose = onClose, fullscreen = true) {
        PosTopBar(title = stringResource(R.string.mg_settings), back = { SecondaryButton(stringResource(R.string.ot_close), onClose) })
        BoxWithConstraints(
            Modifier.fillMaxWidth().weight(1f).testTag("settings.body"),
            content = SettingsBodyContent(
                settingsState, mayShop, settings, placeId, vatOn, access?.mintsPairCodes == true,
                place, mayTax, registerState, shopTax,
            ),
        )
    }
}

/** The printer-only sheet for sellers without settings rights. */
@Composable
fun PrinterSheet(place: TillPlace?, onClose: () -> Unit) {
    val app = LocalContext.current.applicationContext as Application
    val settings: SettingsViewModel = viewModel(factory = PosViewModelFactory(app))
    val settingsState by settings.state.collectAsStateWithLifecycle()
    // The shop is read as the Settings screen reads it, so the receipt half shows and saves the shop's own.
    LaunchedEffect(place?.placeId) {
        settings.load()
        // Without a place only the general settings are read, so PrinterCard gets a null place id.
        place?.placeId?.let { settings.loadShop(it) }
    }
    LocalizedSheet(onClose = onClose) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(24.dp)) {
            PrinterCard(settings, settingsState, place?.placeId)
        }
    }
}
