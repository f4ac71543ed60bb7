/*
 * Sealed outcome: either Queued, or NothingWaiting carrying an optional state string.
 */
package com.tornenex.pos.ui.zatca

sealed class KickNotice {
    object Queued : KickNotice()
    data class NothingWaiting(val state: String?) : KickNotice()
}
