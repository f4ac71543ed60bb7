/*
 * Keeps the whole register in one RegisterUiState flow that this class and the helper classes
 * beside it update, while the UI reads the read-only state. start loads the shop, mode, floor and
 * catalogue, offers a left-over journal entry, runs the pairing, signing and shift gates, and
 * starts the followers under one job. Ticket edits bump cartRevision and pass through syncSoon's
 * debounce to syncNow. syncNow journals the draft before the server write and marks it sent only
 * if no edit came in meanwhile. Refusals pass through handle, which can send the phase back to a
 * gate; offline sales are queued and drained once a minute.
 */
package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.DevicePatch
import com.tornenex.pos.data.TillModes
import com.tornenex.pos.ui.register.WaiterRules
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CashAnswers
import com.tornenex.pos.data.CashAsk
import com.tornenex.pos.data.CashCount
import com.tornenex.pos.data.GiftPickRequest
import com.tornenex.pos.data.ClaimRequest
import com.tornenex.pos.data.HoldRequest
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.JournalEntry
import com.tornenex.pos.data.JournalReplay
import com.tornenex.pos.data.KitchenTicket
import com.tornenex.pos.data.MemberAttach
import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.ModifierOption
import com.tornenex.pos.data.Order
import com.tornenex.pos.data.OrderDraft
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.PayMethodsStore
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption
import com.tornenex.pos.data.Shift
import com.tornenex.pos.data.SplitGroup
import com.tornenex.pos.data.TillLink
import com.tornenex.pos.data.TillLinkAnswer
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.data.apiJson
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.offline.OfflineCache
import com.tornenex.pos.offline.OfflineMemberIn
import com.tornenex.pos.offline.OfflineQueue
import com.tornenex.pos.offline.OfflineRules
import com.tornenex.pos.offline.OfflineSale
import com.tornenex.pos.offline.OfflineSync
import com.tornenex.pos.offline.TempPaper
import com.tornenex.pos.offline.TempPay
import com.tornenex.pos.offline.TempReceipt
import com.tornenex.pos.offline.TempSeller
import com.tornenex.pos.offline.TempVat
import com.tornenex.pos.offline.printTempRows
import com.tornenex.pos.push.PrintWake
import com.tornenex.pos.ui.register.ApprovalAsk
import com.tornenex.pos.ui.register.DiscountChoice
import com.tornenex.pos.ui.register.DiscountPolicy
import com.tornenex.pos.ui.register.DiscountRules
import com.tornenex.pos.ui.register.EarnRules
import com.tornenex.pos.ui.register.HeldRules
import com.tornenex.pos.ui.register.MenuFollow
import com.tornenex.pos.ui.register.TenderRules
import com.tornenex.pos.ui.register.TicketFate
import com.tornenex.pos.ui.register.arabic
import com.tornenex.pos.ui.register.printBytes
import com.tornenex.pos.ui.shift.PrintIssue
import com.tornenex.pos.ui.shift.ShiftDoors
import com.tornenex.pos.ui.shift.ShiftRules
import com.tornenex.pos.util.CustomerScreen
import com.tornenex.pos.util.DisplayScanSession
import com.tornenex.pos.util.FreeItems
import com.tornenex.pos.util.HeaderBranch
import com.tornenex.pos.util.PrearrivalCollectRules
import com.tornenex.pos.util.Printer
import com.tornenex.pos.util.Refusal
import com.tornenex.pos.util.RewardPick
import com.tornenex.pos.util.ScanRouter
import com.tornenex.pos.util.ShowKind
import com.tornenex.pos.util.TicketRules
import com.tornenex.pos.util.displayName
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject

/**
 * The register: the catalogue, the open ticket kept on the server (`PUT /orders/{id}`), payment
 * and issue, held orders, the shift and pairing gates, and the background followers (menu, print
 * queue, customer-screen link, offline drain). Classes of their own beside it, such as [SaleIssuer]
 * and [ShiftCloser], hold the longer coroutine bodies.
 */
class RegisterViewModel(app: Application, internal val repo: PosRepository) : AndroidViewModel(app) {
    /**
     * Internal so the helper classes in this package, such as OrderVoider and PaidLineUndo, write
     * the same state the UI reads.
     */
    internal val _state = MutableStateFlow(RegisterUiState())
    val state: StateFlow<RegisterUiState> = _state.asStateFlow()

    /** The pending debounced order sync; cancelled before a sync that must run now. */
    internal var syncJob: Job? = null

    /** Kitchen tickets sent for an order whose issue then failed, keyed by order id. */
    internal val firedKitchen = mutableMapOf<String, List<KitchenTicket>>()

    /** Loyalty earns that could not settle at issue, keyed by invoice id. */
    internal val pendingEarn = mutableMapOf<String, Map<String, String>>()

    /** The customer-screen show now running, and the countdown that forgets it. */
    internal var showId: String? = null
    internal var showClock: Job? = null

    /** A menu change arrived while the register could not follow it. */
    internal var menuRefreshOwed = false

    /** The cash answers (reason, approval code) collected for the next shift open or close. */
    internal var cashAnswers = CashAnswers()

    /** The shift act waiting on a cash answer, run again once it is given. */
    internal var pendingCash: (() -> Unit)? = null

    /**
     * Built on first use by ShiftDoorsFactory from this view model; lazy with one argument is
     * synchronized, so concurrent first uses build it once.
     */
    internal val shiftDoors: ShiftDoors by lazy(ShiftDoorsFactory(this))

    /**
     * The job all followers run under; start treats a non-null value as already following, so the
     * account-switch reset sets it back to null.
     */
    private var followers: Job? = null
    /**
     * Built on the first camera borrow and kept, with its doors bound to that borrow's place.
     */
    private var displayScan: DisplayScanSession? = null
    /**
     * The running borrow; a new borrow or a cancel stops it before anything else.
     */
    private var scanJob: Job? = null
    /**
     * Set by redeem, swapWithCode and undoPaid before they launch and cleared by endRewardAct in
     * their finally blocks, so a second tap while one runs does nothing.
     */
    private var rewardAct = false

    init {
        // An account switch drops the open ticket and every gate; the next place starts clean.
        viewModelScope.launch {
            // drop(1) skips the first value collected, so the register resets only on later
            // generations.
            AccountScope.generation.drop(1).collect {
                followers?.cancel()
                // With followers null, start passes its early return and loads the same place
                // again.
                followers = null
                // A whole new state, not a copy, so no field of the old account survives.
                _state.value = RegisterUiState()
            }
        }
    }

    // ── Place and gates ──

    /**
     * The register comes into view for [place]: load the shop and catalogue, pass the pairing and
     * shift gates, and start the followers. Calling it again for the same place does nothing.
     */
    fun start(place: TillPlace) {
        // Example: start called twice for place P keeps the running ticket; after an account
        // switch the same call reloads P.
        if (_state.value.place?.placeId == place.placeId && followers != null) return
        // A new state rather than a copy: the old place's ticket, gates and lists go, and the
        // ticket takes a fresh random order id.
        _state.update { RegisterUiState(place = place, orderId = newOrderId()) }
        viewModelScope.launchForAccount {
            // The shop is loaded before gate, which reads vatRegistered from the state this sets.
            loadShop(place.placeId)
            loadMode()
            // The floor, where the place has one, so the ticket offers its tables.
            (repo.pos.floor(place.placeId) as? ApiResult.Success)?.let { r -> _state.update { it.copy(floor = r.data) } }
            loadCatalog()
            // Only entries for this place count; the first one the plan returns becomes the resume
            // ask, and null means nothing to resume.
            val left = JournalReplay.plan(repo.journal.all().filter { it.placeId == place.placeId }, unsent = false)
            _state.update { it.copy(resumeAsk = left.firstOrNull()) }
            gate(place.placeId)
            loadHeld()
            loadCustomerScreen(place.placeId)
        }
        // Runs at once, without waiting for the loads in the coroutine above.
        startFollowers(place.placeId)
    }

    /** The till's mode as its device row on the server holds it; without an answer, the one kept on the till. */
    private suspend fun loadMode() {
        // Without a device id no call is made and r is null, so the mode kept on the till stands.
        val r = repo.device.deviceId?.let { repo.pos.deviceMode(it) }
        if (r is ApiResult.Success) repo.device.mode = r.data.mode
        // TillModes is set on every path, after the server's mode has replaced the kept one on
        // success.
        TillModes.set(repo.device.mode)
    }

    private suspend fun loadShop(placeId: String) {
        val ctx = getApplication<Application>()
        when (val r = repo.pos.bootstrap(placeId)) {
            is ApiResult.Success -> {
                // Each successful bootstrap refreshes the offline copy that the error branch falls
                // back on.
                OfflineCache.saveShop(ctx, placeId, r.data)
                repo.device.noteKitchenStations(r.data)
                _state.update { it.copy(shop = r.data, orderTypes = r.data.orderTypes, netDown = false) }
            }
            is ApiResult.Error -> {
                val cached = OfflineCache.shop(ctx, placeId)
                _state.update {
                    // Example: a 500 answer with a cached shop shows the cached shop with netDown
                    // false; only code -1 marks the network down. With no cache, shop is null and
                    // orderTypes empty.
                    it.copy(shop = cached, orderTypes = cached?.orderTypes.orEmpty(), netDown = r.code == -1)
                }
            }
        }
    }

    /**
     * Pairing first, then ZATCA signing for a VAT-registered shop, then the open shift; each gate
     * holds the phase until it is passed.
     */
    private suspend fun gate(placeId: String) {
        // Pairing comes first; an unpaired till stops here without checking signing or the shift.
        if (!repo.device.pairedFor(placeId)) {
            _state.update { it.copy(phase = RegisterPhase.NEEDS_PAIRING) }
            return
        }
        // A null shop counts as not VAT-registered and skips the signing check.
        if (_state.value.shop?.vatRegistered == true) {
            _state.update { it.copy(activateBusy = true, activateError = null, activateRefusal = null) }
            when (val r = repo.pos.branchZatca(placeId)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(deviceZatca = r.data, activateBusy = false, activateDone = true) }
                    // A shop that cannot issue stops at activation, before the shift is looked up.
                    if (!r.data.canIssue) {
                        _state.update { it.copy(phase = RegisterPhase.NEEDS_ACTIVATION) }
                        return
                    }
                }
                // Unreachable: the till goes on to the shift and sells as far as it can.
                is ApiResult.Error -> _state.update {
                    it.copy(activateBusy = false, activateError = r.message, activateRefusal = HeaderBranch.classify(r))
                }
            }
        }
        // adoptOpenShiftNow leaves NEEDS_PAIRING and NEEDS_ACTIVATION in place, so it only chooses
        // between READY and NEEDS_SHIFT.
        adoptOpenShiftNow(placeId)
    }

    /** The activation screen was left (done or skipped): on to the shift gate. */
    fun activationPassed() {
        val placeId = _state.value.place?.placeId ?: return
        // Moving off NEEDS_ACTIVATION first is what lets adoptOpenShiftNow set READY when a shift
        // is open.
        _state.update { it.copy(phase = RegisterPhase.NEEDS_SHIFT) }
        viewModelScope.launchForAccount { adoptOpenShiftNow(placeId) }
    }

    /** Whether a customer screen answers this till, from the place's displays. */
    private suspend fun loadCustomerScreen(placeId: String) {
        val r = repo.loyalty.displays(placeId)
        // A failed read leaves customerScreen as it was.
        if (r is ApiResult.Success) _state.update { it.copy(customerScreen = CustomerScreen.of(r.data, tillIdFor(placeId))) }
    }

    /** The till id this device shows under for [placeId]; blank when it is paired elsewhere. */
    fun tillIdFor(placeId: String): String = if (repo.device.pairedFor(placeId)) repo.device.deviceId ?: "" else ""

    /** Starts the menu follower, the print-queue relay, the offline drain and the screen link. */
    private fun startFollowers(placeId: String) {
        // Cancelling first keeps one set of followers; pairDevice calls this again so the screen
        // link starts with the new till id.
        followers?.cancel()
        followers = viewModelScope.launchForAccount {
            // Each follower is a child of the followers job, so one cancel stops them all.
            launch { MenuFollower(this@RegisterViewModel)(this) }
            launch { PrintLaneDrainer(this@RegisterViewModel, placeId)(this) }
            launch { PrintWakeRegistrar(this@RegisterViewModel)(this) }
            launch { OfflineDrainLoop(this@RegisterViewModel, placeId)(this) }
            val link = DisplayLinkFetcher(this@RegisterViewModel)
            // Each screen request is answered through DisplayLinkFetcher, with a null answer
            // becoming an empty TillLinkAnswer.
            TillLink.start(getApplication(), placeId, tillIdFor(placeId)) { link(it) ?: TillLinkAnswer() }
        }
    }

    // ── Catalogue ──

    /** Loads the catalogue; when the server can't be reached the last cached one is shown. */
    fun loadCatalog() {
        // With no place there is no load and no loading flag.
        val placeId = _state.value.place?.placeId ?: return
        _state.update { it.copy(catalogLoading = true, catalogError = null) }
        viewModelScope.launchForAccount {
            val ctx = getApplication<Application>()
            when (val r = repo.pos.catalog(placeId)) {
                is ApiResult.Success -> {
                    OfflineCache.saveCatalog(ctx, placeId, r.data)
                    // A fresh catalogue settles any reload owed by menuChanged.
                    menuRefreshOwed = false
                    _state.update {
                        // The cart is passed through MenuFollow.follow against the new catalogue.
                        it.copy(
                            catalog = r.data, catalogLoading = false, fromCache = false,
                            cart = MenuFollow.follow(it.cart, r.data),
                        )
                    }
                }
                is ApiResult.Error -> {
                    val cached = OfflineCache.catalog(ctx, placeId)
                    _state.update {
                        // A catalogue already on screen is kept over the cached one; fromCache is
                        // true only when nothing was shown and a cache exists, as on a first load
                        // with no network and a saved catalogue.
                        it.copy(
                            catalog = it.catalog ?: cached, catalogLoading = false,
                            fromCache = it.catalog == null && cached != null,
                            catalogError = r.message, netDown = r.code == -1,
                        )
                    }
                }
            }
        }
    }

    fun setSection(section: String?) = _state.update { it.copy(section = section) }
    fun setQuery(query: String) = _state.update { it.copy(query = query) }

    /** The add-on groups offered with [product]. */
    fun groupsFor(product: Product): List<ModifierGroup> = _state.value.catalog?.groupsFor(product).orEmpty()

    /** The menu may be followed only while no payment, issue or split is under way. */
    internal fun mayFollowMenu(s: RegisterUiState): Boolean = MenuFollow.mayRefresh(s.paying, s.loading, s.splitting)

    /** A menu change: reload now if the register may follow it, otherwise owe the reload. */
    internal fun menuChanged() {
        // Example: a menu change during payment sets the flag and returns without reloading.
        if (!mayFollowMenu(_state.value)) {
            menuRefreshOwed = true
            return
        }
        menuRefreshOwed = false
        loadCatalog()
    }

    // ── Building the ticket ──

    /** A product tapped on the picker: products with options or add-ons open the option sheet. */
    fun tapProduct(product: Product) {
        // An unavailable product is ignored, without a message.
        if (!product.available) return
        // A product with sellable options or add-on groups goes through the option sheet; anything
        // else is added at once with no option.
        if (product.sellableOptions.isNotEmpty() || groupsFor(product).isNotEmpty()) {
            _state.update { it.copy(optionPicker = product) }
        } else {
            addLine(product, null)
        }
    }

    fun closeOptions() = _state.update { it.copy(optionPicker = null) }

    /**
     * Adds [qty] of [product] at [option] with the add-on [modifiers] picked ([names] to show,
     * [extra] their price). A line with the same product, option and add-ons, not yet sent to the
     * kitchen nor discounted, takes the quantity instead. [unitGross] overrides the menu price
     * (a weighed or priced barcode).
     */
    fun addLine(
        product: Product,
        option: ProductOption?,
        modifiers: List<String> = emptyList(),
        names: List<String> = emptyList(),
        extra: Double = 0.0,
        qty: Double = 1.0,
        unitGross: Double? = null,
    ) {
        // The first item after a finished sale starts the next one.
        if (_state.value.done != null || _state.value.tempDone != null) newSale()
        // Example: if FreeItems.unit gives 10 and the add-ons cost 2, the unit is 12; a free
        // product does not take the add-on price, and a null from FreeItems stays null.
        val unit = unitGross ?: FreeItems.unit(product.isFree, product.freeValue, product.displayPrice, option?.price)
            ?.plus(if (product.isFree) 0.0 else extra)
        _state.update { s ->
            val same = if (unitGross != null) -1 else s.cart.indexOfFirst {
                // Lines merge only on product, option and the same add-on id list in the same
                // order, and never into a line already sent or discounted.
                it.product.id == product.id && it.optionId == option?.id && it.modifiers == modifiers &&
                    !it.kitchenSent && !it.hasDiscount
            }
            val cart = if (same >= 0) {
                // Example: two taps of a plain item with qty 1 leave one line with qty 2.
                s.cart.mapIndexed { i, l -> if (i == same) l.copy(qty = l.qty + qty) else l }
            } else {
                // The same random id serves as key and line id for a new line.
                val id = UUID.randomUUID().toString()
                s.cart + CartLine(
                    key = id, lineId = id, product = product, option = option, qty = qty, unitGross = unit,
                    modifiers = modifiers, modifierNames = names, optionLabel = option?.displayName("ar"),
                )
            }
            // Adding closes the option sheet and clears the search text.
            s.copy(cart = cart, optionPicker = null, cartRevision = s.cartRevision + 1, query = "")
        }
        // Every cart change ends in syncSoon, which batches quick edits into one write.
        syncSoon()
    }

    /** Sets the quantity of the line [key]; zero or less removes it. */
    fun setQty(key: String, qty: Double) {
        // Zero or a negative quantity goes through removeLine, which also closes the line editor.
        if (qty <= 0.0) return removeLine(key)
        // To the gram, as a weighed line reads: 1.234 − 1 is 0.23399999999999999 as a Double.
        val q = Math.round(qty * 1000) / 1000.0
        _state.update { s ->
            s.copy(cart = s.cart.map { if (it.key == key) it.copy(qty = q) else it }, cartRevision = s.cartRevision + 1)
        }
        syncSoon()
    }

    fun removeLine(key: String) {
        _state.update { s ->
            s.copy(cart = s.cart.filterNot { it.key == key }, cartRevision = s.cartRevision + 1, lineEdit = null)
        }
        syncSoon()
    }

    fun openEdit(lineId: String) = _state.update { it.copy(lineEdit = lineId) }
    fun closeEdit() = _state.update { it.copy(lineEdit = null) }

    fun openNote(key: String) = _state.update { it.copy(noteFor = key) }
    fun closeNote() = _state.update { it.copy(noteFor = null) }

    /** Keeps the kitchen note [text] on the line [key]; a blank text clears it. */
    fun saveNote(key: String, text: String) {
        // Example: "  no onions " is kept as "no onions", and "   " clears the note.
        _state.update { s ->
            s.copy(
                cart = s.cart.map { if (it.key == key) it.copy(note = text.trim().ifEmpty { null }) else it },
                noteFor = null, cartRevision = s.cartRevision + 1,
            )
        }
        syncSoon()
    }

    /** The order type for this ticket, by key. */
    fun chooseOrderType(key: String?) {
        // A type change counts as an edit, so it bumps the revision and syncs.
        _state.update { it.copy(orderType = key, cartRevision = it.cartRevision + 1) }
        syncSoon()
    }

    /**
     * A scanned or typed code: loyalty tokens go to the member lane, anything else is looked up
     * as a product code and added to the ticket.
     */
    fun onScan(raw: String) {
        val placeId = _state.value.place?.placeId ?: return
        when (val lane = ScanRouter.route(raw)) {
            // A pre-order's collect code opens the collect sheet; any other loyalty code is a member's.
            is ScanRouter.Lane.Loyalty -> viewModelScope.launchForAccount {
                // The preview is asked only to tell a collect code from a member code; a failed
                // preview falls through to attachMember.
                val preview = repo.loyalty.redeemPreview(placeId, lane.token)
                if (preview is ApiResult.Success && PrearrivalCollectRules.isPrearrival(preview.data)) {
                    _state.update { it.copy(prearrivalToken = lane.token) }
                } else attachMember(token = lane.token)
            }
            is ScanRouter.Lane.Product -> viewModelScope.launchForAccount {
                // The last unknown-code notice is cleared before each product lookup.
                _state.update { it.copy(scanUnknown = false, scanDetail = null) }
                val local = _state.value.catalog?.products?.firstOrNull { p -> p.barcodes.any { it.barcode == lane.code } }
                // A barcode known to the loaded catalogue is added as a tap would be, with no
                // server call; an unavailable product is then ignored.
                if (local != null) return@launchForAccount tapProduct(local)
                // Example: an unknown code that the server answers with an embedded price of 15
                // and qty 1.5 gives a unit of 10; a qty of 0 drops the embedded price and the menu
                // price path applies.
                when (val r = repo.pos.scan(placeId, lane.code)) {
                    is ApiResult.Success -> addLine(
                        r.data.product, r.data.option, qty = r.data.qty,
                        unitGross = r.data.embeddedPrice?.takeIf { r.data.qty > 0 }?.let { it / r.data.qty },
                    )
                    is ApiResult.Error -> _state.update { it.copy(scanUnknown = true, scanDetail = lane.code) }
                }
            }
            ScanRouter.Lane.Empty -> Unit
        }
    }

    fun closePrearrival() = _state.update { it.copy(prearrivalToken = null) }

    fun openScan() = _state.update { it.copy(scanOpen = true, scanUnknown = false, scanDetail = null) }
    fun closeScan() = _state.update { it.copy(scanOpen = false) }

    // ── The order kept on the server ──

    private fun newOrderId(): String = UUID.randomUUID().toString()

    /** Marks the ticket changed and syncs it shortly, so quick taps go up as one write. */
    private fun syncSoon() {
        // Example: three edits 100 ms apart leave only the last pending job, which syncs 400 ms
        // after the last edit.
        syncJob?.cancel()
        syncJob = viewModelScope.launchForAccount {
            delay(SYNC_DEBOUNCE_MS)
            syncNow()
        }
    }

    /**
     * Writes the ticket to the server now and adopts the echo (totals, offers, VAT). With the
     * link down the ticket is marked unsynced, and a stale device seq is resynced and retried once.
     */
    internal suspend fun syncNow() {
        // The state is read once; the draft and revision come from this snapshot even if edits
        // arrive during the call.
        val s = _state.value
        val placeId = s.place?.placeId ?: return
        // An empty cart with no server order has nothing to send.
        if (s.cart.isEmpty() && s.order == null) return
        val revision = s.cartRevision
        _state.update { it.copy(syncing = true) }
        val draft = draftOf(s)
        // Kept before it is sent, so a till stopped mid-order can offer it again.
        val entry = JournalEntry(s.orderId, placeId, draft, System.currentTimeMillis())
        // The entry is written as unsent before the call.
        repo.journal.record(entry)
        var r = repo.pos.putOrder(placeId, s.orderId, draft)
        // Only a seq_regression refusal retries, once, after taking the server's seq from the
        // x-pos-seq header when it parses.
        if (r is ApiResult.Error && r.headers["x-pos-reason"] == "seq_regression") {
            r.headers["x-pos-seq"]?.toLongOrNull()?.let { repo.device.resyncSeq(it) }
            // The retry builds its draft again, so it asks nextSeq for another clientOrderId.
            r = repo.pos.putOrder(placeId, s.orderId, draftOf(s))
        }
        when (r) {
            is ApiResult.Success -> {
                // Example: revision 5 is sent and an edit makes it 6 before the answer; the entry
                // stays unsent and unsynced becomes true.
                if (_state.value.cartRevision == revision) repo.journal.record(entry.copy(sent = true))
                // The echoed order goes to the till link as a JSON object.
                TillLink.basket(apiJson.encodeToJsonElement(Order.serializer(), r.data) as JsonObject)
                _state.update {
                    it.copy(
                        order = r.data, syncedRevision = revision, syncing = false,
                        unsynced = it.cartRevision != revision, netDown = false, sellingBlocked = null, error = null,
                        // The server keeps the approval on the order: the code served this save alone.
                        approvalCode = it.approvalCode.takeIf { c -> c != draft.approvalCode },
                    )
                }
            }
            is ApiResult.Error -> {
                // A discount over the cashier's limit asks for a manager's code; the policy gives the manager's limits.
                val ask = r.headers[HeaderBranch.H_POS_REASON]?.takeIf { it in DiscountRules.ASKS }?.let { why ->
                    val p = s.discountPolicy ?: DiscountPolicy.FALLBACK
                    // The first flag is set for approval_code_wrong or approval_self; the limits
                    // come from the loaded policy or DiscountPolicy.FALLBACK.
                    ApprovalAsk(why == "approval_code_wrong" || why == "approval_self", r.message, p.approverMaxPct, p.approverMaxSar)
                }
                // No refusal is classified when the network is down (code -1).
                val refusal = if (r.code == -1) null else HeaderBranch.classify(r)
                // No message is shown while offline or while an approval is asked; the old error
                // then stays.
                val msg = if (r.code == -1 || ask != null) null else handle(r)
                _state.update {
                    it.copy(
                        syncing = false, unsynced = true, netDown = r.code == -1,
                        sellingBlocked = refusal?.takeIf { f -> f is Refusal.ShiftClosed || f is Refusal.NotOnTill },
                        error = msg ?: it.error, approvalAsk = ask ?: it.approvalAsk,
                    )
                }
            }
        }
    }

    /**
     * Each call asks repo.device.nextSeq for the clientOrderId; the kind falls back to dine_in
     * with a table and counter without one.
     */
    private fun draftOf(s: RegisterUiState): OrderDraft = OrderDraft(
        clientOrderId = repo.device.nextSeq(),
        kind = s.orderType ?: if (s.tableId != null) "dine_in" else "counter",
        serviceAt = null,
        lines = s.cart.map { it.toDraftLine() },
        tableId = s.tableId,
        note = s.kitchenNote,
        offline = null,
        docDiscountPct = s.docDiscountPct, docDiscountGross = s.docDiscountGross,
        docDiscountReason = s.docDiscountReason, docDiscountReasonKey = s.docDiscountReasonKey,
        approvalCode = s.approvalCode,
    )

    /** [kind] as a chosen order type: a kind that is none of the shop's types, as draftOf's default, is no type chosen. */
    private fun RegisterUiState.typeOf(kind: String): String? = kind.takeIf { k -> orderTypes.any { it.key == k } }

    /** Takes a server order as the open ticket: its id, lines, table and type (see [typeOf]). */
    internal fun adoptEcho(order: Order) {
        val catalog = _state.value.catalog
        // Only unvoided sale lines come back to the cart; a product missing from the catalogue is
        // rebuilt from the line's id, names and unit price.
        val cart = order.lines.filter { !it.voided && it.kind == "sale" }.map { l ->
            val product = catalog?.products?.firstOrNull { it.id == l.productId }
                ?: Product(id = l.productId.orEmpty(), nameAr = l.nameAr, nameEn = l.nameEn, priceGross = l.unitPriceGross)
            CartLine(
                key = l.id, lineId = l.id, product = product,
                option = product.options.firstOrNull { it.id == l.optionId }, qty = l.qty,
                unitGross = l.unitPriceGross, note = l.note, modifiers = l.modifiers.map { it.id },
                modifierNames = l.modifiers.map { it.displayName("ar") },
                discountPct = l.lineDiscountPct, discountGross = l.lineDiscountGross.takeIf { it > 0 },
                discountReason = l.discountReason, kitchenSent = l.kitchenStatus != null,
            )
        }
        // cartRevision and syncedRevision get the same new value, so the adopted ticket reads as
        // synced; a docDiscountGross of 0 or less becomes null.
        _state.update {
            it.copy(
                orderId = order.id, order = order, cart = cart, tableId = order.tableId,
                orderType = it.typeOf(order.kind), cartRevision = it.cartRevision + 1,
                syncedRevision = it.cartRevision + 1, unsynced = false, docDiscountPct = null,
                docDiscountGross = order.docDiscountGross.takeIf { g -> g > 0 }, docDiscountReason = order.docDiscountReason,
            )
        }
    }

    /**
     * The answer to the journal's left-over order: [keep] puts its lines back on the ticket under
     * its own id and sends it again; otherwise it is dropped from the journal.
     */
    fun answerResume(keep: Boolean) {
        // No ask means nothing to answer; the ask is cleared before either answer runs.
        val e = _state.value.resumeAsk ?: return
        _state.update { it.copy(resumeAsk = null) }
        // Declining only removes the journal entry; the current ticket is untouched.
        if (!keep) return repo.journal.forget(e.orderId)
        val catalog = _state.value.catalog
        // Voided lines and lines whose product is not in the loaded catalogue are dropped.
        val cart = e.draft.lines.filter { it.voided != true }.mapNotNull { l ->
            val p = catalog?.products?.firstOrNull { it.id == l.productId } ?: return@mapNotNull null
            val option = p.options.firstOrNull { it.id == l.optionId }
            val offered = groupsFor(p).flatMap { it.options }
            // The unit price is the draft's when it kept one, otherwise recomputed from the
            // catalogue price, the option and the picked add-ons.
            CartLine(
                key = l.id, lineId = l.id, product = p, option = option, qty = l.qty,
                unitGross = l.unitPriceGross ?: TicketRules.unitGross(
                    p.displayPrice, option?.price,
                    offered.filter { o -> o.id in l.modifiers }.sumOf { it.priceGross },
                ),
                note = l.note, modifiers = l.modifiers,
                modifierNames = offered.filter { o -> o.id in l.modifiers }.map { it.displayName("ar") },
                discountPct = l.lineDiscountPct, discountGross = l.lineDiscountGross,
                discountReason = l.discountReason, discountReasonKey = l.discountReasonKey,
            )
        }
        // order is null until the next echo, and the journal's own order id is kept so the resend
        // goes under that id.
        _state.update {
            it.copy(
                orderId = e.orderId, order = null, cart = cart, tableId = e.draft.tableId,
                kitchenNote = e.draft.note, orderType = it.typeOf(e.draft.kind), cartRevision = it.cartRevision + 1,
            )
        }
        syncSoon()
    }

    /** A fresh, empty ticket. */
    fun newSale() {
        // Cancelling the debounce keeps a pending sync of the old ticket from running.
        syncJob?.cancel()
        // Place, shop, catalogue, shift and phase stay; both revisions move to the same new value,
        // so the empty ticket reads as synced.
        _state.update {
            it.copy(
                orderId = newOrderId(), order = null, cart = emptyList(), tableId = null, typedTable = null, orderType = null, member = null, memberPhone = "", holdings = null,
                paying = false, payRows = emptyList(), tenderedText = "", referenceText = "", payPeople = 1,
                docDiscountPct = null, docDiscountGross = null, docDiscountReason = null, docDiscountReasonKey = null, approvalCode = null,
                offerCode = "", kitchenNote = null, done = null, tempDone = null, lineEdit = null,
                cartRevision = it.cartRevision + 1, syncedRevision = it.cartRevision + 1, unsynced = false,
                error = null,
            )
        }
        // The shop is read again, so the order types saved in Settings are offered on the new ticket.
        _state.value.place?.placeId?.let { viewModelScope.launchForAccount { loadShop(it) } }
    }

    // ── Hold, resume, void ──

    fun openHeld() {
        _state.update { it.copy(heldOpen = true) }
        refreshHeld()
    }

    fun closeHeld() = _state.update { it.copy(heldOpen = false, heldOpening = null) }

    /** Reloads the held orders of this place. */
    fun refreshHeld() {
        viewModelScope.launchForAccount { loadHeld() }
    }

    /** Asks the server for the held list again, dropping what the sheet shows meanwhile. */
    fun refreshFromServer() = _state.update { it.copy(held = emptyList()) }

    internal suspend fun loadHeld() {
        val placeId = _state.value.place?.placeId ?: return
        _state.update { it.copy(heldLoading = true) }
        // The held list comes from HeldRules.list; an error goes through handle.
        when (val r = repo.pos.orders(placeId)) {
            is ApiResult.Success -> _state.update { it.copy(held = HeldRules.list(r.data), heldLoading = false) }
            is ApiResult.Error -> _state.update { it.copy(heldLoading = false, error = handle(r)) }
        }
    }

    /** Puts the open ticket on hold under [label] and starts a fresh one. */
    fun hold(label: String? = null) {
        val s = _state.value
        // An empty cart is never held.
        if (s.cart.isEmpty()) return
        viewModelScope.launchForAccount {
            syncJob?.cancel()
            // The pending debounce is dropped and the ticket synced now, before the hold is asked.
            syncNow()
            // If that sync failed the hold is not asked, and the ticket stays as it is.
            if (_state.value.unsynced) return@launchForAccount
            // A blank or whitespace-only label is sent as null.
            when (val r = repo.pos.hold(s.orderId, label?.trim()?.ifEmpty { null })) {
                is ApiResult.Success -> {
                    // Success forgets the journal entry, starts a new ticket and reloads the held
                    // list, in that order.
                    repo.journal.forget(s.orderId)
                    newSale()
                    loadHeld()
                }
                is ApiResult.Error -> _state.update { it.copy(error = handle(r)) }
            }
        }
    }

    /** The outcome of opening a held order: [ok] and the id of the order now on the ticket. */
    data class HeldOpened(val ok: Boolean, val orderId: String)

    /**
     * Resumes the held [order] onto the ticket; a non-empty ticket without a table is held first.
     * [done] hears whether it worked.
     */
    fun openHeldOrder(order: Order, done: (HeldOpened) -> Unit) {
        val s = _state.value
        _state.update { it.copy(heldOpening = order.id) }
        viewModelScope.launchForAccount {
            if (HeldRules.holdsCurrentFirst(s.cart.isEmpty(), s.tableId, s.orderId, order.id)) {
                syncJob?.cancel()
                syncNow()
                // When the current ticket has to be held first and that fails, the held order is
                // not resumed and done hears false with the asked id.
                if (repo.pos.hold(s.orderId, null) is ApiResult.Error) {
                    _state.update { it.copy(heldOpening = null) }
                    return@launchForAccount done(HeldOpened(false, order.id))
                }
            }
            when (val r = repo.pos.resume(order.id)) {
                is ApiResult.Success -> {
                    // The resumed order becomes the ticket and leaves the held list before offers
                    // are applied to it.
                    adoptEcho(r.data)
                    _state.update { it.copy(heldOpening = null, held = it.held.filterNot { h -> h.id == order.id }) }
                    applyOffers()
                    // done gets the id the server answered with.
                    done(HeldOpened(true, r.data.id))
                }
                is ApiResult.Error -> {
                    _state.update { it.copy(heldOpening = null, error = r.message) }
                    done(HeldOpened(false, order.id))
                }
            }
        }
    }

    /** The order [orderId] left the held list (resumed here or elsewhere). */
    fun remoteCleared(orderId: String) = _state.update { it.copy(held = it.held.filterNot { h -> h.id == orderId }) }

    /** A held order could not be opened; the note says so on the register when asked. */
    fun noteError(fromRegister: String) = _state.update { it.copy(error = fromRegister) }

    /** Voids the whole ticket with [reason]. */
    fun voidOrder(reason: String) {
        val s = _state.value
        // A ticket the server never echoed has nothing to void there.
        if (s.order == null) {
            // The local drop skips the void call and never sets loading.
            syncJob?.cancel()
            repo.journal.forget(s.orderId)
            return newSale()
        }
        _state.update { it.copy(loading = true) }
        // The snapshot goes to OrderVoider, which clears loading on either result.
        viewModelScope.launchForAccount(block = OrderVoider(this, s, reason))
    }

    // ── Offers, member, rewards ──

    fun onOfferCode(code: String) {
        _state.update { it.copy(offerCode = code) }
        applyOffers()
    }

    /** Asks the server to price the offers on the synced ticket. */
    fun applyOffers() {
        val s = _state.value
        if (s.cart.isEmpty()) return
        _state.update { it.copy(offersBusy = true) }
        viewModelScope.launchForAccount {
            // When echoStale is set the ticket is synced first.
            if (_state.value.echoStale) syncNow()
            // The offer code and cashback choice come from the snapshot taken before launch; a
            // blank code goes as null.
            when (val r = repo.pos.applyOffers(_state.value.orderId, s.offerCode.ifBlank { null }, s.useCashback)) {
                is ApiResult.Success -> _state.update { it.copy(order = r.data, offersBusy = false, offersNote = null) }
                is ApiResult.Error -> _state.update { it.copy(offersBusy = false, offersNote = offersSaid(r)) }
            }
        }
    }

    /** The sentence an offers or rewards refusal shows. */
    internal fun offersSaid(r: ApiResult.Error): String = r.message

    /**
     * Finds the member by a scanned [token] or a typed [phone] and attaches them to the ticket;
     * without a connection the member is kept for the offline sale.
     */
    fun attachMember(token: String? = null, phone: String? = null) {
        val s = _state.value
        val placeId = s.place?.placeId ?: return
        _state.update { it.copy(memberBusy = true, memberNotFound = false, memberPhone = phone ?: it.memberPhone) }
        viewModelScope.launchForAccount {
            when (val r = repo.loyalty.lookup(placeId, token, phone)) {
                is ApiResult.Success -> if (!r.data.found) {
                    _state.update { it.copy(memberBusy = false, memberNotFound = true) }
                } else {
                    // The member is shown before the attach call answers.
                    _state.update { it.copy(member = r.data) }
                    if (_state.value.echoStale) syncNow()
                    // The member attaches under the shop's home place when it names one, otherwise
                    // under this place.
                    val home = _state.value.shop?.homePlaceId?.ifBlank { null } ?: placeId
                    when (val a = repo.pos.attachMember(_state.value.orderId, MemberAttach(r.data.id, home, token, phone))) {
                        is ApiResult.Success -> _state.update { it.copy(order = a.data, memberBusy = false) }
                        is ApiResult.Error -> _state.update { it.copy(memberBusy = false, error = handle(a)) }
                    }
                    // Holdings and offers reload after the attach, whether it worked or not.
                    loadHoldings()
                    applyOffers()
                }
                is ApiResult.Error -> _state.update {
                    // Example: a 404 sets memberNotFound; a -1 keeps the token or phone as an
                    // offline member for a later offline sale; any other error only clears the
                    // busy flag.
                    it.copy(
                        memberBusy = false, memberNotFound = r.code == 404,
                        offlineMember = if (r.code == -1) OfflineMemberIn(token, phone, null) else it.offlineMember,
                    )
                }
            }
        }
    }

    /** Takes the member off the ticket. */
    fun detachMember() {
        val orderId = _state.value.orderId
        // The member is taken off locally before the server answers, and offers are re-applied
        // even if the detach fails.
        _state.update { it.copy(member = null, offlineMember = null, holdings = null) }
        viewModelScope.launchForAccount {
            val r = repo.pos.detachMember(orderId)
            if (r is ApiResult.Success) _state.update { it.copy(order = r.data) }
            applyOffers()
        }
    }

    /** Loads what the attached member may pay with. */
    fun loadHoldings() {
        val orderId = _state.value.orderId
        _state.update { it.copy(holdingsLoading = true) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.payWithOptions(orderId)) {
                is ApiResult.Success -> _state.update { it.copy(holdings = r.data, holdingsLoading = false) }
                is ApiResult.Error -> _state.update { it.copy(holdingsLoading = false, offersNote = offersSaid(r)) }
            }
        }
    }

    fun openRewards() = _state.update { it.copy(rewardsOpen = true) }
    fun closeRewards() = _state.update { it.copy(rewardsOpen = false) }

    /** A scanned loyalty code pays a line with a gift or reward. */
    fun payWithCode(token: String) {
        val orderId = _state.value.orderId
        viewModelScope.launchForAccount {
            syncJob?.cancel()
            syncNow()
            // The answer is a pair: the updated order first, then the gift whose title is shown.
            when (val r = repo.pos.payWithCode(orderId, token)) {
                is ApiResult.Success -> _state.update {
                    it.copy(order = r.data.first, giftNote = GiftNote(paid = true, title = r.data.second.title))
                }
                is ApiResult.Error -> _state.update { it.copy(offersNote = offersSaid(r)) }
            }
            // Holdings reload after either answer.
            loadHoldings()
        }
    }

    /** Redeems the picked rewards on their lines. */
    fun redeem(picks: List<RewardPick>) {
        if (rewardAct) return
        rewardAct = true
        val orderId = _state.value.orderId
        viewModelScope.launchForAccount {
            try {
                // Picks run one by one in the given order and stop at the first refusal; earlier
                // picks stay applied.
                for (p in picks) {
                    // A dish pick answers with a pair; its order is rewrapped as a Success with
                    // the same code and headers, so both kinds share one branch below.
                    val r = when (p) {
                        is RewardPick.Line -> repo.pos.payLine(orderId, p.id, p.holding.kind, p.holding.id)
                        is RewardPick.Dish -> repo.pos.giftPick(
                            orderId,
                            GiftPickRequest(_state.value.member?.id, p.holding.kind, p.holding.id, p.cover.ref, p.cover.option),
                        ).let { g -> if (g is ApiResult.Success) ApiResult.Success(g.data.first, g.code, g.headers) else g as ApiResult.Error }
                    }
                    when (r) {
                        is ApiResult.Success -> _state.update { it.copy(order = r.data) }
                        is ApiResult.Error -> {
                            _state.update { it.copy(offersNote = offersSaid(r)) }
                            break
                        }
                    }
                }
            } finally {
                endRewardAct()
            }
            // Holdings and offers refresh after the loop however it ended, unless a call threw.
            loadHoldings()
            applyOffers()
        }
    }

    /** A holding would pay line [lineId] in place of its own dish: the branch's swap code is asked. */
    fun askSwap(holding: PayHolding, lineId: String) = _state.update { it.copy(swapAsk = SwapAsk(holding, lineId, false)) }

    fun cancelSwap() = _state.update { it.copy(swapAsk = null) }

    /** Pays the asked line with the holding, swapped by the typed branch [code]. */
    fun swapWithCode(ask: SwapAsk, code: String) {
        if (rewardAct) return
        rewardAct = true
        val orderId = _state.value.orderId
        viewModelScope.launchForAccount {
            try {
                when (val r = repo.pos.payLine(orderId, ask.lineId, ask.holding.kind, ask.holding.id, swap = true, swapCode = code)) {
                    is ApiResult.Success -> _state.update { it.copy(order = r.data, swapAsk = null) }
                    is ApiResult.Error -> _state.update {
                        // A 403 or 422 keeps the swap sheet open and marked wrong for another try;
                        // any other error closes it with a note.
                        if (r.code == 403 || r.code == 422) it.copy(swapAsk = ask.copy(wrong = true))
                        else it.copy(swapAsk = null, offersNote = offersSaid(r))
                    }
                }
            } finally {
                endRewardAct()
            }
            loadHoldings()
        }
    }

    /** Undoes a line paid with a reward. */
    fun undoPaid(lineId: String) {
        if (rewardAct) return
        rewardAct = true
        // PaidLineUndo releases the flag in its own finally block.
        viewModelScope.launchForAccount(block = PaidLineUndo(this, lineId))
    }

    internal fun endRewardAct() {
        rewardAct = false
    }

    // ── Discounts ──

    fun openDiscount(key: String?) {
        // A null key becomes "", the marker for a discount on the whole ticket; the sheet opens
        // even without a place.
        _state.update { it.copy(discountTarget = key ?: "") }
        val placeId = _state.value.place?.placeId ?: return
        // The policy is fetched once and kept; a failed fetch leaves it null, so the next open
        // asks again.
        if (_state.value.discountPolicy != null) return
        viewModelScope.launchForAccount {
            val r = repo.pos.discountPolicy(placeId)
            if (r is ApiResult.Success) _state.update { it.copy(discountPolicy = DiscountPolicy.from(r.data)) }
        }
    }

    fun closeDiscount() = _state.update { it.copy(discountTarget = null) }

    /** Applies [c] to its line, or to the whole ticket when it names no line. */
    fun applyDiscount(c: DiscountChoice) {
        // Kept so cancelApproval can remove this discount if an approval is asked and then
        // dropped.
        lastDiscount = c.lineKey
        _state.update { s ->
            val pct = c.value.takeIf { c.percent }
            // A choice carries either a percent or an amount, and the other side is set to null,
            // so the new kind replaces the old.
            val gross = c.amount.takeIf { !c.percent }
            if (c.lineKey == null) {
                s.copy(
                    docDiscountPct = pct, docDiscountGross = gross, docDiscountReasonKey = c.reasonKey,
                    docDiscountReason = c.note, discountTarget = null, cartRevision = s.cartRevision + 1,
                )
            } else {
                s.copy(
                    cart = s.cart.map {
                        if (it.key != c.lineKey) it else it.copy(
                            discountPct = pct, discountGross = gross, discountReasonKey = c.reasonKey, discountReason = c.note,
                        )
                    },
                    discountTarget = null, cartRevision = s.cartRevision + 1,
                )
            }
        }
        syncSoon()
    }

    /** Removes the discount of line [key], or the ticket's when [key] is null. */
    fun removeDiscount(key: String?) {
        _state.update { s ->
            if (key == null) s.copy(
                docDiscountPct = null, docDiscountGross = null, docDiscountReason = null, docDiscountReasonKey = null,
                discountTarget = null, cartRevision = s.cartRevision + 1,
            ) else s.copy(
                cart = s.cart.map {
                    if (it.key != key) it else it.copy(discountPct = null, discountGross = null, discountReason = null, discountReasonKey = null)
                },
                discountTarget = null, cartRevision = s.cartRevision + 1,
            )
        }
        syncSoon()
    }

    /** A manager's approval code for the discount that asked for one. */
    fun submitApproval(code: String) {
        // The code rides on the next draft; syncNow drops it again once a save has used it.
        _state.update { it.copy(approvalCode = code, approvalAsk = null, cartRevision = it.cartRevision + 1) }
        syncSoon()
    }

    /** Drops the ask and the discount that raised it (the one applied last). */
    fun cancelApproval() {
        _state.update { it.copy(approvalAsk = null, approvalCode = null) }
        // Example: a line discount on key K asks for approval and is cancelled; the code is
        // cleared, K's discount removed, and the ticket syncs.
        removeDiscount(lastDiscount)
    }

    /** The line of the discount applied last; null for the bill's. */
    private var lastDiscount: String? = null

    fun openMyCode() = _state.update { it.copy(myCodeOpen = true) }
    fun closeMyCode() = _state.update { it.copy(myCodeOpen = false) }

    /** This manager's current approval code; null when no place is open. */
    suspend fun myApprovalCode(): ApiResult<JsonObject>? {
        val placeId = _state.value.place?.placeId ?: return null
        return repo.pos.discountCode(placeId)
    }

    // ── Pay and issue ──

    /** Opens the pay sheet on the place's default method. */
    fun openPay() {
        if (!_state.value.canPay) return
        // The starting method comes from PayMethodsStore for this place.
        val start = PayMethodsStore.start(_state.value.place?.placeId)
        _state.update { it.copy(paying = true, payMethod = start, tenderedText = "", referenceText = "", payRows = emptyList()) }
    }

    fun closePay() = _state.update { it.copy(paying = false, payRows = emptyList(), tenderedText = "", referenceText = "", payPeople = 1) }

    fun setPayMethod(method: String) = _state.update { it.copy(payMethod = method) }
    fun onTenderedChange(text: String) = _state.update { it.copy(tenderedText = text) }
    fun onReferenceChange(text: String) = _state.update { it.copy(referenceText = text) }
    /**
     * At least one payer, whatever count is passed.
     */
    fun setPayPeople(count: Int) = _state.update { it.copy(payPeople = count.coerceAtLeast(1)) }

    /** Records the picked method against what is still due (cash up to what was typed). */
    fun addPayRow() {
        // Example: when TenderRules.record returns null the state stays as it was; a recorded row
        // takes the current split person as payer only when more than one person pays.
        _state.update { s ->
            val rec = TenderRules.record(s.payMethod, TicketRules.parsedAmount(s.tenderedText), s.referenceText, s.dueNow)
                ?: return@update s
            s.copy(
                payRows = s.payRows + PayRow(rec.method, rec.amount, rec.tendered, rec.reference, s.splitState.person.takeIf { s.payPeople > 1 }),
                tenderedText = "", referenceText = "",
            )
        }
    }

    fun removePayRow(index: Int) = _state.update { s -> s.copy(payRows = s.payRows.filterIndexed { i, _ -> i != index }) }

    /**
     * The payments to issue with: the recorded rows plus the picked method paying what is still
     * due, wired with the place's custom methods; null when they don't cover the payable.
     */
    internal fun tendersForIssue(): List<PaymentIn>? {
        val s = _state.value
        val rows = s.payRows.map { PaymentIn(it.method, it.amount, it.tendered, reference = it.reference, payer = it.payer) }
        // TenderRules.forIssue adds the typed amount and reference of the picked method; a null
        // there means the payments fall short of payable.
        val out = TenderRules.forIssue(rows, s.payable, s.payMethod, TicketRules.parsedAmount(s.tenderedText), s.referenceText)
            ?: return null
        // Wired with the place's custom methods and the Arabic flag.
        return PayMethods.wire(out, PayMethodsStore.of(s.place?.placeId), arabic())
    }

    /** The pay sheet's confirm: issue the ticket. */
    fun confirm() = issue()

    /** Issues the ticket as a tax invoice; needs an open shift and an order that can be paid. */
    fun issue() {
        val s = _state.value
        val place = s.place ?: return
        // A running issue or an empty cart does nothing; error and refusal are cleared before the
        // launch.
        if (s.loading || s.cart.isEmpty()) return
        _state.update { it.copy(loading = true, error = null, refusal = null) }
        // SaleIssuer gets the snapshot taken before loading was set.
        viewModelScope.launchForAccount(block = SaleIssuer(this, s, place))
    }

    /** Keeps the issued invoice for offline reprints and returns. */
    internal fun keepInvoice(placeId: String, invoice: Invoice) {
        viewModelScope.launch(Dispatchers.IO) { InvoiceKeeper(this@RegisterViewModel, placeId, invoice)(this) }
    }

    internal fun offlineQueue(): OfflineQueue = OfflineQueue.get(getApplication())

    /**
     * Sells the ticket offline: a sealed temporary receipt queued for later sync. False when it
     * can't be built (unpaired till, no tenders).
     */
    internal suspend fun sellOffline(): Boolean {
        val s = _state.value
        // Each missing requirement returns false before anything is queued or printed: no place,
        // no device key, no device id, or payments that don't cover the payable.
        val place = s.place ?: return false
        val key = repo.device.deviceKey ?: return false
        val deviceId = repo.device.deviceId ?: return false
        val payments = tendersForIssue() ?: return false
        // Queue access and the build run on the IO dispatcher; one Instant serves both as the sale
        // time and for the receipt day.
        val sale = withContext(Dispatchers.IO) {
            val q = offlineQueue()
            val at = Instant.now()
            // Any exception in the build, or a queue that refuses the sale, makes the result null,
            // and the method returns false.
            runCatching {
                OfflineSale.build(
                    orderId = s.orderId, placeId = place.placeId, deviceKey = key, tillCode = repo.device.code,
                    counter = q.counter(deviceId), receiptN = q.nextReceipt(OfflineRules.dayOf(at)), at = at,
                    kind = s.orderType ?: "counter", deviceSeq = repo.device.nextSeq(),
                    lines = s.cart.map { it.toDraftLine().copy(unitPriceGross = it.unitGross) },
                    names = s.cart.map { it.product.nameAr }, total = s.payable, payments = payments,
                    accountId = repo.tokenStore.accountId, member = s.offlineMember,
                ).copy(paper = TempSeller.on(tempPaper(s, payments), s.shop)).takeIf { q.add(it) }
            }.getOrNull()
        } ?: return false
        // Once queued, the journal entry goes, since the queue now holds the sale.
        repo.journal.forget(s.orderId)
        // offlinePending rises by one at once; drainOffline later sets it from the queue.
        _state.update { it.copy(loading = false, paying = false, tempDone = sale, offlinePending = it.offlinePending + 1) }
        newSale()
        // newSale clears tempDone, so it is set again after the reset to keep the receipt on
        // screen.
        _state.update { it.copy(tempDone = sale) }
        // The temporary receipt is printed as the offline refund's is; only cash opens the drawer.
        val rows = TempReceipt.rows(sale, sale.paper ?: TempPaper(), logo = OfflineCache.logo(getApplication(), place.placeId))
        printTempRows(getApplication(), repo.device, rows, payments.any { PayMethods.isCash(it.method) } && repo.device.drawerKick)
        return true
    }

    /** The temporary receipt's paper: shop, till, cashier, the payments with the cash handed, and the VAT block. */
    private fun tempPaper(s: RegisterUiState, payments: List<PaymentIn>) = TempPaper(
        shop = s.shop?.nameAr.orEmpty(), cashier = repo.tokenStore.name.orEmpty(), till = repo.device.code.orEmpty(),
        payments = payments.map { p ->
            val label = (PayMethods.BUILTINS + PayMethods.OTHER).find { it.key == p.method }?.labelAr
            // Example: a row with a non-blank methodLabel prints that label; a blank label on a
            // built-in method prints its Arabic label; an unknown key prints the key itself.
            TempPay(p.methodLabel?.takeIf { it.isNotBlank() } ?: label ?: p.method, p.amount, p.tendered)
        },
        vat = s.shop?.takeIf { it.tax.vat }?.let { shop ->
            TempVat.of(shop.seller?.vatNumber?.trim().orEmpty(), s.cart.map { Triple((it.unitGross ?: 0.0) * it.qty, it.product.vatCategory, it.product.vatRate) }, s.payable)
        },
    )

    /** Sends the kitchen tickets of [orderId]; none when the shop has no kitchen. A failed [round] is shown. */
    internal suspend fun sendToKitchen(orderId: String, round: Boolean = false): List<KitchenTicket> {
        // No kitchen, or a shop not yet loaded, sends nothing.
        if (_state.value.shop?.kitchenEnabled != true) return emptyList()
        return when (val r = repo.pos.sendKitchen(orderId)) {
            is ApiResult.Success -> r.data
            is ApiResult.Error -> {
                // Only a round shows a failure; any other call fails quietly with an empty list.
                if (round) {
                    val msg = handle(r)
                    _state.update { it.copy(sendFailed = true, error = msg ?: it.error) }
                }
                emptyList()
            }
        }
    }

    /** Prints [tickets] on the kitchen printer, or on the counter printer when none is set. */
    internal fun printKitchen(tickets: List<KitchenTicket>) {
        if (tickets.isEmpty()) return
        // The kitchen printer is used when its host is set, otherwise the counter printer; with
        // neither, nothing prints.
        val host = repo.device.kitchenHost?.takeIf { it.isNotBlank() } ?: repo.device.printerHost?.takeIf { it.isNotBlank() } ?: return
        // Port and width follow the same choice as the host.
        val port = if (repo.device.kitchenHost.isNullOrBlank()) repo.device.printerPort else repo.device.kitchenPort
        val width = if (repo.device.kitchenHost.isNullOrBlank()) repo.device.printerWidthMm else repo.device.kitchenWidthMm
        viewModelScope.launchForAccount {
            for (t in tickets) {
                val b = repo.pos.kitchenTicketBytes(t.id, width)
                // A ticket whose bytes could not be fetched is skipped, and the rest still print.
                if (b is ApiResult.Success) Printer.send(host, port, b.data)
            }
        }
    }

    /**
     * Prints the issued invoice's receipt on the configured printer; [kick] opens the drawer when
     * the device is set to kick it.
     */
    fun printReceipt(copy: Boolean, kick: Boolean = false) {
        val invoice = _state.value.done?.invoice ?: return
        // A print already running makes a second call do nothing.
        if (_state.value.printing) return
        _state.update { it.copy(printing = true, printOutcome = null) }
        viewModelScope.launchForAccount {
            val outcome = printBytes(repo) {
                // The drawer opens only when kick is asked and the device has kicking enabled.
                repo.pos.receiptBytes(invoice.id, repo.device.printerWidthMm, copy, kick && repo.device.drawerKick)
            }
            _state.update { it.copy(printing = false, printOutcome = outcome) }
        }
    }

    /** Polls an invoice awaiting ZATCA clearance, printing it once it may be printed. */
    internal fun pollPending(invoiceId: String) {
        _state.update { it.copy(zatcaPending = true) }
        viewModelScope.launchForAccount {
            // Up to 20 reads 3 s apart, about a minute, with the first read 3 s after the start;
            // if no read allows printing, the loop ends with zatcaPending still set.
            repeat(PENDING_POLLS) {
                delay(PENDING_POLL_MS)
                val r = repo.pos.invoice(invoiceId)
                // The first invoice that may be printed replaces the one in done, and prints when
                // the device has a printer.
                if (r is ApiResult.Success && TicketFate.mayPrint(r.data)) {
                    _state.update { s -> s.copy(zatcaPending = false, done = s.done?.copy(invoice = r.data)) }
                    if (repo.device.hasPrinter) printReceipt(false)
                    return@launchForAccount
                }
            }
        }
    }

    /** Refreshes the branch's ZATCA status after an issue. */
    internal fun refreshZatca() {
        val placeId = _state.value.place?.placeId ?: return
        viewModelScope.launchForAccount {
            val r = repo.pos.zatcaStatus(placeId)
            if (r is ApiResult.Success) _state.update { it.copy(zatca = r.data) }
        }
    }

    /** Retries the loyalty earns that could not settle at issue. */
    internal fun drainStrandedEarns() {
        val placeId = _state.value.place?.placeId ?: return
        if (pendingEarn.isEmpty()) return
        viewModelScope.launchForAccount {
            // A copy is sent and only its keys are removed on success, so earns added during the
            // call stay for the next drain.
            val held = pendingEarn.toMap()
            val r = repo.pos.drainLoyaltyOutbox(placeId, EarnRules.body(held))
            if (r is ApiResult.Success) held.keys.forEach(pendingEarn::remove)
        }
    }

    /** A bundle was sold from the pay sheet: the ticket starts again. */
    fun packageSold() {
        _state.update { it.copy(sellingPackage = false) }
        newSale()
    }

    fun openPackageSale() = _state.update { it.copy(sellingPackage = true) }
    fun closePackageSale() = _state.update { it.copy(sellingPackage = false) }

    // ── Split ──

    fun openSplitItems() = _state.update { it.copy(splitItemsOpen = true) }
    fun closeSplitItems() = _state.update { it.copy(splitItemsOpen = false) }

    /** Carves [groups] of lines into their own orders. */
    fun splitByItems(groups: List<SplitGroup>) {
        _state.update { it.copy(splitting = true) }
        viewModelScope.launchForAccount(block = ItemSplitter(this, groups))
    }

    // ── Availability ("86") ──

    fun openAvailability() = _state.update { it.copy(availabilityOpen = true, availabilityError = null) }
    fun closeAvailability() = _state.update { it.copy(availabilityOpen = false, availabilityQuery = "") }
    fun setAvailabilityQuery(q: String) = _state.update { it.copy(availabilityQuery = q) }

    /** Marks a whole product on or off the menu, by its menu ref. */
    fun setAvailable(product: Product, available: Boolean) {
        // The call uses the trimmed ref, while the busy key is menuRef as stored; for example, "
        // A1 " sends "A1" under the key " A1 ".
        val ref = product.menuRef?.trim()?.ifEmpty { null } ?: return
        setAvailability(ref, available, null, product.menuRef.orEmpty())
    }

    /** Marks one option of [product] on or off, by the product's menu ref and the option's name. */
    fun setOptionAvailable(product: Product, option: ProductOption, available: Boolean) {
        val ref = product.menuRef?.trim()?.ifEmpty { null } ?: return
        val name = option.menuOption?.trim() ?: return
        // Example: menuRef "A1" and option "Large" give the key "A1|Large", distinct from the
        // product's own key "A1".
        setAvailability(ref, available, name, "${product.menuRef?.trim()}|${option.menuOption?.trim()}")
    }

    private fun setAvailability(ref: String, available: Boolean, option: String?, key: String) {
        val place = _state.value.place ?: return
        // A key already in flight ignores further taps until its answer removes it.
        if (key in _state.value.availabilityBusy) return
        _state.update { it.copy(availabilityBusy = it.availabilityBusy + key, availabilityError = null) }
        if (option != null) {
            viewModelScope.launchForAccount(block = OptionAvailabilitySetter(this, place, ref, available, option, key))
            return
        }
        viewModelScope.launchForAccount {
            // Only products whose menuRef equals the returned ref change.
            when (val r = repo.pos.setAvailability(place.placeId, ref, available)) {
                is ApiResult.Success -> _state.update {
                    it.copy(
                        catalog = it.catalog?.copy(
                            products = it.catalog.products.map { p -> if (p.menuRef == r.data.ref) p.copy(available = r.data.available) else p },
                        ),
                        availabilityBusy = it.availabilityBusy - key,
                    )
                }
                is ApiResult.Error -> _state.update { it.copy(availabilityBusy = it.availabilityBusy - key, availabilityError = handle(r)) }
            }
        }
    }

    /** Marks an add-on option on or off. */
    fun setModifierAvailable(option: ModifierOption, available: Boolean) {
        val place = _state.value.place ?: return
        // Same guard as for products, keyed by the add-on option id.
        if (option.id in _state.value.modifierBusy) return
        _state.update { it.copy(modifierBusy = it.modifierBusy + option.id) }
        viewModelScope.launchForAccount(block = ModifierAvailabilitySetter(this, place, option.id, available))
    }

    // ── Customer screen ──

    /** Shows [kind] on the customer screen; [forTicket] ties the show to this ticket. */
    fun showOnScreen(kind: ShowKind, forTicket: Boolean = false) {
        val place = _state.value.place ?: return
        _state.update { it.copy(showBusy = true, showNotice = null) }
        viewModelScope.launchForAccount(block = CustomerScreenShow(kind, this, forTicket, place))
    }

    /** Ends the show on the customer screen. */
    fun hideFromScreen() {
        // With no show id and nothing showing there is nothing to hide.
        if (showId == null && _state.value.showing == null) return
        TillLink.hideShow()
        forgetShow()
    }

    internal fun forgetShow() {
        // Cancels the countdown and clears the show id and the shown state together.
        showClock?.cancel()
        showClock = null
        showId = null
        _state.update { it.copy(showing = null, showBusy = false) }
    }

    /** Borrows the customer display's camera to read a loyalty code. */
    fun borrowDisplayCamera() {
        val placeId = _state.value.place?.placeId ?: return
        // The first borrow builds the session with doors for the current place; later borrows
        // reuse it.
        val session = displayScan ?: DisplayScanSession(
            RegisterDisplayScanDoors(this, placeId),
            ScanBellWait(),
            ScanBellTake,
            nap = DisplayScanNap(),
        ).also { displayScan = it }
        // A borrow still running is cancelled before the new one starts.
        scanJob?.cancel()
        _state.update { it.copy(displayScanBusy = true, displayScanError = null, displayScanTimedOut = false) }
        scanJob = viewModelScope.launchForAccount(block = DisplayCameraBorrow(session, this))
    }

    /** Ends a display-camera borrow that is still running. */
    internal fun cancelDisplayScan() {
        val session = displayScan ?: return
        scanJob?.cancel()
        scanJob = null
        _state.update { it.copy(displayScanBusy = false, displayScanLeft = null) }
        // The session's own cancel runs in a plain viewModelScope launch, not tied to the scan job
        // just cancelled.
        viewModelScope.launch { DisplayScanCanceller(session)(this) }
    }

    // ── Floor and waiter ──

    fun openFloor() {
        _state.update { it.copy(floorOpen = true) }
        refreshFloor()
    }

    fun closeFloor() = _state.update { it.copy(floorOpen = false) }

    fun refreshFloor() {
        viewModelScope.launchForAccount { loadFloor() }
    }

    internal suspend fun loadFloor() {
        val placeId = _state.value.place?.placeId ?: return
        _state.update { it.copy(floorReading = true) }
        when (val r = repo.pos.floor(placeId)) {
            is ApiResult.Success -> _state.update { it.copy(floor = r.data, floorReading = false) }
            is ApiResult.Error -> _state.update { it.copy(floorReading = false, error = handle(r)) }
        }
    }

    /**
     * Seats the ticket at table [id]: an open table's order is resumed onto the ticket; a free one
     * takes the current ticket. [fromRegister] is the note shown when the table can't be taken.
     */
    fun sitAtTable(id: String, label: String, fromRegister: String?) {
        val open = _state.value.held.firstOrNull { it.tableId == id }
        // The table label shows at once and the floor sheet closes, whichever path follows.
        _state.update { it.copy(floorOpen = false, typedTable = label) }
        // A table with a held order resumes that order; fromRegister is shown only when that
        // fails.
        if (open != null) return openHeldOrder(open) { r -> if (!r.ok && fromRegister != null) noteError(fromRegister) }
        // A free table takes the current ticket and syncs it with the new table id.
        _state.update { it.copy(tableId = id, cartRevision = it.cartRevision + 1) }
        syncSoon()
    }

    fun unseatTable() {
        _state.update { it.copy(tableId = null, typedTable = null, cartRevision = it.cartRevision + 1) }
        syncSoon()
    }

    fun openTypedTable() = _state.update { it.copy(typedTableOpen = true) }

    /** A table typed by its number, for places without a floor plan. */
    fun openTypedTable(label: String) {
        // The typed label also clears tableOff.
        _state.update { it.copy(typedTable = label, typedTableOpen = false, tableOff = false, cartRevision = it.cartRevision + 1) }
        syncSoon()
    }

    fun closeTypedTable() = _state.update { it.copy(typedTableOpen = false) }

    /** The till's working mode (counter or waiter). */
    fun setMode(mode: String) {
        repo.device.mode = mode
        TillModes.set(mode)
        _state.update { it.copy(tableOff = false) }
        // The change goes to the server only for a device with an id, normalized by
        // TillModes.normal; the till keeps the new mode even if that call fails.
        repo.device.deviceId?.let { id -> viewModelScope.launchForAccount { repo.pos.patchDevice(id, DevicePatch(mode = TillModes.normal(mode))) } }
    }

    /** Waiter mode: sends the round to the kitchen and keeps the table's order open; with no table yet, the table is picked first. */
    fun sendRound() {
        val s = _state.value
        // Example: with no hold label and a floor that has tables and is not flagged off, the
        // floor sheet opens; with no floor or no tables, the typed-table sheet opens. Nothing is
        // sent.
        if (WaiterRules.holdLabel(s) == null) return if (s.floor?.flagOn != false && s.floor?.tables?.isNotEmpty() == true) openFloor() else openTypedTable()
        if (s.cart.isEmpty()) return
        _state.update { it.copy(sending = true, sendFailed = false) }
        viewModelScope.launchForAccount {
            syncJob?.cancel()
            syncNow()
            // The round is sent after the sync, and a failed round is flagged through sendFailed.
            val tickets = sendToKitchen(s.orderId, round = true)
            printKitchen(tickets)
            // Lines are marked sent only when the sync left nothing unsynced and no send failed;
            // the kitchen note sent is kept as sentNote.
            _state.update { st ->
                st.copy(
                    sending = false, sendFailed = st.unsynced || st.sendFailed,
                    cart = if (st.unsynced || st.sendFailed) st.cart else st.cart.map { it.copy(kitchenSent = true) },
                    sentNote = st.kitchenNote,
                )
            }
        }
    }

    // ── Shift ──

    /** Reads this device's open shift; with none open the register waits for one. */
    fun adoptOpenShift() {
        val placeId = _state.value.place?.placeId ?: return
        viewModelScope.launchForAccount { adoptOpenShiftNow(placeId) }
    }

    private suspend fun adoptOpenShiftNow(placeId: String) {
        when (val r = repo.pos.openShiftOfDevice(placeId)) {
            is ApiResult.Success -> {
                // A resolved shift counts only when open; a closed one is treated as none, and the
                // device's shift id is cleared.
                val shift = r.data.resolved?.takeIf { it.isOpen }
                repo.device.shiftId = shift?.id
                _state.update {
                    // The pairing and activation gates are kept; otherwise an open shift makes the
                    // register READY, and none makes it wait for one.
                    it.copy(
                        shift = shift, shiftUnknown = false, tillCash = r.data.cash,
                        pendingReport = r.data.pendingReport, lastCount = r.data.lastCount, autoClose = r.data.autoClose,
                        phase = if (it.phase == RegisterPhase.NEEDS_PAIRING || it.phase == RegisterPhase.NEEDS_ACTIVATION) it.phase
                        else if (shift != null) RegisterPhase.READY else RegisterPhase.NEEDS_SHIFT,
                    )
                }
            }
            is ApiResult.Error -> _state.update {
                // Unreachable: keep selling on the shift this device last knew.
                val known = r.code == -1 && !repo.device.shiftId.isNullOrBlank()
                // Example: no network (code -1) with a shift id kept on the device gives READY;
                // any other error, or no kept id, gives NEEDS_SHIFT, with shiftError set only for
                // non-network errors.
                it.copy(
                    shiftUnknown = true, shiftError = if (r.code == -1) null else r.message,
                    phase = if (it.phase == RegisterPhase.NEEDS_PAIRING || it.phase == RegisterPhase.NEEDS_ACTIVATION) it.phase
                    else if (known) RegisterPhase.READY else RegisterPhase.NEEDS_SHIFT,
                )
            }
        }
    }

    fun refreshShift() = adoptOpenShift()

    fun onShiftFloatChange(text: String) = _state.update { it.copy(shiftFloatText = text, shiftError = null) }
    fun clearShiftError() = _state.update { it.copy(shiftError = null, shiftRefusal = null, error = null) }

    /** Opens a shift with the typed float and the optional piece [count]. */
    fun openShift(count: CashCount?) {
        val placeId = _state.value.place?.placeId ?: return
        // The float is read as the open form reads it: zero (its first chip) is a float too.
        val float = ShiftRules.cashAmount(_state.value.shiftFloatText) ?: return
        _state.update { it.copy(shiftBusy = true, shiftError = null, shiftRefusal = null) }
        viewModelScope.launchForAccount {
            // Cash answers collected from an earlier ask travel with the open.
            when (val r = repo.pos.openShift(placeId, float, count, cashAnswers)) {
                is ApiResult.Success -> {
                    // A successful open clears the cash answers and the waiting retry, so they do
                    // not carry into the next act.
                    cashAnswers = CashAnswers()
                    pendingCash = null
                    repo.device.shiftId = r.data.id
                    _state.update {
                        it.copy(shift = r.data, shiftBusy = false, shiftFloatText = "", phase = RegisterPhase.READY)
                    }
                }
                is ApiResult.Error -> {
                    _state.update { it.copy(shiftBusy = false) }
                    // A refusal asking for a reason or code stores openShift(count) as the retry
                    // and skips the error message.
                    if (askedFor(r) { openShift(count) }) return@launchForAccount
                    _state.update { it.copy(shiftError = handle(r) ?: r.message, shiftRefusal = HeaderBranch.classify(r)) }
                }
            }
        }
    }

    /**
     * Closes the shift with the counted cash, the piece [count], the float kept in the drawer,
     * the bag number and the card totals; [onZ] gets the closed shift.
     */
    fun closeShift(
        countedText: String,
        count: CashCount?,
        keepText: String,
        bagNo: String,
        cardTexts: Map<String, String>,
        onZ: (Shift) -> Unit,
    ) {
        // The shift id comes from state, or from the device when state has none.
        val id = _state.value.shift?.id ?: repo.device.shiftId ?: return
        // Read as the close form reads them: 0 is an amount, an empty field is none.
        val counted = ShiftRules.cashAmount(countedText) ?: return
        // Card totals that ShiftRules.cashAmount cannot read are dropped; for example, {"a":
        // "120", "b": ""} keeps only a.
        val cards = cardTexts.mapNotNull { (k, v) -> ShiftRules.cashAmount(v)?.let { k to it } }.toMap()
        _state.update { it.copy(shiftBusy = true, shiftError = null) }
        viewModelScope.launchForAccount {
            try {
                ShiftCloser(
                    this@RegisterViewModel, id, counted, count, ShiftRules.cashAmount(keepText), bagNo, cards, onZ,
                    countedText, count, keepText, cardTexts,
                )(this)
            } finally {
                // shiftBusy is cleared whatever ShiftCloser does, even when it throws.
                _state.update { it.copy(shiftBusy = false) }
            }
        }
    }

    /**
     * A refusal that asks for a cash reason or approval code: the ask is shown and [retry] runs
     * again once it is answered. False when [r] asks for nothing.
     */
    internal fun askedFor(r: ApiResult.Error, retry: () -> Unit): Boolean {
        val ask = CashAsk.of(r) ?: return false
        // The retry is kept until answerCash runs it or dismissCashAsk drops it.
        pendingCash = retry
        _state.update { it.copy(cashAsk = ask) }
        return true
    }

    /** The answer to the cash ask: a reason or an approval code; the waiting act runs again. */
    fun answerCash(text: String) {
        // The answer is trimmed and stored by the kind of ask; with no ask showing the answers
        // stay as they were, but the retry still runs.
        cashAnswers = when (_state.value.cashAsk) {
            is CashAsk.Reason -> cashAnswers.copy(reason = text.trim())
            is CashAsk.Code -> cashAnswers.copy(code = text.trim())
            null -> cashAnswers
        }
        _state.update { it.copy(cashAsk = null) }
        // The retry is not cleared here; openShift clears it on success.
        pendingCash?.invoke()
    }

    fun dismissCashAsk() {
        // Dismissing drops the retry and any answers gathered, and clears shiftBusy.
        pendingCash = null
        cashAnswers = CashAnswers()
        _state.update { it.copy(cashAsk = null, shiftBusy = false) }
    }

    /** Records a mid-shift drawer count. */
    fun recordCount(text: String, done: () -> Unit) {
        val id = _state.value.shift?.id ?: return
        // Text that doesn't parse does nothing.
        val counted = TicketRules.parsedAmount(text) ?: return
        _state.update { it.copy(counting = true, countError = null) }
        viewModelScope.launchForAccount {
            when (val r = shiftDoors.recordCount(id, counted)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(counting = false, lastCount = r.data) }
                    // done runs only after a recorded count.
                    done()
                }
                is ApiResult.Error -> _state.update { it.copy(counting = false, countError = handle(r) ?: r.message) }
            }
        }
    }

    fun submitDrawerCount(text: String) = recordCount(text) {}

    /** Prints the Z report of the shift closed while this till was away. */
    fun printPendingZ(short: Boolean = false) {
        val id = _state.value.pendingReport?.shiftId ?: return
        _state.update { it.copy(pendingPrinting = true, pendingPrintIssue = null) }
        viewModelScope.launchForAccount {
            val host = repo.device.printerHost?.takeIf { it.isNotBlank() }
            // Example: no printer host gives NoPrinter without a server call; bytes the printer
            // does not take give PrinterFailed; a server refusal carries its message.
            val issue: PrintIssue? = if (host == null) PrintIssue.NoPrinter else when (val b = shiftDoors.zBytes(id, repo.device.printerWidthMm, short)) {
                is ApiResult.Success -> if (Printer.send(host, repo.device.printerPort, b.data) == Printer.Outcome.Sent) null else PrintIssue.PrinterFailed
                is ApiResult.Error -> PrintIssue.Server(b.message)
            }
            // pendingPrinted is true only when nothing went wrong.
            _state.update { it.copy(pendingPrinting = false, pendingPrinted = issue == null, pendingPrintIssue = issue) }
        }
    }

    /** Loads the pending Z report again after a failed read. */
    fun retryPendingZ() {
        val id = _state.value.pendingReport?.shiftId ?: return
        _state.update { it.copy(pendingZError = null) }
        viewModelScope.launchForAccount {
            when (val r = shiftDoors.shift(id)) {
                is ApiResult.Success -> _state.update { it.copy(pendingZ = r.data) }
                is ApiResult.Error -> _state.update { it.copy(pendingZError = r.message) }
            }
        }
    }

    /** The pending Z report was seen; the server stops offering it. */
    fun pendingReportSeen() {
        val id = _state.value.pendingReport?.shiftId ?: return
        // The report is cleared locally at once; the seen call runs afterwards, and its answer is
        // not read.
        _state.update { it.copy(pendingReport = null, pendingZ = null, pendingPrinted = false) }
        viewModelScope.launchForAccount { shiftDoors.reportSeen(id) }
    }

    // ── Pairing ──

    /** The pair screen opened: the device name is proposed, with [fallbackName] when blank. */
    fun preparePairing(name: String, fallbackName: String) =
        _state.update { it.copy(pairName = it.pairName.ifBlank { name }, pairFallbackName = fallbackName, pairRefusal = null) }

    fun editPairCode(code: String) = _state.update { it.copy(pairCode = code.trim(), pairRefusal = null, error = null) }
    fun editPairName(name: String) = _state.update { it.copy(pairName = name) }

    /** An owner on this till mints a pairing code for it. */
    fun mintPairingCode() {
        val placeId = _state.value.place?.placeId ?: return
        _state.update { it.copy(pairMintBusy = true, pairRefusal = null, error = null) }
        viewModelScope.launchForAccount {
            // The minted code also fills pairCode, so pairDevice can claim it directly.
            when (val r = repo.pos.pairCode(placeId)) {
                is ApiResult.Success -> _state.update { it.copy(pairMintBusy = false, pairMinted = r.data.code, pairCode = r.data.code) }
                is ApiResult.Error -> _state.update { it.copy(pairMintBusy = false, pairRefusal = HeaderBranch.classify(r), error = r.message) }
            }
        }
    }

    /** Claims the typed code for this device and keeps the device secrets. */
    fun pairDevice() {
        val s = _state.value
        val placeId = s.place?.placeId ?: return
        // A blank code does nothing.
        if (s.pairCode.isBlank()) return
        _state.update { it.copy(pairBusy = true, pairRefusal = null, error = null) }
        viewModelScope.launchForAccount {
            // A blank typed name falls back to the name given to preparePairing.
            val name = s.pairName.trim().ifEmpty { s.pairFallbackName }
            when (val r = repo.pos.claim(placeId, ClaimRequest(code = s.pairCode, name = name))) {
                is ApiResult.Success -> {
                    // The device secrets are kept before the gates run again from LOADING.
                    repo.device.pair(placeId, r.data.deviceId, r.data.deviceKey, r.data.code.orEmpty())
                    _state.update { it.copy(pairBusy = false, pairedCode = r.data.code, phase = RegisterPhase.LOADING) }
                    gate(placeId)
                    // The followers started before pairing had no till id; the screen link needs it.
                    startFollowers(placeId)
                }
                is ApiResult.Error -> _state.update { it.copy(pairBusy = false, pairRefusal = HeaderBranch.classify(r), error = r.message) }
            }
        }
    }

    // ── Offline ──

    /** Pushes the offline sales of [placeId] to the server. */
    internal suspend fun drainOffline(placeId: String) {
        // The queue is obtained on the IO dispatcher.
        val q = withContext(Dispatchers.IO) { offlineQueue() }
        // Each progress report updates offlinePending as the drain goes, and the final count
        // replaces it at the end.
        val out = OfflineSync(repo.pos, q).drain(placeId, OfflineRules.isoMillis(Instant.now())) { left ->
            _state.update { it.copy(offlinePending = left) }
        }
        _state.update { it.copy(offlinePending = out.left) }
    }

    /** Drains the offline queue now and again every while, until cancelled. */
    internal suspend fun drainOfflineForever(placeId: String) {
        while (true) {
            // runCatching also swallows a cancellation from the drain, but the next delay throws
            // on a cancelled coroutine, so the loop still ends.
            runCatching { drainOffline(placeId) }
            delay(OFFLINE_DRAIN_MS)
        }
    }

    // ── Errors ──

    /**
     * The sentence for a refusal, after acting on what it asks: a closed shift returns the
     * register to the shift gate, an unpaired device to pairing. Null when there is no sentence.
     */
    internal fun handle(r: ApiResult.Error): String? {
        val refusal = HeaderBranch.classify(r)
        when (refusal) {
            Refusal.ShiftClosed -> {
                // A closed shift also forgets the shift id kept on the device, so
                // adoptOpenShiftNow will not treat it as known while offline.
                repo.device.shiftId = null
                _state.update { it.copy(phase = RegisterPhase.NEEDS_SHIFT, shift = null) }
            }
            Refusal.DeviceRequired, Refusal.DeviceRevoked ->
                _state.update { it.copy(phase = RegisterPhase.NEEDS_PAIRING) }
            else -> Unit
        }
        // refusal is always written, so any earlier refusal is replaced by whatever classify
        // returns.
        _state.update { it.copy(refusal = refusal) }
        // A blank message returns null, so callers keep their previous error or use their own
        // fallback.
        return r.message.takeIf { it.isNotBlank() }
    }

    override fun onCleared() {
        followers?.cancel()
        super.onCleared()
    }

    private companion object {
        /**
         * Example: edits less than 400 ms apart go up as one write.
         */
        const val SYNC_DEBOUNCE_MS = 400L
        /**
         * With 3 s between reads, 20 reads wait about a minute for clearance.
         */
        const val PENDING_POLLS = 20
        const val PENDING_POLL_MS = 3_000L
        /**
         * The offline queue drains once a minute while the followers run.
         */
        const val OFFLINE_DRAIN_MS = 60_000L
    }
}
