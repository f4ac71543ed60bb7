/*
 * Pad errors form a sealed set, so a when over PadError can cover every case.
 */
package com.tornenex.pos.ui.station

import com.tornenex.pos.data.StationRefusal

/**
 * Error states for the pad.
 */
sealed class PadError {
    /**
     * refusal may be null, but message is always present.
     */
    data class Refused(
        val refusal: StationRefusal?,
        val message: String,
    ) : PadError()

    data class Locked(
        val clock: String,
    ) : PadError()

    data object Offline : PadError()
}
