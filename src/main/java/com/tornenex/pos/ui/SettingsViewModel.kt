package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.KitchenSizes
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.ShopSettingsPatch
import com.tornenex.pos.data.TillLink
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.util.PaperParts
import com.tornenex.pos.util.Printer
import com.tornenex.pos.util.TicketRules
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The settings screen: pairing, the LAN receipt and kitchen printers, the
 * drawer kick, and the shop's till rules, order types and print options.
 * The device's own printer settings are kept on the till and mirrored to
 * the cloud; the shop's settings are read from and written to the server.
 */
class SettingsViewModel(app: Application, internal val repo: PosRepository) : AndroidViewModel(app) {

    internal val _state = MutableStateFlow(SettingsUiState())
    val state: StateFlow<SettingsUiState> = _state.asStateFlow()

    init {
        // React to every account switch after the current one.
        viewModelScope.launch {
            // drop(1) skips the generation already in effect when this starts, so only later
            // account switches reach the closure.
            AccountScope.generation.drop(1).collect(SettingsReset(this@SettingsViewModel))
        }
    }

    /** Save the till's default payment method. */
    fun setDefaultPayment(placeId: String, key: String?) {
        // A second tap while saving is ignored.
        if (_state.value.savingDefaultPayment) return
        _state.update { it.copy(savingDefaultPayment = true, error = null) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.putDefaultPaymentMethod(placeId, key)) {
                is ApiResult.Success -> _state.update { it.copy(savingDefaultPayment = false) }
                is ApiResult.Error -> _state.update { it.copy(savingDefaultPayment = false, error = r.message) }
            }
        }
    }

    /** The shop-side till rules — pure entry, no I/O. */
    fun onShopServiceChange(v: String) = _state.update { it.copy(shopServiceText = v, shopError = null) }
    fun onShopRoundingChange(v: String) = _state.update { it.copy(shopRoundingText = v, shopError = null) }
    fun onShopFooterChange(v: String) = _state.update { it.copy(shopFooter = v, shopError = null) }
    fun onShopTipsChange(v: Boolean) = _state.update { it.copy(shopTips = v) }
    /** The quick-purchase receipt gate, and its running allowance (blank = no ceiling). */
    fun onQpRequiredChange(v: Boolean) = _state.update { it.copy(qpRequired = v, qpError = null) }
    fun onQpLimitChange(v: String) = _state.update { it.copy(qpLimitText = v, qpError = null) }

    /** Save the quick-purchase rules once the allowance reads as an amount. */
    fun saveQuickPurchaseRules(placeId: String) {
        val s = _state.value
        // Nothing is sent while a save is running, before the shop is read, or while the allowance
        // is not a readable amount. A blank allowance passes.
        if (s.qpSaving || !s.shopLoaded || !readableAmount(s.qpLimitText)) return
        // Clearing qpSavedTick hides the earlier "saved" mark until this save succeeds.
        _state.update { it.copy(qpSaving = true, qpSavedTick = 0L, qpError = null) }
        viewModelScope.launchForAccount(QuickPurchaseRulesSaver(s, this, placeId))
    }

    /** A blank allowance reads as no ceiling; anything else must parse as an amount. */
    fun qpLimitReadable(s: SettingsUiState): Boolean = readableAmount(s.qpLimitText)

    fun onShopNegativeStockChange(v: Boolean) = _state.update { it.copy(shopNegativeStock = v) }
    fun onShopZCashDetailChange(v: Boolean) = _state.update { it.copy(shopZCashDetail = v) }

    /** Whether kitchen tickets are on. */
    fun onShopKitchenChange(v: Boolean) = _state.update { it.copy(shopKitchen = v, kitchenError = null) }

    /** Whether the website's orders print here on their own. */
    fun onShopPrintOnlineReceiptChange(v: Boolean) = _state.update { it.copy(shopPrintOnlineReceipt = v) }
    fun onShopPrintOnlineKotChange(v: Boolean) = _state.update { it.copy(shopPrintOnlineKot = v) }

    /** The kitchen ticket's own language. */
    fun onKitchenPrintLangChange(v: String) = _state.update { it.copy(kitchenPrintLang = com.tornenex.pos.util.PrintLang.cleanKitchen(v), kitchenError = null) }
    fun onKitchenPrintSingleChange(v: Boolean) = _state.update { it.copy(kitchenPrintSingle = v, kitchenError = null) }
    fun onKitchenPrintCompactChange(v: Boolean) = _state.update { it.copy(kitchenPrintCompact = v, kitchenError = null) }

    /** Flip one part of the kitchen ticket; nothing changes while the parts are unknown (null). */
    fun onKitchenPartChange(key: String, shown: Boolean) = _state.update { s ->
        if (s.kitchenHide == null) s else s.copy(kitchenHide = PaperParts.flip(s.kitchenHide, key, shown), kitchenError = null)
    }

    /** Flip one part of the receipt header; nothing changes while the parts are unknown (null). */
    fun onHeaderPartChange(key: String, shown: Boolean) = _state.update { s ->
        if (s.headerHide == null) s else s.copy(headerHide = PaperParts.flip(s.headerHide, key, shown))
    }

    fun onKitchenPrintSizeChange(v: String) = _state.update { s ->
        s.copy(kitchenPrintSize = KitchenSizes.clean(v, s.kitchenPrintSizes), kitchenError = null)
    }

    /** The receipt's own print language. */
    fun onReceiptPrintLangChange(v: String) = _state.update { it.copy(receiptPrintLang = com.tornenex.pos.util.PrintLang.cleanReceipt(v), printFault = null) }

    /** Ask the server which screens this shop has, and count the paired kitchen ones. */
    fun loadKitchenScreens(placeId: String) {
        _state.update { it.copy(kitchenScreensProbe = ScreenProbe.CHECKING) }
        viewModelScope.launchForAccount {
            when (val r = repo.loyalty.displays(placeId)) {
                is ApiResult.Success -> {
                    val live = r.data.count { it.paired && it.role == "kitchen" }
                    // me is null when this till is not paired to the place. CustomerScreen.of then
                    // gets no till to match.
                    val me = if (repo.device.pairedFor(placeId)) repo.device.deviceId else null
                    _state.update {
                        it.copy(
                            kitchenScreens = live,
                            customerScreens = r.data,
                            customerScreen = com.tornenex.pos.util.CustomerScreen.of(r.data, me),
                            kitchenScreensProbe = ScreenProbe.KNOWN,
                        )
                    }
                }
                // A failed fetch leaves the count unknown.
                is ApiResult.Error -> _state.update { it.copy(kitchenScreensProbe = ScreenProbe.UNKNOWN, customerScreen = com.tornenex.pos.util.CustomerScreen.Unknown) }
            }
        }
    }

    /** Tie a kitchen screen to this till, then reload the list and refresh the till link. */
    fun tieScreenToThisTill(placeId: String, kioskId: String) {
        // Only a till paired to this place may tie a screen. The "" below is reached only if a
        // paired till has no device id.
        if (!repo.device.pairedFor(placeId)) return
        val me = repo.device.deviceId ?: ""
        // One tie at a time; tyingScreen holds the kiosk being tied.
        if (_state.value.tyingScreen != null) return
        _state.update { it.copy(tyingScreen = kioskId, tieError = null) }
        viewModelScope.launchForAccount {
            when (val r = repo.loyalty.tieScreenToTill(kioskId, me)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(tyingScreen = null) }
                    // The list is reloaded and the till link refreshed only after a successful
                    // tie.
                    loadKitchenScreens(placeId)
                    TillLink.refresh()
                }
                is ApiResult.Error -> _state.update { it.copy(tyingScreen = null, tieError = r.message) }
            }
        }
    }

    /** This till's device id when it is paired to the place, else empty. */
    fun tillIdFor(placeId: String): String = if (repo.device.pairedFor(placeId)) repo.device.deviceId ?: "" else ""

    /** Save just the kitchen tickets — on/off and the rest of the slip. */
    fun saveKitchen(placeId: String) {
        val s = _state.value
        if (s.kitchenSaving || !s.shopLoaded) return
        // The printer fields save on the till first.
        persistPrinter()
        // The snapshot s taken above still holds the values this patch sends.
        _state.update { it.copy(kitchenSaving = true, kitchenSavedTick = 0L, kitchenError = null) }
        viewModelScope.launchForAccount {
            val patch = ShopSettingsPatch(
                kitchenEnabled = s.shopKitchen,
                kitchenPrintLang = s.kitchenPrintLang,
                kitchenPrintSingle = s.kitchenPrintSingle,
                kitchenPrintCompact = s.kitchenPrintCompact,
                kitchenPrintHide = PaperParts.clean(s.kitchenHide, PaperParts.KITCHEN),
                kitchenPrintSize = s.kitchenPrintSize,
            )
            when (val r = repo.pos.updateShopSettings(placeId, patch)) {
                is ApiResult.Success -> _state.update {
                    it.copy(
                        shopKitchen = r.data.kitchenEnabled,
                        kitchenPrintLang = com.tornenex.pos.util.PrintLang.cleanKitchen(r.data.kitchenPrintLang),
                        kitchenPrintSingle = r.data.kitchenPrintSingle,
                        kitchenPrintCompact = r.data.kitchenPrintCompact,
                        kitchenHide = r.data.kitchenPrintHide?.toSet(),
                        kitchenPrintSize = KitchenSizes.clean(r.data.kitchenPrintSize, KitchenSizes.of(r.data)),
                        kitchenPrintSizes = KitchenSizes.of(r.data),
                        kitchenSaving = false,
                        kitchenSavedTick = System.currentTimeMillis(),
                    )
                }
                is ApiResult.Error -> _state.update { it.copy(kitchenSaving = false, kitchenError = r.message) }
            }
        }
    }

    /** The VAT status — a question the server answers, not this till. */
    fun loadVatStatus(placeId: String) {
        viewModelScope.launchForAccount {
            val r = repo.pos.vatStatus(placeId)
            // A failed read keeps the last known VAT status.
            if (r is ApiResult.Success) _state.update { it.copy(vat = r.data) }
        }
    }

    /** Whether the typed service and rounding amounts are readable. */
    fun shopChangesAreReadable(s: SettingsUiState): Boolean =
        readableAmount(s.shopServiceText) && readableAmount(s.shopRoundingText)

    /** A blank field is readable; anything else must parse as an amount. */
    private fun readableAmount(raw: String): Boolean = raw.isBlank() || TicketRules.parsedAmount(raw) != null

    /** A blank or unreadable field counts as zero. */
    internal fun amount(raw: String): Double = if (raw.isBlank()) 0.0 else TicketRules.parsedAmount(raw) ?: 0.0

    /** Save the shop's till rules; a blank amount goes up as zero. */
    fun saveShopSettings(placeId: String) {
        val s = _state.value
        if (s.shopSaving || !s.shopLoaded || !shopChangesAreReadable(s)) return
        _state.update { it.copy(shopSaving = true, shopSavedTick = 0L, shopError = null) }
        viewModelScope.launchForAccount {
            // The patch is built from the snapshot taken before launch, so edits typed while the
            // request runs are not part of this save.
            val patch = ShopSettingsPatch(
                serviceChargePct = String.format(java.util.Locale.US, "%.2f", amount(s.shopServiceText)),
                cashRoundingTo = String.format(java.util.Locale.US, "%.2f", amount(s.shopRoundingText)),
                receiptFooterAr = s.shopFooter,
                tipsEnabled = s.shopTips,
                allowNegativeStock = s.shopNegativeStock,
                kitchenEnabled = s.shopKitchen,
                autoPrintOnlineReceipt = s.shopPrintOnlineReceipt,
                autoPrintOnlineKot = s.shopPrintOnlineKot,
                kitchenPrintLang = s.kitchenPrintLang,
                kitchenPrintSingle = s.kitchenPrintSingle,
                kitchenPrintCompact = s.kitchenPrintCompact,
                receiptHeaderHide = PaperParts.clean(s.headerHide, PaperParts.HEADER),
                kitchenPrintHide = PaperParts.clean(s.kitchenHide, PaperParts.KITCHEN),
                kitchenPrintSize = s.kitchenPrintSize,
                receiptPrintLang = s.receiptPrintLang,
                zCashDetail = s.shopZCashDetail,
            )
            when (val r = repo.pos.updateShopSettings(placeId, patch)) {
                is ApiResult.Success -> _state.update { adoptShop(it, r.data).copy(shopSaving = false, shopSavedTick = System.currentTimeMillis()) }
                is ApiResult.Error -> _state.update { it.copy(shopSaving = false, shopError = r.message) }
            }
        }
    }

    /**
     * Read the shop's till rules so the fields start as the truth and an
     * untouched save never writes over them. While [SettingsUiState.shopSaving]
     * the read is partial: only the tax and the shop row, never the fields
     * already being typed.
     */
    fun loadShop(placeId: String) {
        _state.update { it.copy(shopLoading = true) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.shop(placeId)) {
                is ApiResult.Success -> _state.update { s ->
                    val adopted = if (s.shopSaving) s.copy(shopTax = r.data.tax, shopRow = r.data)
                    else adoptShop(s, r.data)
                    // shopLoaded flips true only here, after a successful read. Every save checks
                    // it, so a save can never send the defaults of an unread form over the shop's
                    // real settings.
                    adopted.copy(shopLoading = false, shopLoaded = true, error = null)
                }
                is ApiResult.Error -> _state.update { it.copy(shopLoading = false, error = r.message) }
            }
        }
    }

    /** Adopt a full shop row into the fields. */
    private fun adoptShop(s: SettingsUiState, shop: com.tornenex.pos.data.Shop): SettingsUiState {
        val next = s.copy(
            // Zero reads as a blank field: there is no service charge by
            // default, not one that happens to be 0.00.
            shopServiceText = if (shop.serviceChargePct == 0.0) "" else shop.serviceChargePct.trimZeros(),
            shopRoundingText = if (shop.cashRoundingTo == 0.0) "" else shop.cashRoundingTo.trimZeros(),
            shopFooter = shop.receiptFooterAr,
            shopTips = shop.tipsEnabled,
            shopNegativeStock = shop.allowNegativeStock,
            shopZCashDetail = shop.zCashDetail,
            qpRequired = shop.quickPurchaseReceipt == "required",
            qpLimitText = shop.quickPurchaseLimit?.trimZeros() ?: "",
            shopKitchen = shop.kitchenEnabled,
            shopPrintOnlineReceipt = shop.autoPrintOnlineReceipt,
            shopPrintOnlineKot = shop.autoPrintOnlineKot,
            kitchenPrintLang = com.tornenex.pos.util.PrintLang.cleanKitchen(shop.kitchenPrintLang),
            kitchenPrintSingle = shop.kitchenPrintSingle,
            kitchenPrintCompact = shop.kitchenPrintCompact,
            headerHide = shop.receiptHeaderHide?.toSet(),
            kitchenHide = shop.kitchenPrintHide?.toSet(),
            kitchenPrintSizes = KitchenSizes.of(shop),
            kitchenPrintSize = KitchenSizes.clean(shop.kitchenPrintSize, KitchenSizes.of(shop)),
            receiptPrintLang = com.tornenex.pos.util.PrintLang.cleanReceipt(shop.receiptPrintLang),
            shopVatRegistered = shop.vatRegistered,
            shopTax = shop.tax,
            shopRow = shop,
            orderTypes = shop.orderTypes.sortedWith(AdoptedTypesBySort()),
        )
        // Note the shop's tax mode and inventory mode for the rest of the app.
        com.tornenex.pos.data.TaxStates.note(shop.placeId, shop.tax)
        com.tornenex.pos.data.InventoryModes.note(shop.placeId, shop.inventory)
        // Let the device know which kitchen stations the shop has.
        repo.device.noteKitchenStations(shop)
        return next
    }

    /**
     * A whole number drops its decimals and anything else keeps Double.toString, so 15.0 becomes
     * "15" and 2.5 stays "2.5".
     */
    internal fun Double.trimZeros(): String = if (this == toLong().toDouble()) toLong().toString() else toString()

    fun load() {
        _state.update { s ->
            s.copy(
                printerHost = repo.device.printerHost.orEmpty(),
                printerPortText = repo.device.printerPort.toString(),
                printerWidth = repo.device.printerWidthMm,
                drawerKick = repo.device.drawerKick,
                offlineSales = repo.device.offlineSales,
                kitchenHost = repo.device.kitchenHost.orEmpty(),
                kitchenPortText = repo.device.kitchenPort.toString(),
                kitchenWidth = repo.device.kitchenWidthMm,
                error = null,
            )
        }
    }

    fun onHostChange(v: String) = _state.update { it.copy(printerHost = v, printNotice = null) }
    fun onPortChange(v: String) = _state.update { it.copy(printerPortText = v, printNotice = null) }
    fun onWidthChange(v: Int) = _state.update { it.copy(printerWidth = v, printNotice = null) }
    fun onKickChange(v: Boolean) = _state.update { it.copy(drawerKick = v, printNotice = null) }

    /** Whether this till keeps selling when the connection drops; stored on this device. */
    fun onOfflineSalesChange(v: Boolean) {
        // This is written to the device at once; no save is needed.
        repo.device.offlineSales = v
        _state.update { it.copy(offlineSales = v) }
    }

    /**
     * Editing a kitchen printer field clears the kitchen "saved" mark.
     */
    fun onKitchenHostChange(v: String) = _state.update { it.copy(kitchenHost = v, kitchenSavedTick = 0L) }
    fun onKitchenPortChange(v: String) = _state.update { it.copy(kitchenPortText = v, kitchenSavedTick = 0L) }
    fun onKitchenWidthChange(v: Int) = _state.update { it.copy(kitchenWidth = v, kitchenSavedTick = 0L) }

    /** Enter the editor with the shop's own rows; cancel simply leaves. */
    fun editTypes(types: List<com.tornenex.pos.data.OrderType>) =
        _state.update { it.copy(orderTypes = types.sortedWith(EditedTypesBySort()), typesEditing = true, typesError = null, typesNeedName = false) }

    /** Re-seed the editor from the shop as loaded — a cancelled edit must not keep its scribble. */
    fun closeTypes() = _state.update { it.copy(typesEditing = false, typesError = null, typesNeedName = false, orderTypes = it.shopRow?.orderTypes?.sortedWith(RestoredTypesBySort()) ?: it.orderTypes) }

    fun addType(name: String) = _state.update {
        it.copy(orderTypes = com.tornenex.pos.ui.shell.ShellRules.addType(it.orderTypes, name), typesNeedName = false)
    }
    fun renameType(index: Int, name: String) = _state.update {
        it.copy(orderTypes = it.orderTypes.mapIndexed { i, t -> if (i == index) t.copy(name = name) else t }, typesNeedName = false)
    }
    fun setTypeService(index: Int, on: Boolean) = _state.update {
        it.copy(orderTypes = it.orderTypes.mapIndexed { i, t -> if (i == index) t.copy(service = on) else t })
    }
    fun setTypeActive(index: Int, on: Boolean) = _state.update {
        it.copy(orderTypes = it.orderTypes.mapIndexed { i, t -> if (i == index) t.copy(active = on) else t })
    }

    /**
     * Save the shop's order types. The acting till adopts the server's
     * row, so a rename reaches its own tabs without a sync round trip.
     */
    fun saveTypes(placeId: String, onSaved: (List<com.tornenex.pos.data.OrderType>) -> Unit = IgnoreSavedTypes) {
        if (_state.value.typesSaving) return
        // Only named types are sent.
        val clean = com.tornenex.pos.ui.shell.ShellRules.namedTypes(_state.value.orderTypes)
        // An empty named list sends nothing and only sets typesEmpty.
        if (clean.isEmpty()) {
            _state.update { it.copy(typesNeedName = true, typesError = null) }
            return
        }
        _state.update { it.copy(typesSaving = true, typesError = null, typesNeedName = false) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.putOrderTypes(placeId, clean)) {
                is ApiResult.Success -> {
                    // adoptShop replaces orderTypes with the server's, sorted, and also re-notes
                    // tax, inventory and kitchen stations.
                    _state.update { adoptShop(it, r.data).copy(typesEditing = false, typesSaving = false, savedTick = System.currentTimeMillis()) }
                    // The caller gets the server's types only on success.
                    onSaved(r.data.orderTypes)
                }
                is ApiResult.Error -> _state.update { it.copy(typesSaving = false, typesError = r.message) }
            }
        }
    }

    private fun persistPrinter() {
        val s = _state.value
        // A blank host is stored as null, not as an empty string.
        repo.device.printerHost = s.printerHost.trim().ifBlank { null }
        // The port text goes through ShellRules.port before it is stored.
        repo.device.printerPort = com.tornenex.pos.ui.shell.ShellRules.port(s.printerPortText)
        repo.device.printerWidthMm = s.printerWidth
        repo.device.drawerKick = s.drawerKick
        repo.device.kitchenHost = s.kitchenHost.trim().ifBlank { null }
        repo.device.kitchenPort = com.tornenex.pos.ui.shell.ShellRules.port(s.kitchenPortText)
        repo.device.kitchenWidthMm = s.kitchenWidth
        // The cloud keeps a copy of the same settings; best effort.
        syncPrinterToServer()
    }

    /**
     * Mirror the device's printer settings to the device row on the cloud.
     * Silent on failure: no network is a normal state for a till, not an
     * error worth interrupting the cashier with.
     */
    private fun syncPrinterToServer() {
        // Without a device id there is no device row to patch, so nothing is sent.
        val id = repo.device.deviceId ?: return
        val body = com.tornenex.pos.data.DevicePatch(
            printer = com.tornenex.pos.data.PrinterBody(
                host = repo.device.printerHost.orEmpty(),
                port = repo.device.printerPort,
                widthMm = repo.device.printerWidthMm,
                drawerKick = repo.device.drawerKick,
                kitchenHost = repo.device.kitchenHost.orEmpty(),
                kitchenPort = repo.device.kitchenPort,
                kitchenWidthMm = repo.device.kitchenWidthMm,
            ),
        )
        // The result is ignored on purpose; local settings are already written.
        viewModelScope.launchForAccount { repo.pos.patchDevice(id, body) }
    }

    fun savePrinter(placeId: String?) {
        persistPrinter()
        _state.update { it.copy(printNotice = PrintNotice.SAVED, printFault = null, printFaultText = null) }
        // The printer half is local; the receipt language and header parts
        // are the shop's, so they go to the server in the background.
        val s = _state.value
        // The snapshot is taken after the SAVED notice is set. The shop half goes up only when the
        // shop has been read and no earlier receipt save is still running. Otherwise only the
        // local printer half is saved.
        if (placeId != null && s.shopLoaded && !s.saving) {
            _state.update { it.copy(saving = true) }
            viewModelScope.launchForAccount {
                val patch = ShopSettingsPatch(
                    receiptPrintLang = s.receiptPrintLang,
                    receiptHeaderHide = PaperParts.clean(s.headerHide, PaperParts.HEADER),
                )
                when (val r = repo.pos.updateShopSettings(placeId, patch)) {
                    is ApiResult.Success -> _state.update {
                        it.copy(
                            saving = false,
                            savedTick = System.currentTimeMillis(),
                            receiptPrintLang = com.tornenex.pos.util.PrintLang.cleanReceipt(r.data.receiptPrintLang),
                            headerHide = r.data.receiptHeaderHide?.toSet(),
                        )
                    }
                    is ApiResult.Error -> _state.update { it.copy(saving = false, printNotice = null, printFault = PrintFault.SERVER, printFaultText = r.message) }
                }
            }
        }
    }

    /**
     * Render a test page on the server, write it to this till's printer,
     * and say which of the two went wrong.
     */
    fun testPrint() {
        // Saving first makes the test use the host and port just typed.
        persistPrinter()
        val id = repo.device.deviceId
        // These checks run before the printing guard, so a missing pairing or host is reported
        // even while a test is running.
        if (id == null) { _state.update { it.copy(printNotice = null, printFault = PrintFault.PAIR_FIRST) }; return }
        val host = repo.device.printerHost
        if (host.isNullOrBlank()) { _state.update { it.copy(printNotice = null, printFault = PrintFault.NO_PRINTER) }; return }
        if (_state.value.printing) return
        _state.update { it.copy(printNotice = null, printFault = null, printFaultText = null, printing = true) }
        viewModelScope.launchForAccount {
            // The test page is rendered at the device's stored paper width.
            val bytes = when (val r = repo.pos.printTestBytes(id, repo.device.printerWidthMm)) {
                is ApiResult.Success -> r.data
                // A server fault is not a printer fault — don't send the
                // cashier away to check a cable.
                is ApiResult.Error -> { _state.update { it.copy(printFault = PrintFault.SERVER, printFaultText = r.message, printing = false) }; return@launchForAccount }
            }
            when (val out = com.tornenex.pos.util.Printer.send(host, repo.device.printerPort, bytes)) {
                Printer.Outcome.Sent -> _state.update { it.copy(printNotice = PrintNotice.TEST_SENT, printing = false) }
                is Printer.Outcome.Failed -> _state.update { it.copy(printFault = PrintFault.PRINTER_FAILED, printing = false) }
            }
        }
    }

    /** Mint a pairing code for a new screen (KDS/display). */
    fun mintPairCode(placeId: String) {
        if (_state.value.mintBusy) return
        _state.update { it.copy(mintBusy = true, error = null) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.pairCode(placeId)) {
                is ApiResult.Success -> _state.update { it.copy(mintBusy = false, mintedCode = r.data.code) }
                is ApiResult.Error -> _state.update { it.copy(mintBusy = false, error = r.message) }
            }
        }
    }

    /** Load this shop's devices for the Devices panel. */
    fun loadDevices(placeId: String) {
        viewModelScope.launchForAccount {
            val r = repo.pos.devices(placeId)
            if (r is ApiResult.Success) _state.update { it.copy(devices = r.data) }
        }
    }

    val deviceCode: String?
        get() = repo.device.code

    val deviceId: String?
        get() = repo.device.deviceId

    val isPaired: Boolean
        get() = repo.device.isPaired

}
