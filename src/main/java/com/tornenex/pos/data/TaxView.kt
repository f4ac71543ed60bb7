package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/**
 * A jurisdiction-neutral tax view. Its wire keys are
 * `state` (one of [STATES]) and the tax-specific toggles `vat` / `zatca`.
 */
@Serializable
data class TaxView(
    val state: String = NOT_REGISTERED,
    val vat: Boolean = false,
    val zatca: Boolean = false,
) {
    /**
     * Reads the raw state, so an unknown state is never missing_number here.
     */
    val missingNumber: Boolean get() = state == MISSING_NUMBER

    /**
     * The view to act on: an unknown `state` falls back to not_registered, and
     * the toggles are off unless the state is `registered`.
     */
    fun normalised(): TaxView {
        val s = if (state in STATES) state else NOT_REGISTERED
        val registered = s == REGISTERED
        // Toggles survive only in the registered state, so TaxView("missing_number", true, true)
        // normalises to ("missing_number", false, false).
        return TaxView(s, registered && vat, registered && zatca)
    }

    companion object {
        const val REGISTERED = "registered"
        const val NOT_REGISTERED = "not_registered"
        const val MISSING_NUMBER = "missing_number"

        val STATES: Set<String> = setOf(REGISTERED, NOT_REGISTERED, MISSING_NUMBER)

        /**
         * The [TaxView] for a registration flag and whether a tax number is
         * present. "Registered but no number" is the distinct
         * `missing_number` state, never silently `registered`.
         */
        fun derive(registered: Boolean, hasNumber: Boolean): TaxView {
            val s = when {
                registered && hasNumber -> REGISTERED
                // Reached only when the number is absent, because the first branch takes
                // registered with a number.
                registered -> MISSING_NUMBER
                else -> NOT_REGISTERED
            }
            val on = s == REGISTERED
            return TaxView(s, on, on)
        }
    }
}
