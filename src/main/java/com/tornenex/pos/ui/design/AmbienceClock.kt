package com.tornenex.pos.ui.design

import java.util.Calendar

/**
 * Time resolver for the ambience loop. Reads `Calendar.getInstance()` once
 * per call; the caller controls how often that happens.
 */
object AmbienceClock {
    /**
     * Wall-clock minutes since local midnight (0..1439, device timezone
     * via `Calendar`).
     */
    fun minutesNow(): Int {
        val cal = Calendar.getInstance()
        // Hours 0..23 times 60 plus minute 0..59 gives 0..1439, the range anchorSpan expects.
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
    }
}
