package com.tornenex.pos.data

/** Classify a ticket response by HTTP status: 401/403 are [LiveTicketResult.Denied], any other
 *  code is [LiveTicketResult.Unavailable]. */
internal fun liveOutcome(code: Int): LiveTicketResult = when (code) {
    // Only these two codes count as denied; every other status, including 2xx, maps to
    // Unavailable.
    401, 403 -> LiveTicketResult.Denied
    else -> LiveTicketResult.Unavailable
}
