package com.tornenex.pos.ui

import com.tornenex.pos.data.OrderType

/** No-op callback for saved order types. */
internal object IgnoreSavedTypes : (List<OrderType>) -> Unit {
    /**
     * Accepts the list and discards it, so callers can pass it where a callback is required.
     */
    override fun invoke(ignored: List<OrderType>) = Unit
}
