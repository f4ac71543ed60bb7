/*
 * Handles picking a date preset: it records the chosen key, turns it into a from/to range, and
 * passes a query updated with that range to supplierInvoicesSet, along with the shared list,
 * paging, branch, loading and error state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SiBranch
import com.tornenex.pos.data.SiInvoice
import com.tornenex.pos.data.SiQuery
import com.tornenex.pos.data.SupplierInvoices
import com.tornenex.pos.data.TillPlace
import kotlinx.coroutines.CoroutineScope

internal class SupplierInvoicePresetPick(
    private val k: String,
    private val preset: MutableState<String?>,
    private val query: MutableState<SiQuery>,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val repo: PosRepository,
    private val place: TillPlace,
    private val rows: SnapshotStateList<SiInvoice>,
    private val next: MutableState<String?>,
    private val branches: SnapshotStateList<SiBranch>,
) : () -> Unit {
    /**
     * The query's other fields are kept by copy; only from and to change, taking r.first and
     * r.second in that order.
     */
    override fun invoke() {
        preset.value = k
        val r = SupplierInvoices.preset(k)
        supplierInvoicesSet(
            query,
            scope,
            loading,
            error,
            repo,
            place,
            rows,
            next,
            branches,
            query.value.copy(from = r.first, to = r.second),
        )
    }
}
