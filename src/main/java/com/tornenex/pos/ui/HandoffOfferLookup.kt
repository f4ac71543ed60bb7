/*
 * Suspend function object that asks HandoffShelf for its best offer, using the Application taken
 * from the given AuthViewModel.
 */
package com.tornenex.pos.ui

import android.app.Application
import com.tornenex.pos.data.HandoffShelf
import kotlinx.coroutines.CoroutineScope

/** Looks up the best handoff offer. */
class HandoffOfferLookup(private val viewModel: AuthViewModel) :
    suspend (CoroutineScope) -> HandoffShelf.Offer? {
    /**
     * The Application is read on every call, so each invocation runs a new bestOffer lookup, and
     * null passes straight through.
     */
    override suspend fun invoke(scope: CoroutineScope): HandoffShelf.Offer? =
        HandoffShelf.bestOffer(viewModel.getApplication<Application>())
}
