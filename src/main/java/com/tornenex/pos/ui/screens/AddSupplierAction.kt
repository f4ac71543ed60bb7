/*
 * Builds a JSON body from the supplier form fields and posts it through the box's repository for
 * the box's place, launching the call in the given scope. The saving flag is raised and the error
 * cleared before the launch, so the sheet shows busy at once. The result then either hands the new
 * supplier back through onClose or leaves an error message. The field states are only read and
 * never cleared, so a failed attempt can be retried exactly as typed.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.SiSupplier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Create the supplier then hand it back; stay open on failure. */
internal class AddSupplierAction(
    private val scope: CoroutineScope,
    private val savingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val nameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val vatState: MutableState<String>,
    private val notesState: MutableState<String>,
    private val box: SiBoxState,
    private val onClose: (SiSupplier?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Any earlier error is cleared before the new request, so only this attempt's outcome is
        // shown.
        savingState.value = true
        errorState.value = null
        // Example: name "  Alpha ", phone "", VAT " 123 " give name "Alpha", contact_phone null
        // and vat_number "123".
        val body = buildJsonObject {
            // The name is always sent trimmed, even when it ends up empty.
            put("name", JsonPrimitive(nameState.value.trim()))
            put("contact_phone", optional(phoneState.value))
            put("vat_number", optional(vatState.value))
            put("notes", optional(notesState.value))
            // New suppliers always start with zero payment-terms days.
            put("payment_terms_days", JsonPrimitive(0))
        }
        // The body is built before the launch, so edits made while the request runs do not change
        // what is sent.
        scope.launch {
            // Both branches reset savingState, so the sheet never stays stuck in saving.
            when (val r = box.repo.pos.addSupplier(box.placeId, body)) {
                is ApiResult.Success -> {
                    savingState.value = false
                    // The created supplier is handed back, which closes the sheet.
                    onClose(r.data)
                }
                is ApiResult.Error -> {
                    savingState.value = false
                    // On failure the sheet stays open, keeps the entered fields and shows the
                    // message.
                    errorState.value = r.message
                }
            }
        }
    }

    // Blank optional fields are sent as JSON null.
    private fun optional(s: String): JsonElement =
        s.trim().takeIf { it.isNotEmpty() }?.let { JsonPrimitive(it) } ?: JsonNull
}
