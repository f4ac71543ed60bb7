/*
 * Turns the loyalty repository's display-link call for a place id into a nullable answer, dropping
 * the error detail.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.TillLinkAnswer

/**
 * Fetches the customer-screen link config for a place; null unless the call
 * succeeded.
 */
internal class DisplayLinkFetcher(
    private val viewModel: RegisterViewModel,
) : suspend (String) -> TillLinkAnswer? {

    override suspend fun invoke(place: String): TillLinkAnswer? {
        // The place id is passed through unchanged.
        val r = viewModel.repo.loyalty.displayLink(place)
        // Any error, whatever its kind, gives null, so callers can't tell causes apart.
        return (r as? ApiResult.Success)?.data
    }
}
