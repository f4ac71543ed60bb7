/*
 * Waits 300 ms and then reloads the supplier-invoice search, so a burst of input changes turns
 * into a single reload. After the pause it hands the query, repository, till place and every
 * result holder (rows, next, branches, loading, error) to supplierInvoicesReload. The class is a
 * suspend function type, so an instance can go directly to any API that takes a suspend
 * (CoroutineScope) -> Unit block.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SiBranch
import com.tornenex.pos.data.SiInvoice
import com.tornenex.pos.data.SiQuery
import com.tornenex.pos.data.TillPlace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The class holds no state of its own and passes every constructor value through unchanged.
 * Because query is a MutableState, the reload sees whatever it holds when the delay ends, not when
 * the instance was built.
 */
internal class SupplierInvoiceSearchReload(
    private val scope: CoroutineScope,
    private val query: MutableState<SiQuery>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val repo: PosRepository,
    private val place: TillPlace,
    private val rows: SnapshotStateList<SiInvoice>,
    private val next: MutableState<String?>,
    private val branches: SnapshotStateList<SiBranch>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Meant to run in a coroutine that is cancelled when input changes again, so only the last
     * change within 300 ms outlives the delay.
     */
    override suspend fun invoke(launchScope: CoroutineScope) {
        // Short pause so rapid input changes trigger a single reload.
        delay(300)
        // The outer scope is passed on, not launchScope, so the reload itself runs in the screen's
        // scope.
        supplierInvoicesReload(scope, query, loading, error, repo, place, rows, next, branches)
    }
}
