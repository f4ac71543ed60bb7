package com.tornenex.pos.util

import com.tornenex.pos.data.KioskDisplay

/**
 * What this till knows about the customer's screen right now.
 */
sealed interface CustomerScreen {
    /** Still looking. */
    data object Unknown : CustomerScreen

    /** No live customer display screen. */
    data object None : CustomerScreen

    /** This till's own screen. */
    data class Mine(val name: String) : CustomerScreen

    /**
     * Live screens, at least one of them not bound to any till, or this till has
     * no id to match against.
     */
    data object Untied : CustomerScreen

    /**
     * Every live screen is bound, just not to this till.
     */
    data object Elsewhere : CustomerScreen

    /** Whether this till has a screen it answers for. */
    val answers: Boolean get() = this is Mine || this == Untied

    companion object {
        /**
         * The single answer across the seen screens. Only `paired` customer
         * screens count.
         */
        fun of(rows: List<KioskDisplay>, tillId: String?): CustomerScreen {
            // An unpaired or non-customer display is ignored entirely, so a list of only those
            // gives None.
            val live = rows.filter { it.isCustomerScreen && it.paired }
            if (live.isEmpty()) return None
            // The match is case-insensitive, and a null or empty till id can never produce Mine.
            val me = tillId.orEmpty().lowercase()
            if (me.isNotEmpty()) {
                // When several live screens share this till id, the first in row order supplies
                // the name.
                live.firstOrNull { it.tillId.orEmpty().lowercase() == me }
                    ?.let { return Mine(it.name) }
            }
            // An unbound live screen, or no till id of our own, counts as untied.
            if (live.any { it.tillId.isNullOrBlank() }) return Untied
            // Only reached when every live screen is bound; without an id of our own that still
            // counts as Untied rather than Elsewhere.
            return if (me.isEmpty()) Untied else Elsewhere
        }
    }
}
