/*
 * Runs the same HandoffShelf.bestOffer lookup as HandoffOfferLookup, as its own suspend function
 * type taking a CoroutineScope.
 */
package com.tornenex.pos.ui

import android.app.Application
import com.tornenex.pos.data.HandoffShelf
import kotlinx.coroutines.CoroutineScope

/** Looks up the best handoff offer. */
class NextHandoffOfferLookup(private val viewModel: AuthViewModel) :
    suspend (CoroutineScope) -> HandoffShelf.Offer? {
    /**
     * Each call fetches the Application from the view model and passes it to bestOffer, returning
     * its offer or null.
     */
    override suspend fun invoke(scope: CoroutineScope): HandoffShelf.Offer? =
        HandoffShelf.bestOffer(viewModel.getApplication<Application>())
}
