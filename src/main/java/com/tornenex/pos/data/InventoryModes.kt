/*
 * Holds a per-account map of place id to inventory mode view in a StateFlow that collectors
 * observe. Callers write through note, and an account switch empties the whole map through
 * forgetAccount.
 */
package com.tornenex.pos.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The inventory mode of each place, keyed by place id, for the current account; noted from the
 * shop whenever it is read.
 */
object InventoryModes : PerAccountStore() {

    private val _views = MutableStateFlow<Map<String, InventoryModeView>>(emptyMap())
    val views: StateFlow<Map<String, InventoryModeView>> = _views.asStateFlow()

    /** Stores [view] for [placeId]; the map is only replaced when the view changes. */
    fun note(placeId: String, view: InventoryModeView) {
        // update retries the lambda until its compare-and-set succeeds, so concurrent notes for
        // different places both survive. Handing back the same map when the view is equal leaves
        // the value untouched.
        _views.update { if (it[placeId] == view) it else it + (placeId to view) }
    }

    /** Clears every place's mode, so after an account switch all places read as unknown. */
    override fun forgetAccount(context: Context?) {
        // The context argument is not read here; only the in-memory map is reset.
        _views.value = emptyMap()
    }
}
