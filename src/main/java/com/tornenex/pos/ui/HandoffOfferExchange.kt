/*
 * Wraps one HandoffShelf.Offer as a suspend function of a CoroutineScope that trades the offer for
 * a VerifyOtpResponse.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.HandoffShelf
import com.tornenex.pos.data.VerifyOtpResponse
import kotlinx.coroutines.CoroutineScope

/** Exchanges a handoff offer for a sign-in response. */
class HandoffOfferExchange(private val offer: HandoffShelf.Offer) :
    suspend (CoroutineScope) -> VerifyOtpResponse? {
    /**
     * Returns whatever HandoffShelf.exchange gives for the offer held since construction, null
     * included.
     */
    override suspend fun invoke(scope: CoroutineScope): VerifyOtpResponse? = HandoffShelf.exchange(offer)
}
