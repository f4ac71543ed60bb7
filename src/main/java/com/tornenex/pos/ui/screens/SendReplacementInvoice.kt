/*
 * Suspend function object that submits the box's body as a replacement for a supplier invoice and
 * ends the saving state whichever way the call returns.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SiInvoice
import kotlinx.coroutines.CoroutineScope

/** Sends the box as the new version of [inv]; closes with `true` on success, else shows the message. */
internal class SendReplacementInvoice(
    private val repo: PosRepository,
    private val inv: SiInvoice,
    private val box: SiBoxState,
    private val onClose: (Boolean) -> Unit,
    private val savingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launchScope: CoroutineScope) {
        // box.body() runs once, before the request; edits made while it is in flight are not sent.
        when (val r = repo.pos.replaceSupplierInvoice(inv.id, box.body())) {
            is ApiResult.Success -> {
                savingState.value = false
                onClose(true)
            }
            is ApiResult.Error -> {
                // On error onClose is never called.
                savingState.value = false
                errorState.value = r.message
            }
        }
    }
}
