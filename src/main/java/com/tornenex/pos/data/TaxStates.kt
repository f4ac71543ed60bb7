package com.tornenex.pos.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The tax state of each place, keyed by place id, for the current account.
 */
object TaxStates : PerAccountStore() {

    private val _views = MutableStateFlow<Map<String, TaxView>>(emptyMap())
    val views: StateFlow<Map<String, TaxView>> = _views.asStateFlow()

    /** Stores [view] for [placeId]; the map is only replaced when the view changes. */
    fun note(placeId: String, view: TaxView) {
        // Returning the same map when the view is equal leaves the StateFlow value unchanged, so
        // collectors see no new emission.
        _views.update { if (it[placeId] == view) it else it + (placeId to view) }
    }

    /** null when this place's tax state is unknown. */
    fun view(placeId: String?): TaxView? =
        if (placeId != null) _views.value[placeId] else null

    fun known(placeId: String?): Boolean = view(placeId) != null
    /**
     * An unknown place counts as off here; use known to tell unknown from disabled.
     */
    fun vatOn(placeId: String?): Boolean = view(placeId)?.vat == true
    fun zatcaOn(placeId: String?): Boolean = view(placeId)?.zatca == true

    /**
     * Clears every place's view, so after an account switch all places read as unknown until noted
     * again.
     */
    override fun forgetAccount(context: Context?) {
        _views.value = emptyMap()
    }
}
