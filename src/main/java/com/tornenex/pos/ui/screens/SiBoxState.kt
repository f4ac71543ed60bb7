package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SiProblem
import com.tornenex.pos.data.SiRules
import com.tornenex.pos.data.SiSupplier
import com.tornenex.pos.ui.components.SellerPaperState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * Supplier-invoice (SI) box state: the chosen supplier, the typed invoice facts and the
 * [SellerPaperState] holding its evidence files. The filing rules live in [SiRules].
 */
@Stable
class SiBoxState(
    val repo: PosRepository,
    val placeId: String,
    val paper: SellerPaperState,
    private val scope: CoroutineScope,
    supplierId: String?,
    val required: Boolean,
) {
    /** Pickable suppliers for this place. */
    val suppliers = mutableStateListOf<SiSupplier>()
    /**
     * A null initial supplier becomes an empty id, which is what [SiRules.problem] and
     * [SiRules.body] receive.
     */
    var supplierId by mutableStateOf(supplierId.orEmpty())
    var invoiceNo by mutableStateOf("")
    var invoiceDate by mutableStateOf("")
    var total by mutableStateOf("")
    var vat by mutableStateOf("")
    var note by mutableStateOf("")
    var loadError by mutableStateOf<String?>(null)
    private var loaded = false

    /** Whether the box carries anything, i.e. at least one evidence file. */
    val filled: Boolean get() = paper.count > 0

    val busy: Boolean get() = paper.busy

    /** The [SiRules] classifier over the box's own raw fields; `null` = clear. */
    val problem: SiProblem? get() = SiRules.problem(paper.busy, paper.count, required, supplierId, total, vat)

    /** Lazy, guarded load of the supplier picker. A failure clears the guard so a later call
     *  retries. */
    fun load() {
        if (loaded) return
        // The guard is set before the launch, so a second call made while the first request is
        // still in flight returns at once instead of starting a duplicate load.
        loaded = true
        scope.launch {
            when (val r = repo.pos.supplierPicker(placeId)) {
                is ApiResult.Success -> {
                    // Clearing first keeps a retried load from appending a second copy of the
                    // list.
                    suppliers.clear()
                    suppliers.addAll(r.data.suppliers)
                }
                is ApiResult.Error -> {
                    loadError = r.message
                    // Only a failure reopens the guard; after a success the list is never fetched
                    // again for this instance.
                    loaded = false
                }
            }
        }
    }

    /**
     * Adopt a newly created supplier: add it to [suppliers] (a no-op when it is already there)
     * and pin it so the box files on it.
     */
    fun added(s: SiSupplier) {
        // Matching is by id, so re-adopting a supplier already in the picker only pins it and
        // leaves its listed entry untouched.
        if (suppliers.none { it.id == s.id }) suppliers.add(s)
        supplierId = s.id
    }

    /** The filing body built from the box's fields and the optional link. */
    fun body(linkKind: String? = null, linkId: String? = null): JsonObject =
        SiRules.body(supplierId, paper.ids, SiRules.facts(invoiceNo, invoiceDate, total, vat, note), linkKind, linkId)

    /** File the box against the given link. Returns an error message on failure
     *  (`null` = clean, or nothing to file). */
    suspend fun fileAfter(linkKind: String?, linkId: String?): String? {
        // An empty box is not an error: nothing is sent and the caller sees success.
        if (!filled) return null
        return when (val r = repo.pos.fileSupplierInvoice(placeId, body(linkKind, linkId))) {
            is ApiResult.Success -> null
            is ApiResult.Error -> r.message
        }
    }
}
