package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SiBranch
import com.tornenex.pos.data.SiInvoice
import com.tornenex.pos.data.SiQuery
import com.tornenex.pos.data.TillPlace
import kotlinx.coroutines.CoroutineScope

internal class SupplierInvoicePageLoad(
    private val repo: PosRepository,
    private val place: TillPlace,
    private val cursor: String?,
    private val query: MutableState<SiQuery>,
    private val rows: SnapshotStateList<SiInvoice>,
    private val next: MutableState<String?>,
    private val branches: SnapshotStateList<SiBranch>,
    private val error: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launchScope: CoroutineScope) {
        // The query is read when the request starts; a page whose query changed while it was in
        // flight is dropped. A page after [cursor] is added below the rows already shown.
        val q = query.value
        val r = repo.pos.supplierInvoices(place.placeId, q, cursor)
        if (query.value != q) return
        when (r) {
            is ApiResult.Success -> supplierInvoicesApply(rows, next, branches, r.data, fresh = cursor == null)
            is ApiResult.Error -> error.value = r.message
            else -> Unit
        }
    }
}
