package com.tornenex.pos.data

/** What a [LiveHub] subscriber receives: a sync, or a word nudge. */
sealed class LiveSignal {
    /** Sync your whole dataset — emitted on subscribe. */
    object Sync : LiveSignal()
    /** A word changed, with an optional [event] and [id]. */
    data class Nudge(val word: String, val event: String? = null, val id: String? = null) : LiveSignal()
}
