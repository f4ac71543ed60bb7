/*
 * Saves the quick-purchase receipt rule and limit for one place and updates SettingsViewModel's
 * state from the answer. The form's flag becomes "required" or "optional", and the limit text goes
 * through viewModel.amount and two-decimal formatting. On success, qpRequired and qpLimitText are
 * rebuilt from the returned settings.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.ShopSettingsPatch

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Persists the quick-purchase receipt rule and limit, then copies the
 *  shop's returned values back into the state. */
internal class QuickPurchaseRulesSaver(
    private val settings: SettingsUiState,
    private val viewModel: SettingsViewModel,
    private val placeId: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * qpSaving is cleared on both branches, while qpSavedTick moves only on success, so an error
     * leaves the last tick as it was.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Any value other than "required" coming back is read as optional.
        val receipt = if (settings.qpRequired) "required" else "optional"
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so an amount
        // of 12.5 is sent as "12.50".
        val limit = String.format(Locale.US, "%.2f", viewModel.amount(settings.qpLimitText))
        // On success the state reflects what the shop returned, not what was sent; a null limit
        // becomes empty text.
        when (val r = viewModel.repo.pos.updateShopSettings(
            placeId,
            ShopSettingsPatch(quickPurchaseReceipt = receipt, quickPurchaseLimit = limit),
        )) {
            is ApiResult.Success -> viewModel._state.update { it.copy(
                qpRequired = r.data.quickPurchaseReceipt == "required",
                qpLimitText = r.data.quickPurchaseLimit?.let { value -> with(viewModel) { value.trimZeros() } } ?: "",
                qpSaving = false, qpSavedTick = System.currentTimeMillis(),
            ) }
            is ApiResult.Error -> viewModel._state.update { it.copy(qpSaving = false, error = r.message) }
        }
    }
}
