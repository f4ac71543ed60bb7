/*
 * Composables for the settings cards, plus two plain functions that talk to the server on a card's
 * behalf. Most cards are stateless: they read fields of SettingsUiState and pass each edit to
 * SettingsViewModel, either as a method reference or through a small setter or action object built
 * from the view model. DeviceRow, SharedDeviceCard and TillModeCard instead keep their own busy
 * and error flags in remember and launch calls in a composition-scoped coroutine.
 * chooseSharedDevice and chooseTillMode do that work and return at once when busy is already true.
 * SwitchLine, Field and PartSwitches give the cards their shared row layouts.
 */
package com.tornenex.pos.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.Constants
import com.tornenex.pos.R
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Device
import com.tornenex.pos.data.DevicePatch
import com.tornenex.pos.data.OrderType
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.StationApi
import com.tornenex.pos.data.StationResult
import com.tornenex.pos.data.TaxView
import com.tornenex.pos.data.TillLink
import com.tornenex.pos.data.TillModes
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.data.VatStatus
import com.tornenex.pos.desktop.PrinterChoice
import com.tornenex.pos.ui.PrintFault
import com.tornenex.pos.ui.PrintNotice
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.ScreenProbe
import com.tornenex.pos.ui.SettingsUiState
import com.tornenex.pos.ui.SettingsViewModel
import com.tornenex.pos.ui.IgnoreSavedTypes
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.station.takeStationSeat
import com.tornenex.pos.util.CustomerScreen
import com.tornenex.pos.util.PaperParts
import com.tornenex.pos.util.PrintLang
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A label with its switch on one line. */
@Composable
private fun SwitchLine(label: String, on: Boolean, onChange: (Boolean) -> Unit, tag: String? = null) {
    // The label takes all the width left after the switch via weight(1f), so long labels wrap
    // instead of pushing the switch off the row.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = Palette.ink, style = PosType.bodyM)
        // The test tag is applied only when a tag is given; untagged switches get a bare Modifier.
        Switch(on, onChange, modifier = if (tag != null) Modifier.testTag(tag) else Modifier)
    }
}

/** A one-line text field with its label. */
@Composable
private fun Field(label: String, value: String, onChange: (String) -> Unit, tag: String) {
    // Always single line and full width; unlike SwitchLine, the test tag is required here.
    LoyaltyTextField(value, onChange, Modifier.fillMaxWidth().testTag(tag), label = { Text(label) }, singleLine = true)
}

/** The shown/hidden switches of one printed paper's parts. */
@Composable
private fun PartSwitches(parts: List<Pair<String, Int>>, hidden: Set<String>?, onChange: (String, Boolean) -> Unit) {
    // Unknown parts (never loaded) can't be flipped.
    if (hidden == null) return
    // A part shows as on when its key is absent from hidden, e.g. hidden = {"a"} turns part a off
    // and every other part on; the callback gets the key and the new shown value.
    parts.forEach { (key, label) -> SwitchLine(stringResource(label), key !in hidden, { onChange(key, it) }) }
}

/** Receipt printer: address or a local printer, width, drawer kick, offline sales, receipt language and header, save and test. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun PrinterCard(settings: SettingsViewModel, state: SettingsUiState, placeId: String?) {
    SectionCard(stringResource(R.string.printer_title), icon = AlokeIcon.Printer, subtitle = stringResource(R.string.ot_a_thermal_printer_on_the_shop_network_port_9)) {
        // The host field, the printer picker and the port field all edit the receipt printer; the
        // picker is handed the current host text.
        Field(stringResource(R.string.printer_host_label), state.printerHost, PrinterHostFieldSetter(settings), "settings.printerHost")
        PrinterChoice(state.printerHost, PickedPrinterSetter(settings))
        Field(stringResource(R.string.ot_port), state.printerPortText, PrinterPortSetter(settings), "settings.printerPort")
        // The setter object is built once per composition and shared by both width chips.
        val width = PrinterWidthSetter(settings)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only 58 and 80 are offered; a stored width of any other value leaves both chips
            // unselected.
            Chip(stringResource(R.string.printer_width_58), selected = state.printerWidth == 58, onClick = { width(58) })
            Chip(stringResource(R.string.printer_width_80), selected = state.printerWidth == 80, onClick = { width(80) })
        }
        SwitchLine(stringResource(R.string.ot_kick_the_drawer_on_every_cash_invoice), state.drawerKick, DrawerKickSetter(settings))
        SwitchLine(stringResource(R.string.offline_sales_switch), state.offlineSales, OfflineSalesSetter(settings), "settings.offlineSales")
        Text(stringResource(R.string.st_receipt_lang), color = Palette.muted, style = PosType.smallM)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // There is one chip per entry in PrintLang.RECEIPT_LANGS. Labels come from
            // receiptLangWord, which splits on underscores and keeps any part it can't match as
            // written.
            PrintLang.RECEIPT_LANGS.forEach { code ->
                Chip(receiptLangWord(code), selected = state.receiptPrintLang == code, onClick = ReceiptLangChooser(settings, code))
            }
        }
        Text(stringResource(R.string.st_header_show_title), color = Palette.muted, style = PosType.smallM)
        // headerHide can be null; PartSwitches then draws nothing for the header parts.
        PartSwitches(PaperParts.HEADER, state.headerHide, HeaderPartSetter(settings))
        // Any notice other than SAVED reads as the test-page message.
        state.printNotice?.let { NoticeBanner(stringResource(if (it == PrintNotice.SAVED) R.string.ot_printer_settings_saved else R.string.ot_test_page_sent), Modifier.testTag("settings.printNotice")) }
        // The fault banner sits under the notice; both can show at once, since each checks its own
        // field.
        state.printFault?.let { ErrorBanner(printFaultWord(it, state.printFaultText), Modifier.testTag("settings.printFault")) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // With no place id the button still works and calls savePrinter(null) instead of the
            // place-bound action.
            PrimaryButton(stringResource(R.string.ot_save), if (placeId != null) SavePrinterAction(settings, placeId) else ({ settings.savePrinter(null) }), Modifier.testTag("settings.printerSave"))
            // The test button shows its spinner while state.printing is true.
            SecondaryButton(stringResource(R.string.ot_test_page), TestPrintAction(settings), Modifier.testTag("settings.testPrint"), loading = state.printing)
        }
    }
}

/** A receipt language code in its own words, e.g. "ar_en" as "العربية + English". */
private fun receiptLangWord(code: String): String =
    code.split("_").joinToString(" + ") { c -> PrintLang.KITCHEN.firstOrNull { it.code == c }?.native ?: c }

/**
 * Turns a print fault into banner text. The when is exhaustive over PrintFault, so a new fault
 * value fails to compile until it gets a branch here.
 */
@Composable
private fun printFaultWord(fault: PrintFault, text: String?): String = when (fault) {
    PrintFault.PAIR_FIRST -> stringResource(R.string.ot_pair_the_device_first)
    PrintFault.NO_PRINTER -> stringResource(R.string.printer_none)
    PrintFault.PRINTER_FAILED -> stringResource(R.string.printer_failed)
    // Only SERVER uses the server's text; with no text it falls back to the generic failure
    // string.
    PrintFault.SERVER -> text ?: stringResource(R.string.printer_failed)
}

/** Kitchen tickets: on/off, kitchen printer address and width, language, one ticket or per station, compact, size, the parts shown; saved to the shop. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun KitchenTicketsCard(settings: SettingsViewModel, state: SettingsUiState, placeId: String?) {
    // Laid out like the printer card, but every control writes kitchen fields, and the card has
    // its own error, saved notice and saving flag.
    SectionCard(stringResource(R.string.st_kitchen_tickets), icon = AlokeIcon.Kitchen, subtitle = stringResource(R.string.st_kitchen_tickets_note)) {
        SwitchLine(stringResource(R.string.st_kitchen_tickets_on), state.shopKitchen, settings::onShopKitchenChange, "settings.kitchenOn")
        Field(stringResource(R.string.ot_kitchen_printer_address), state.kitchenHost, KitchenHostFieldSetter(settings), "settings.kitchenHost")
        PrinterChoice(state.kitchenHost, PickedKitchenPrinterSetter(settings))
        Field(stringResource(R.string.ot_port), state.kitchenPortText, KitchenPortSetter(settings), "settings.kitchenPort")
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Width chips call the view model directly here, with 58 or 80 only.
            Chip(stringResource(R.string.printer_width_58), selected = state.kitchenWidth == 58, onClick = { settings.onKitchenWidthChange(58) })
            Chip(stringResource(R.string.printer_width_80), selected = state.kitchenWidth == 80, onClick = { settings.onKitchenWidthChange(80) })
        }
        Text(stringResource(R.string.st_kitchen_lang), color = Palette.muted, style = PosType.smallM)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Kitchen language chips show each entry's native name and compare by code.
            PrintLang.KITCHEN.forEach { l -> Chip(l.native, selected = state.kitchenPrintLang == l.code, onClick = { settings.onKitchenPrintLangChange(l.code) }) }
        }
        SwitchLine(stringResource(R.string.st_kitchen_single), state.kitchenPrintSingle, settings::onKitchenPrintSingleChange)
        SwitchLine(stringResource(R.string.st_kitchen_compact), state.kitchenPrintCompact, KitchenCompactSetter(settings))
        Text(stringResource(R.string.st_kitchen_size), color = Palette.muted, style = PosType.smallM)
        val size = KitchenPrintSizeSetter(settings)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Size options come from state; a blank Arabic name falls back to the key, e.g. an
            // option with key "large" and no name shows "large".
            state.kitchenPrintSizes.forEach { s -> Chip(s.nameAr.ifBlank { s.key }, selected = state.kitchenPrintSize == s.key, onClick = { size(s.key) }) }
        }
        Text(stringResource(R.string.st_kitchen_show_title), color = Palette.muted, style = PosType.smallM)
        PartSwitches(PaperParts.KITCHEN, state.kitchenHide, KitchenPartSetter(settings))
        state.kitchenError?.let { ErrorBanner(it) }
        // The saved notice depends only on the tick being above zero.
        if (state.kitchenSavedTick > 0L) NoticeBanner(stringResource(R.string.st_settings_saved))
        // The click does nothing when placeId is null.
        PrimaryButton(stringResource(R.string.ot_save), { if (placeId != null) settings.saveKitchen(placeId) }, Modifier.testTag("settings.kitchenSave"), loading = state.kitchenSaving)
    }
}

/** The payment method the register starts on. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun DefaultPaymentCard(settings: SettingsViewModel, state: SettingsUiState, placeId: String) {
    // No shop row, or no methods, leaves only the none chip.
    val methods = state.shopRow?.payMethods.orEmpty()
    // This is a local choice, reset from the server value whenever shopRow changes, so a reload
    // overrides a click.
    var current by remember(state.shopRow) { mutableStateOf(state.shopRow?.defaultPaymentMethod) }
    SectionCard(stringResource(R.string.st_default_payment), icon = AlokeIcon.CashDrawer, subtitle = stringResource(R.string.st_default_payment_hint)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each click updates the local choice before calling the view model, so the chip moves
            // at once, even if the save later fails and reports defaultPaymentError.
            Chip(stringResource(R.string.st_default_payment_none), selected = current == null, onClick = { current = null; settings.setDefaultPayment(placeId, null) })
            methods.forEach { m -> Chip(m.labelAr, selected = current == m.key, onClick = { current = m.key; settings.setDefaultPayment(placeId, m.key) }) }
        }
        state.defaultPaymentError?.let { ErrorBanner(it) }
    }
}

/** How many kitchen screens the shop has paired. */
@Composable
internal fun KitchenScreenCard(state: SettingsUiState) {
    SectionCard(stringResource(R.string.st_kitchen_screen), icon = AlokeIcon.Kitchen, subtitle = stringResource(R.string.st_kitchen_screen_note)) {
        Text(
            when (state.kitchenScreensProbe) {
                ScreenProbe.CHECKING -> stringResource(R.string.st_kitchen_screen_checking)
                ScreenProbe.UNKNOWN -> stringResource(R.string.st_kitchen_screen_unknown)
                // Zero has its own message; any other count, e.g. 2, fills the paired string.
                ScreenProbe.KNOWN -> if (state.kitchenScreens == 0) stringResource(R.string.st_kitchen_screen_none)
                    else stringResource(R.string.st_kitchen_screen_paired, state.kitchenScreens)
            },
            color = Palette.ink, style = PosType.bodyM,
        )
    }
}

/** The customer screen tied to this till, and tying another one here. */
@Composable
internal fun CustomerScreenCard(settings: SettingsViewModel, state: SettingsUiState, placeId: String) {
    SectionCard(stringResource(R.string.st_customer_screen), icon = AlokeIcon.Till, subtitle = stringResource(R.string.st_customer_screen_hint)) {
        Text(
            when (val c = state.customerScreen) {
                // Unknown borrows the kitchen-screen unknown string.
                CustomerScreen.Unknown -> stringResource(R.string.st_kitchen_screen_unknown)
                CustomerScreen.None -> stringResource(R.string.st_customer_screen_none)
                is CustomerScreen.Mine -> stringResource(R.string.st_customer_screen_mine, c.name)
                CustomerScreen.Untied -> stringResource(R.string.st_customer_screen_untied)
                CustomerScreen.Elsewhere -> stringResource(R.string.st_customer_screen_elsewhere)
            },
            color = Palette.ink, style = PosType.bodyM,
        )
        // tillIdFor gives this till's id for the place; an empty id disables every tie button
        // below.
        val me = settings.tillIdFor(placeId)
        // Offered screens are paired customer screens tied to some other till; one already on this
        // till isn't listed. While a tie is in flight every button is disabled, and the one being
        // tied shows the tying text without the screen's name.
        state.customerScreens.filter { it.isCustomerScreen && it.paired && it.tillId != me }.forEach { d ->
            SecondaryButton(
                if (state.tyingScreen == d.kioskId) stringResource(R.string.st_customer_screen_tying) else stringResource(R.string.st_customer_screen_tie) + " · " + d.name,
                { settings.tieScreenToThisTill(placeId, d.kioskId) },
                enabled = me.isNotEmpty() && state.tyingScreen == null,
            )
        }
        state.tieError?.let { ErrorBanner(it) }
    }
}

/** The LAN addresses of screens the till reaches directly. */
@Composable
internal fun LocalLinkCard() {
    // The typed address and its bad flag are local to this card and start from the named
    // calculation objects.
    val address = remember(calculation = EmptyLinkAddress)
    val bad = remember(calculation = NoLinkAddressError)
    // Saved manual addresses are collected from the TillLink.manual flow as state, so the list
    // recomposes when the flow emits.
    val manual by TillLink.manual.collectAsState()
    SectionCard(stringResource(R.string.link_title), icon = AlokeIcon.Tools, subtitle = stringResource(R.string.link_body)) {
        // Each saved address gets its own remove button, bound to that exact text.
        manual.forEach { text ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text, Modifier.weight(1f), color = Palette.ink, style = PosType.bodyM)
                SecondaryButton(stringResource(R.string.link_remove), RemoveLinkAddressAction(text))
            }
        }
        // The field's error look and the banner below it both follow bad.
        LoyaltyTextField(address.value, LinkAddressSetter(address, bad), Modifier.fillMaxWidth(), singleLine = true, isError = bad.value, placeholder = { Text(stringResource(R.string.link_address)) })
        if (bad.value) ErrorBanner(stringResource(R.string.link_bad_address))
        SecondaryButton(stringResource(R.string.link_add), AddLinkAddressAction(address, bad))
    }
}

/** The shop's till rules: service charge, cash rounding, receipt footer, tips, negative stock, Z cash detail, online printing. */
@Composable
internal fun ShopCard(settings: SettingsViewModel, state: SettingsUiState, placeId: String?, vatOn: Boolean) {
    // The subtitle appears only with VAT on.
    SectionCard(stringResource(R.string.st_shop_settings), icon = AlokeIcon.Shop, subtitle = if (vatOn) stringResource(R.string.st_vat_on) else null) {
        // Service, rounding and footer are text fields, and the state keeps them as text.
        Field(stringResource(R.string.st_service_charge_pct), state.shopServiceText, ShopServiceSetter(settings), "settings.service")
        Field(stringResource(R.string.st_round_cash_to), state.shopRoundingText, ShopRoundingSetter(settings), "settings.rounding")
        Field(stringResource(R.string.st_receipt_footer), state.shopFooter, ShopFooterSetter(settings), "settings.footer")
        SwitchLine(stringResource(R.string.st_tips_enabled), state.shopTips, ShopTipsSetter(settings))
        SwitchLine(stringResource(R.string.st_allow_negative_stock), state.shopNegativeStock, NegativeStockSetter(settings))
        // The Z report switch is drawn only when shopZCashDetail is non-null.
        state.shopZCashDetail?.let { SwitchLine(stringResource(R.string.sh_z_report), it, ZCashDetailSetter(settings)) }
        SwitchLine(stringResource(R.string.st_print_online_receipt), state.shopPrintOnlineReceipt, OnlineReceiptPrintSetter(settings))
        SwitchLine(stringResource(R.string.st_print_online_kot), state.shopPrintOnlineKot, OnlineKotPrintSetter(settings))
        state.shopError?.let { ErrorBanner(it) }
        if (state.shopSavedTick > 0L) NoticeBanner(stringResource(R.string.st_settings_saved), Modifier.testTag("settings.shopSaved"))
        // Save needs the shop loaded and shopChangesAreReadable to accept the current state;
        // shopSaving turns on the spinner.
        PrimaryButton(
            stringResource(R.string.ot_save), SaveShopSettingsAction(placeId, settings), Modifier.testTag("settings.shopSave"),
            enabled = state.shopLoaded && settings.shopChangesAreReadable(state), loading = state.shopSaving,
        )
    }
}

/** Whether a quick purchase needs a receipt, and the running allowance. */
@Composable
internal fun QuickPurchaseRulesCard(settings: SettingsViewModel, state: SettingsUiState, placeId: String?) {
    SectionCard(stringResource(R.string.qp_title), icon = AlokeIcon.Invoice, subtitle = stringResource(R.string.ix_qp_receipt_card)) {
        SwitchLine(stringResource(R.string.mg_required), state.qpRequired, QuickPurchaseRequiredSetter(settings))
        // The limit field turns red whenever qpLimitReadable rejects the current text.
        LoyaltyTextField(state.qpLimitText, QuickPurchaseLimitSetter(settings), Modifier.fillMaxWidth(), singleLine = true, isError = !settings.qpLimitReadable(state))
        state.qpError?.let { ErrorBanner(it) }
        if (state.qpSavedTick > 0L) NoticeBanner(stringResource(R.string.st_settings_saved))
        // Save is enabled once the shop has loaded.
        PrimaryButton(stringResource(R.string.ot_save), SaveQuickPurchaseRulesAction(placeId, settings), enabled = state.shopLoaded, loading = state.qpSaving)
    }
}

/** The shop's order types; edit opens the editor in place. */
@Composable
internal fun OrderTypesCard(settings: SettingsViewModel, state: SettingsUiState) {
    // The editor needs the shop row's place id; while editing with no row yet, the list view shows
    // instead.
    val placeId = state.shopRow?.placeId
    if (state.typesEditing && placeId != null) {
        OrderTypesEditor(settings, state, placeId)
        return
    }
    // Sorted with OrderTypeSortOrder for display only; state.orderTypes keeps its own order.
    val types = state.orderTypes.sortedWith(OrderTypeSortOrder())
    SectionCard(stringResource(R.string.ot_order_types), icon = AlokeIcon.MenuList, subtitle = stringResource(R.string.ot_shown_to_the_cashier)) {
        if (types.isEmpty()) Text(stringResource(R.string.ot_no_types_the_register_will_not_ask), color = Palette.muted, style = PosType.smallM)
        // Inactive types are muted. A type that carries service gets a suffix, e.g. "Dine in · "
        // followed by the service-charge string.
        types.forEach { t ->
            Text(t.name + if (t.service) " · " + stringResource(R.string.ot_service_charge) else "", color = if (t.active) Palette.ink else Palette.muted, style = PosType.bodyM)
        }
        // The edit action receives the sorted list, not state.orderTypes.
        SecondaryButton(stringResource(R.string.ot_edit_types), EditOrderTypesAction(settings, types), Modifier.testTag("settings.editTypes"), enabled = state.shopLoaded)
    }
}

/** Rename, mark service charge or active, add, then save the order types. */
@Composable
internal fun OrderTypesEditor(settings: SettingsViewModel, state: SettingsUiState, placeId: String, onSaved: (List<OrderType>) -> Unit = IgnoreSavedTypes) {
    // The new-type name lives in this composable only, so it is lost when the editor leaves
    // composition.
    val newName = remember { mutableStateOf("") }
    SectionCard(stringResource(R.string.ot_order_types), icon = AlokeIcon.MenuList, trailing = { SecondaryButton(stringResource(R.string.ot_back), CloseOrderTypesAction(settings)) }) {
        // Rows are edited by index into state.orderTypes, the unsorted list, so each setter is
        // built with i.
        state.orderTypes.forEachIndexed { i, t ->
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                LoyaltyTextField(t.name, OrderTypeRenamer(settings, i), Modifier.fillMaxWidth(), singleLine = true)
                SwitchLine(stringResource(R.string.ot_carries_the_service_charge), t.service, OrderTypeServiceSetter(settings, i))
                SwitchLine(stringResource(R.string.inv_active), t.active, OrderTypeActiveSetter(settings, i))
            }
        }
        LoyaltyTextField(newName.value, NewOrderTypeNameSetter(newName), Modifier.fillMaxWidth().testTag("settings.newType"), singleLine = true, placeholder = { Text(stringResource(R.string.ot_name_ph)) })
        SecondaryButton(stringResource(R.string.ot_new_type), AddOrderTypeAction(settings, newName), Modifier.testTag("settings.addType"))
        // typesNeedName comes from state; this editor only shows the banner.
        if (state.typesNeedName) ErrorBanner(stringResource(R.string.ot_keep_at_least_one_named_type))
        state.typesError?.let { ErrorBanner(it) }
        // onSaved defaults to IgnoreSavedTypes and travels with placeId into the save action.
        PrimaryButton(stringResource(R.string.ot_save), SaveOrderTypesAction(settings, placeId, onSaved), Modifier.testTag("settings.saveTypes"), loading = state.typesSaving)
    }
}

/** Pair codes for new devices, and the shop's devices: rename or revoke each. */
@Composable
internal fun DevicesCard(settings: SettingsViewModel, state: SettingsUiState, placeId: String, vatOn: Boolean) {
    SectionCard(stringResource(R.string.ot_devices), icon = AlokeIcon.Tools, subtitle = if (vatOn) stringResource(R.string.ot_every_device_signs_with_its_own_certificate) else null) {
        // A minted code shows above the button, with its entry hint, until state clears
        // mintedCode.
        state.mintedCode?.let {
            Text(it, Modifier.testTag("settings.pairCode"), color = Palette.ink, style = PosType.titleM)
            Text(stringResource(R.string.ot_enter_this_code_on_the_new_device_within_ten), color = Palette.muted, style = PosType.smallM)
        }
        PrimaryButton(stringResource(R.string.ot_new_pairing_code), { settings.mintPairCode(placeId) }, Modifier.testTag("settings.mintCode"), loading = state.mintBusy)
        // Each device, revoked or not, gets a row.
        state.devices.forEach { d -> DeviceRow(settings, d, placeId) }
    }
}

/** One device: its name (editable), code and state, and revoke. Each change reloads the list. */
@Composable
private fun DeviceRow(settings: SettingsViewModel, d: Device, placeId: String) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The edit buffer resets when the device's id or stored name changes, e.g. after a reload
    // brings back a new name.
    var name by remember(d.id, d.name) { mutableStateOf(d.name) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Local guard for device calls: a second call while busy is dropped. It shadows Kotlin's
    // standard run inside this composable, so the buttons' run blocks come here.
    fun run(call: suspend (PosRepository) -> ApiResult<*>) {
        if (busy.value) return
        busy.value = true
        scope.launch {
            val r = call(PosRepository.get(ctx))
            // busy clears before the result is read. A success sets error to null and reloads the
            // device list; an error keeps the list and shows the message.
            busy.value = false
            error.value = (r as? ApiResult.Error)?.message
            if (r is ApiResult.Success) settings.loadDevices(placeId)
        }
    }
    Column(Modifier.testTag("settings.device.${d.id}"), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The header line joins the code and, when revoked, the revoked word, with " · " between;
        // listOfNotNull drops any null part.
        Text(listOfNotNull(d.code, if (d.revoked) stringResource(R.string.ot_revoked) else null).joinToString(" · "), color = Palette.muted, style = PosType.smallM)
        // Revoked devices lose the name field and both buttons; only the name shows, muted.
        if (!d.revoked) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                LoyaltyTextField(name, { name = it }, Modifier.weight(1f), singleLine = true, label = { Text(stringResource(R.string.pair_name_label)) })
                // Save needs a non-blank name that differs from the stored one after trimming,
                // e.g. " Till 1 " against "Till 1" stays disabled.
                SecondaryButton(stringResource(R.string.ot_save), { run { it.pos.patchDevice(d.id, DevicePatch(name = name.trim())) } }, enabled = name.isNotBlank() && name.trim() != d.name && !busy.value)
                SecondaryButton(stringResource(R.string.pair_unpair), { run { it.pos.revokeDevice(d.id) } }, enabled = !busy.value, tone = ButtonTone.Danger)
            }
        } else Text(d.name, color = Palette.muted, style = PosType.bodyM)
        error.value?.let { ErrorBanner(it) }
    }
}

/** Make this till the shop's shared device (staff sign in on it with their PIN). */
@Composable
internal fun SharedDeviceCard(place: TillPlace) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val confirm = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Resolved here because stringResource needs composition, and the coroutine in
    // chooseSharedDevice can't call it.
    val couldNot = stringResource(R.string.stn_could_not_reach)
    SectionCard(stringResource(R.string.shared_device_title), icon = AlokeIcon.Members, subtitle = stringResource(R.string.shared_device_note)) {
        // Two steps: the choose button shows until confirm turns true, then the confirm button
        // replaces it.
        if (!confirm.value) SecondaryButton(stringResource(R.string.shared_device_choose), AskSharedDeviceConfirm(confirm), enabled = !busy.value)
        else PrimaryButton(stringResource(R.string.shared_device_confirm), ChooseSharedDeviceAction(ctx, place, scope, busy, error, couldNot), loading = busy.value)
        error.value?.let { ErrorBanner(it) }
    }
}

/** Ask the server to make (or stop making) this till the place's shared device. */
internal fun chooseSharedDevice(
    ctx: Context, place: TillPlace, scope: CoroutineScope, busy: MutableState<Boolean>,
    error: MutableState<String?>, couldNot: String, chosen: Boolean,
) {
    // A second tap while a request runs is dropped.
    if (busy.value) return
    val repo = PosRepository.get(ctx)
    val id = repo.device.deviceId
    val bearer = repo.tokenStore.token
    // Without a device id or a token, no request is made and the generic error shows.
    if (id == null || bearer == null) { error.value = couldNot; return }
    busy.value = true
    error.value = null
    // When choosing succeeds and chosen is true, the result of takeStationSeat replaces the first
    // result; unchoosing skips the seat.
    scope.launch {
        // repo.device.code falls back to the device id in both calls.
        val r = StationApi(Constants.POS_BASE, "pos").chooseThisDevice(place.placeId, "pos", id, chosen, repo.device.code ?: id, bearer)
            .let { if (it is StationResult.Ok && chosen) takeStationSeat(repo, place.placeId, repo.device.code ?: id, bearer) else it }
        // busy clears before the error is set. Ok clears any message, and a refusal with a blank
        // detail shows the generic text.
        busy.value = false
        error.value = when (r) {
            is StationResult.Ok -> null
            is StationResult.Refused -> r.detail.ifBlank { couldNot }
            is StationResult.Failed -> r.message
        }
    }
}

/** Counter or waiter mode for this till. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TillModeCard() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // mode follows the TillModes flow, so a change made by chooseTillMode reselects the chip.
    val mode = TillModes.mode.collectAsState()
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // The chooser is rebuilt on each composition with the current states.
    val pick = TillModeChooser(ctx, scope, mode, busy, error)
    SectionCard(stringResource(R.string.wm_mode), icon = AlokeIcon.Register) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Chip(stringResource(R.string.wm_cashier), selected = mode.value == TillModes.CASHIER, onClick = { pick(TillModes.CASHIER) })
            Chip(stringResource(R.string.wm_waiter), selected = mode.value == TillModes.WAITER, onClick = { pick(TillModes.WAITER) })
        }
        error.value?.let { ErrorBanner(it) }
    }
}

/** Record the till's mode on its device row, then on the till. */
internal fun chooseTillMode(ctx: Context, scope: CoroutineScope, mode: State<String>, busy: MutableState<Boolean>, error: MutableState<String?>, value: String) {
    // Picking the current mode, or tapping while busy, does nothing.
    if (busy.value || value == mode.value) return
    val repo = PosRepository.get(ctx)
    // With no device id it returns silently, without setting any error.
    val id = repo.device.deviceId ?: return
    busy.value = true
    error.value = null
    scope.launch {
        // The device row is patched first. Only on success are the local device mode and TillModes
        // updated, so a failure leaves the chips on the old mode.
        when (val r = repo.pos.patchDevice(id, DevicePatch(mode = value))) {
            is ApiResult.Success -> { repo.device.mode = value; TillModes.set(value) }
            is ApiResult.Error -> error.value = r.message
        }
        // busy clears after either branch.
        busy.value = false
    }
}

/** E-invoicing: seller identity and device onboarding, from the shop row. */
@Composable
internal fun ZatcaCard(state: SettingsUiState, registerState: RegisterUiState) {
    // With no shop row, the card shows only its title and subtitle.
    val shop = state.shopRow
    SectionCard(stringResource(R.string.ot_zatca), icon = AlokeIcon.Vat, subtitle = stringResource(R.string.ot_the_seller_identity_and_device_onboarding_th)) {
        if (shop != null) {
            Text(stringResource(if (shop.sellerComplete) R.string.ot_seller_identity_complete else R.string.ot_seller_identity_incomplete), color = Palette.ink, style = PosType.bodyM)
            Text(stringResource(R.string.ot_devices_onboarded, shop.devicesOnboarded), color = Palette.ink, style = PosType.bodyM)
            // The environment line is shopRow.zatcaEnv as given, after a colon.
            Text(stringResource(R.string.ot_environment) + ": " + shop.zatcaEnv, color = Palette.muted, style = PosType.smallM)
        }
    }
}

/** Not VAT-registered: how close the shop is to the threshold, and the number missing. */
@Composable
internal fun VatRegisterSection(tax: TaxView, vat: VatStatus?) {
    SectionCard(stringResource(R.string.st_vat_registered), icon = AlokeIcon.Vat, subtitle = stringResource(R.string.st_sell_without_tax_note)) {
        // The missing-number banner depends only on tax, so it can show even when vat is null.
        if (tax.missingNumber) ErrorBanner(stringResource(R.string.st_vat_number_missing_body))
        if (vat != null) {
            // The status word comes first, then the rolling 12-month total over the mandatory
            // threshold, e.g. 300000 and 375000 read "… · 300000 / 375000".
            Text(
                stringResource(if (vat.shouldWarn) R.string.st_vat_near else R.string.st_vat_out) + " · " + vat.rolling12m + " / " + vat.mandatoryThreshold,
                color = if (vat.shouldWarn) Palette.danger else Palette.ink, style = PosType.bodyM,
            )
            // The voluntary note shows only under the same non-null vat.
            if (vat.voluntaryPullsIntoPhase2) Text(stringResource(R.string.st_vat_voluntary_pulls), color = Palette.muted, style = PosType.smallM)
        }
    }
}
