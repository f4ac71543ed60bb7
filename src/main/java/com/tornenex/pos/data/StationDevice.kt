/*
 * Holds one process-wide device id in a volatile field, which set-up code writes and request code
 * reads.
 */
package com.tornenex.pos.data

/**
 * The id this machine was registered under as a place station, sent as `X-Aloke-Device` once it
 * is known. The station set-up records it when the server hands it out.
 */
object StationDevice {
    @Volatile
    internal var id: String? = null

    /** The device id, or null until one is known. */
    fun known(): String? = id?.takeIf { it.isNotBlank() }
}
