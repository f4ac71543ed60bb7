/*
 * Backs the simple inventory screens with one state flow. Loaders read items, linkable products
 * and stock counts for one place from the repository and copy the results into
 * SimpleInventoryUiState, while write methods build request bodies and hand the call to runner and
 * saver objects. Each loader first passes through bind, which starts a fresh state when the place
 * changes. Writes share the writing flag as a gate: each entry point returns at once while it is
 * set, and sets it before launching. Changes to the account generation after its first value go to
 * a reset collector.
 */
package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.AddonStockBody
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.InventoryModes
import com.tornenex.pos.data.NewSimpleItemBody
import com.tornenex.pos.data.OptionStockBody
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.ReceiveBody
import com.tornenex.pos.data.ReceiveLine
import com.tornenex.pos.data.SimpleItemPatch
import com.tornenex.pos.data.StockLineIn
import com.tornenex.pos.data.UseLine
import com.tornenex.pos.data.WasteBody
import com.tornenex.pos.data.WireNumber
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.ui.inventory.InventoryDoors
import com.tornenex.pos.ui.inventory.InventoryRules
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

class SimpleInventoryViewModel(
    app: Application,
    internal val repo: PosRepository,
) : AndroidViewModel(app) {

    /**
     * Kept internal, not private; the view model itself is handed to SimpleInventoryReset,
     * SimpleWriteRunner, UsesSaver, ProductStockSaver and StockCountSaver.
     */
    internal val _state = MutableStateFlow(SimpleInventoryUiState())
    val state: StateFlow<SimpleInventoryUiState> = _state

    /** Opens stock counts. */
    private val doors = InventoryDoors.of(repo)

    init {
        // drop(1) skips the generation value current at start, so only a later change reaches
        // SimpleInventoryReset.
        viewModelScope.launch {
            AccountScope.generation.drop(1).collect(SimpleInventoryReset(this@SimpleInventoryViewModel))
        }
    }

    fun clearWriteError() {
        _state.update { it.copy(writeError = null) }
    }

    fun clearDone() {
        _state.update { it.copy(notice = null) }
    }

    private fun bind(placeId: String) {
        // With the same place the state is kept, so a notice set just before a reload survives.
        // With another place every field returns to its default, so the old place's items,
        // products or counts never show under the new one.
        if (_state.value.placeId != placeId) _state.value = SimpleInventoryUiState(placeId = placeId)
    }

    fun load(placeId: String) {
        bind(placeId)
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.simpleInventory(placeId)) {
                is ApiResult.Success -> {
                    // The page's inventory field is recorded for this place before the page goes
                    // into state.
                    InventoryModes.note(placeId, r.data.inventory)
                    _state.update { it.copy(loading = false, page = r.data) }
                }
                is ApiResult.Error -> _state.update { it.copy(loading = false, error = r.message) }
            }
        }
    }

    private fun write(
        placeId: String,
        notice: SimpleNotice,
        reload: Boolean = true,
        after: (suspend (ApiResult.Success<*>) -> String?)? = null,
        call: suspend () -> ApiResult<*>,
    ) {
        // The check and the set both run before the launch, so a second tap while a write is in
        // flight is dropped with no error or notice.
        if (_state.value.writing) return
        _state.update { it.copy(writing = true, writeError = null) }
        // The runner receives the call, the optional after step, the reload flag, the place and
        // the notice.
        viewModelScope.launchForAccount(
            SimpleWriteRunner(call, after, this, reload, placeId, notice),
        )
    }

    fun createItem(
        placeId: String, nameAr: String, nameEn: String?, unit: String, qty: Double,
        unitCost: Double?, lowAt: Double?, barcode: String?,
        // Optional reorder fields.
        leadTimeDays: Int? = null, safetyPct: Int? = null, supplierId: String? = null,
        after: (suspend (itemId: String) -> String?)? = null,
    ) = write(
        placeId,
        SimpleNotice(SimpleDone.ADDED, name = nameAr.trim()),
        after = after?.let { a -> CreatedItemIdStep(a) },
    ) {
        // Names are trimmed, so "  Flour " becomes "Flour" in both the body and the notice. A
        // blank English name or barcode becomes null. Opening stock and low-stock threshold go
        // through WireNumber.of with 3, while the cost uses the one-argument form.
        repo.pos.createSimpleItem(
            placeId,
            NewSimpleItemBody(
                name = nameAr.trim(),
                nameEn = nameEn?.trim()?.ifBlank { null },
                unit = unit,
                openingStock = WireNumber.of(qty, 3),
                unitCost = unitCost?.let { WireNumber.of(it) },
                lowStockThreshold = lowAt?.let { WireNumber.of(it, 3) },
                barcode = barcode?.trim()?.ifBlank { null },
                leadTimeDays = leadTimeDays,
                safetyPct = safetyPct,
                // A blank supplier id counts as none.
                supplierId = supplierId?.ifBlank { null },
            ),
        )
    }

    fun patchItem(
        placeId: String, itemId: String, nameAr: String, nameEn: String?, lowAt: Double?,
        leadTimeDays: Int? = null, safetyPct: Int? = null,
        after: (suspend () -> String?)? = null,
    ) = write(
        placeId,
        SimpleNotice(SimpleDone.SAVED, name = nameAr.trim()),
        after = after?.let { a -> PatchedItemStep(a) },
    ) {
        // Unlike createItem, an absent reorder field becomes JsonNull here, so the body carries an
        // explicit JSON null. The low-stock threshold stays a plain nullable value.
        repo.pos.patchSimpleItem(
            itemId,
            SimpleItemPatch(
                name = nameAr.trim(),
                nameEn = nameEn?.trim()?.ifBlank { null },
                lowStockThreshold = lowAt?.let { WireNumber.of(it, 3) },
                leadTimeDays = leadTimeDays?.let { JsonPrimitive(it) } ?: JsonNull,
                safetyPct = safetyPct?.let { JsonPrimitive(it) } ?: JsonNull,
            ),
        )
    }

    /**
     * Makes no call itself: the notice is set, then load refetches. Because load binds to the same
     * place, bind keeps the state and the notice stays. With a different placeId, bind would wipe
     * it.
     */
    fun deactivated(placeId: String, name: String) {
        _state.update { it.copy(notice = SimpleNotice(SimpleDone.DEACTIVATED, name = name)) }
        load(placeId)
    }

    /**
     * Goes through write with reload left at its default of true.
     */
    fun reactivate(placeId: String, itemId: String, name: String) = write(
        placeId,
        SimpleNotice(SimpleDone.REACTIVATED, name = name),
    ) { repo.pos.reactivateStockItem(itemId) }

    /**
     * One or many lines, in one call. With [single] the notice names the item and the amount;
     * otherwise it carries the number of lines.
     */
    fun receive(
        placeId: String,
        lines: List<Triple<String, Double, Double?>>,
        note: String?,
        documentIds: List<String> = emptyList(),
        single: Pair<String, String>? = null,
        after: (suspend (receivedId: String) -> String?)? = null,
    ) = write(
        placeId,
        if (single != null) {
            // single.first takes the same position as name in waste, and single.second the
            // position of amount.
            SimpleNotice(SimpleDone.RECEIVED, single.first, single.second)
        } else {
            // With three lines and no single, the notice carries count = 3 and no name.
            SimpleNotice(SimpleDone.RECEIVED, count = lines.size)
        },
        after = after?.let { a -> ReceiptIdStep(a) },
    ) {
        // Each Triple is an id, a quantity and an optional cost. A blank note becomes null, and
        // document ids pass through unchanged.
        repo.pos.receiveStock(
            placeId,
            ReceiveBody(
                note = note?.trim()?.ifBlank { null },
                lines = lines.map { (id, qty, cost) ->
                    ReceiveLine(id, WireNumber.of(qty, 3), cost?.let { WireNumber.of(it) })
                },
                documentIds = documentIds,
            ),
        )
    }

    /**
     * name and amount default to empty strings and go into the notice unchanged; the body always
     * holds exactly one line, for itemId.
     */
    fun waste(
        placeId: String,
        itemId: String,
        qty: Double,
        reason: String,
        name: String = "",
        amount: String = "",
    ) = write(
        placeId,
        SimpleNotice(SimpleDone.WASTED, name, amount),
    ) {
        repo.pos.postWaste(
            placeId,
            WasteBody(
                reason = reason,
                lines = listOf(StockLineIn(itemId, WireNumber.of(qty, 3))),
            ),
        )
    }

    // ── Products ───────────────────────────────────────────────────────────────────────────

    /**
     * The linkable products, then the addon groups beside them. A failed addon read leaves the
     * groups as they were.
     */
    fun loadProducts(placeId: String) {
        // productsLoaded is set only on success, so a failed first read leaves it false while
        // productsError holds the message.
        bind(placeId)
        _state.update { it.copy(productsError = null) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.stockProducts(placeId)) {
                is ApiResult.Success ->
                    _state.update { it.copy(products = r.data.products, productsLoaded = true) }
                is ApiResult.Error -> {
                    _state.update { it.copy(productsError = r.message) }
                    // Returning here skips the addon read, so addons are never fetched after a
                    // product failure.
                    return@launchForAccount
                }
            }
            // An addon failure is ignored: the groups and productsError stay as they were.
            when (val a = repo.pos.stockAddons(placeId)) {
                is ApiResult.Success -> _state.update { it.copy(addons = a.data.groups) }
                is ApiResult.Error -> Unit
            }
        }
    }

    /** Saves the stock uses of a product option. */
    fun saveOptionStock(
        placeId: String, productId: String, optionId: String, name: String,
        mode: String, uses: List<Triple<String, Double, String?>>,
    ) = saveUses(placeId, name) {
        // The amount per use goes through the one-argument WireNumber.of, unlike quantities, which
        // pass 3. The nullable third value reaches UseLine as is.
        repo.pos.putOptionStock(
            placeId, productId, optionId,
            OptionStockBody(
                mode = mode,
                uses = uses.map { (id, per, u) ->
                    UseLine(id, WireNumber.of(per), u)
                },
            ),
        )
    }

    /** Saves the stock uses of an addon option. */
    fun saveAddonStock(
        placeId: String,
        addonId: String,
        name: String,
        uses: List<Triple<String, Double, String?>>,
    ) = saveUses(placeId, name) {
        repo.pos.putAddonStock(
            placeId,
            addonId,
            AddonStockBody(
                uses = uses.map { (id, per, u) ->
                    UseLine(id, WireNumber.of(per), u)
                },
            ),
        )
    }

    /**
     * Same gate as write, but the outcome goes to UsesSaver with the place and name, with no after
     * step or reload flag.
     */
    private fun saveUses(placeId: String, name: String, call: suspend () -> ApiResult<*>) {
        if (_state.value.writing) return
        _state.update { it.copy(writing = true, writeError = null) }
        viewModelScope.launchForAccount(
            UsesSaver(call, this, placeId, name),
        )
    }

    /** Saves the stock link of a product with its uses. */
    fun saveProductStock(
        placeId: String,
        productId: String,
        name: String,
        link: String,
        uses: List<Triple<String, Double, String?>>,
    ) {
        // Same gate again. link and the raw uses triples go to ProductStockSaver unconverted,
        // whereas the option and addon saves build their bodies before the launch.
        if (_state.value.writing) return
        _state.update { it.copy(writing = true, writeError = null) }
        viewModelScope.launchForAccount(
            ProductStockSaver(link, uses, this, placeId, productId, name),
        )
    }

    // ── Stock counts ───────────────────────────────────────────────────────────────────────

    /**
     * The counts, with the open one resumed by [openOne], then the categories.
     */
    fun loadCounts(placeId: String) {
        bind(placeId)
        _state.update { it.copy(countRefusal = null) }
        viewModelScope.launchForAccount {
            when (val counts = repo.pos.stockCounts(placeId)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(counts = counts.data.counts, countsLoaded = true) }
                    // Only the first count with no postedAt and status "open" is resumed. Given
                    // counts [posted, open A, open B], A is fetched and B is ignored.
                    val open = counts.data.counts.firstOrNull { it.postedAt == null && it.status == "open" }
                    // With no open count the detail is cleared, so a count left from an earlier
                    // load stops showing.
                    if (open == null) _state.update { it.copy(count = null) } else openOne(open.id)
                }
                // A failure still marks the counts as loaded so the error can be shown.
                is ApiResult.Error -> _state.update { it.copy(countsLoaded = true, countRefusal = counts) }
            }
            // Categories come from the stock levels.
            when (val levels = repo.pos.stockLevels(placeId)) {
                is ApiResult.Success -> _state.update {
                    // The levels read runs even after a counts failure, and its own failure leaves
                    // categories unchanged. InventoryRules.categories gets every level's category,
                    // repeats included.
                    it.copy(categories = InventoryRules.categories(levels.data.levels.map { item -> item.category }))
                }
                is ApiResult.Error -> Unit
            }
        }
    }

    /**
     * Suspends inside the caller's coroutine, so in loadCounts the detail is set before the levels
     * read starts. A failure lands in countRefusal as the whole ApiResult.Error, not in error.
     */
    private suspend fun openOne(countId: String) {
        when (val c = repo.pos.stockCount(countId)) {
            is ApiResult.Success -> _state.update { it.copy(count = c.data) }
            is ApiResult.Error -> _state.update { it.copy(countRefusal = c) }
        }
    }

    fun startCount(placeId: String, category: String?, note: String?) {
        // Ignore a second tap while a write is running.
        if (_state.value.writing) return
        // Unlike write, this does not clear writeError; a refusal goes to countRefusal instead.
        _state.update { it.copy(countRefusal = null, writing = true) }
        viewModelScope.launchForAccount {
            // Opened through doors rather than repo.pos directly; a blank note becomes null.
            when (val r = doors.openStockCount(placeId, category, note?.trim()?.ifBlank { null })) {
                is ApiResult.Success -> {
                    _state.update {
                        // writeDone takes the current time in milliseconds, so each success gives
                        // a new value even when the rest of the state matches.
                        it.copy(count = r.data, writing = false, writeDone = System.currentTimeMillis(),
                            notice = SimpleNotice(SimpleDone.COUNT_OPENED))
                    }
                    // loadCounts launches its own coroutine, so this one finishes without waiting
                    // for the refresh.
                    loadCounts(placeId)
                }
                is ApiResult.Error -> _state.update { it.copy(countRefusal = r, writing = false) }
            }
        }
    }

    /**
     * Saves the tally to the count and, when [post] is set, posts it.
     */
    fun saveCount(placeId: String, countId: String, counted: Map<String, BigDecimal>, post: Boolean) {
        if (_state.value.writing) return
        // Also clears notice, so an earlier COUNT_OPENED message does not outlast the save.
        _state.update { it.copy(countRefusal = null, writing = true, notice = null) }
        // counted, keyed by string with BigDecimal amounts, goes to StockCountSaver untouched
        // together with post.
        viewModelScope.launchForAccount(
            StockCountSaver(counted, this, countId, post, placeId),
        )
    }
}
