package com.tornenex.pos.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Last-known payment options per place: the [PayMethod] list each place offers, plus its
 * configured default method. Cleared when the account is forgotten.
 *
 * Fed by [note] and [noteDefault].
 */
object PayMethodsStore : PerAccountStore() {
    /** Payment options per place id. */
    private val _byPlace = MutableStateFlow<Map<String, List<PayMethod>>>(emptyMap())
    val byPlace: StateFlow<Map<String, List<PayMethod>>> = _byPlace.asStateFlow()

    /** A place's configured default payment method, per place id — null entry when none set. */
    private val _defaults = MutableStateFlow<Map<String, String?>>(emptyMap())
    val defaults: StateFlow<Map<String, String?>> = _defaults.asStateFlow()

    /** Records a place's configured default method (null = none set), with an idempotent write. */
    fun noteDefault(placeId: String, key: String?) {
        if (placeId.isBlank()) return
        // The containsKey check separates "recorded as null" from "never recorded", since both
        // read back null from the map; without it a first null default would be skipped. Returning
        // the same map leaves the StateFlow value unchanged, so collectors are not woken.
        _defaults.update { if (it[placeId] == key && it.containsKey(placeId)) it else it + (placeId to key) }
    }

    /** The payment method a fresh order should open with at [placeId], chosen by
     *  [PayMethods.initial] from the place's options and its recorded default. */
    fun start(placeId: String?): String =
        PayMethods.initial(of(placeId), placeId?.let { _defaults.value[it] })

    /** Records a place's payment options (a no-op if unchanged). */
    fun note(placeId: String, methods: List<PayMethod>) {
        if (placeId.isBlank()) return
        // A list equal to the cached one keeps the old map, so collectors see no new emission; any
        // change replaces the whole entry.
        _byPlace.update { if (it[placeId] == methods) it else it + (placeId to methods) }
    }

    /** Whether a place's options are already known. */
    fun known(placeId: String?): Boolean = placeId != null && placeId in _byPlace.value

    /** A place's payment options — its cached list, else [PayMethods.BUILTINS]. */
    fun of(placeId: String?): List<PayMethod> =
        (placeId?.let { _byPlace.value[it] }) ?: PayMethods.BUILTINS

    /** A custom method matching [key] from any place's list. */
    fun customAnywhere(key: String?): PayMethod? {
        if (key.isNullOrBlank()) return null
        // Places are searched in map iteration order and the first match wins, so a key defined at
        // several places resolves to one of them.
        return _byPlace.value.values.firstNotNullOfOrNull { PayMethods.custom(key, it) }
    }

    override fun forgetAccount(context: Context?) {
        // Both maps are reset together, so a forgotten account leaves neither options nor defaults
        // behind.
        _byPlace.value = emptyMap()
        _defaults.value = emptyMap()
    }
}
