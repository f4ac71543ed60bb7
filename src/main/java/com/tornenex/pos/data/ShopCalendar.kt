package com.tornenex.pos.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.ConcurrentHashMap

/**
 * The display calendar, keyed by the place a date-stamped thing belongs to.
 * Falls back to Gregorian for any place whose calendar is not known.
 */
object ShopCalendar : PerAccountStore() {
    private val byPlace = ConcurrentHashMap<String, DateCalendar>()

    // @Volatile: written and read from more than one thread.
    @Volatile
    private var place: String? = null

    // Compose state, so anything reading `mode` is recomposed when the
    // current place's calendar changes.
    private var current by mutableStateOf(DateCalendar.GREGORIAN)

    /** The calendar the current place displays — observable from composables. */
    val mode: DateCalendar get() = current

    /** Sets which place this tablet shops for; blank counts as none. */
    fun enter(placeId: String?) {
        // A blank id becomes null, so `note` can later pick a place.
        place = placeId?.takeIf { it.isNotBlank() }
        refresh()
    }

    /** Record a place's calendar; the first place noted becomes current if none is set. */
    fun note(placeId: String?, raw: String?) {
        if (placeId.isNullOrBlank()) return
        byPlace[placeId] = DateCalendar.of(raw)
        // A place noted before any `enter` becomes current, so the first calendar seen shows
        // before the place is chosen; `enter` later replaces it.
        if (place == null) place = placeId
        refresh()
    }

    /**
     * Null, blank-free unknown or forgotten places all read as Gregorian, so callers never get
     * null.
     */
    fun of(placeId: String?): DateCalendar =
        (placeId?.let { byPlace[it] }) ?: DateCalendar.GREGORIAN

    private fun refresh() {
        val m = of(place)
        // Identity check: writing only on a real change avoids recomposing readers of `mode` when
        // the calendar for the place is unchanged.
        if (current !== m) current = m
    }

    // Drops every known place calendar and the current place on account change.
    override fun forgetAccount(context: Context?) {
        byPlace.clear()
        place = null
        // Runs after clearing so `mode` returns to Gregorian at once.
        refresh()
    }
}
