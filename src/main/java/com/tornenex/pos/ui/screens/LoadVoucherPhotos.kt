/*
 * Fetches one voucher's documents in the background and merges them into a map keyed by voucher
 * id, leaving other vouchers' entries untouched.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CashBook
import com.tornenex.pos.data.PosDocument
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Loads a voucher's receipt photos into [papers]; a failure shows on the console. */
internal class LoadVoucherPhotos(
    private val viewModelScope: CoroutineScope,
    private val console: CashConsoleState,
    private val voucher: CashBook.Voucher,
    private val papers: MutableState<Map<String, List<PosDocument>>>,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so invoke does not wait for the request; papers changes later,
        // when the result arrives.
        viewModelScope.launch {
            // A success adds or replaces only this voucher's entry, so reloading swaps in the new
            // list; an error leaves papers as it was.
            when (val r = console.repo.pos.cashGet(CashBook.Path.voucherDocuments(console.placeId, voucher.id), CashBook.Documents.serializer())) {
                is ApiResult.Success -> papers.value = papers.value + (voucher.id to r.data.documents)
                is ApiResult.Error -> console.actError = r.message
            }
        }
    }
}
