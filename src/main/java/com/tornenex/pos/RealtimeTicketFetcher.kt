/*
 * Wraps one place's realtime-ticket read as a no-argument suspend function. Each call asks
 * repo.pos again with the captured placeId, and nothing is cached here.
 */
package com.tornenex.pos

import com.tornenex.pos.data.LiveTicketResult
import com.tornenex.pos.data.PosRepository

/**
 * Captures the repository and place id so the realtime ticket can be fetched later without
 * arguments.
 */
internal class RealtimeTicketFetcher(
    private val repo: PosRepository,
    private val placeId: String,
) : suspend () -> LiveTicketResult {
    override suspend fun invoke(): LiveTicketResult = repo.pos.realtimeTicket(placeId)
}
