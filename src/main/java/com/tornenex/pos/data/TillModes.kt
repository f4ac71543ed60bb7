/*
 * Holds the till's current mode as a state flow the screens can collect; every input passes
 * through normal, so only "cashier" or "waiter" is ever stored.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The till's working mode, "cashier" or "waiter", as the register follows it. */
object TillModes {
    /**
     * Starts as cashier until set is called.
     */
    private val _mode = MutableStateFlow(CASHIER)
    val mode: StateFlow<String> = _mode.asStateFlow()

    /** [raw] when it is a known mode, else "cashier". */
    fun normal(raw: String?): String = if (raw == WAITER) WAITER else CASHIER

    /** Switches the mode the screens follow. */
    fun set(raw: String?) {
        // A null or unknown value such as "Waiter" (capitalised) becomes cashier, since normal
        // matches exactly.
        _mode.value = normal(raw)
    }

    const val CASHIER = "cashier"
    const val WAITER = "waiter"
}
