package com.tornenex.pos.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.InventoryModes
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.TaxStates
import com.tornenex.pos.data.launchForAccount

/**
 * Shop settings the operational screens rely on but don't own: the shop's
 * tax config, inventory mode and kitchen stations. A shop is fetched only
 * while its tax state or inventory mode is still unknown.
 */
class ManagementViewModel(app: Application, private val repo: PosRepository) : AndroidViewModel(app) {
    fun refreshTax(placeId: String) {
        // The shop is fetched when either its tax state or its inventory mode is missing, so
        // knowing one alone doesn't skip the call. Once both are known this does nothing.
        if (!TaxStates.known(placeId) || !InventoryModes.views.value.containsKey(placeId)) viewModelScope.launchForAccount {
            when (val r = repo.pos.shop(placeId)) {
                is ApiResult.Success -> {
                    // Tax is recorded first, then inventory mode and stations, all from the one
                    // successful response.
                    TaxStates.note(placeId, r.data.tax)
                    // The same shop fetch also records the inventory mode
                    // and the kitchen stations.
                    InventoryModes.note(placeId, r.data.inventory)
                    repo.device.noteKitchenStations(r.data)
                }
                is ApiResult.Error -> Unit // errors are ignored; nothing is recorded
            }
        }
    }
}
