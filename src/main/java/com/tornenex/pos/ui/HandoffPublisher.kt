/*
 * Suspend function object that publishes through HandoffShelf, passing the Application held by the
 * given AuthViewModel.
 */
package com.tornenex.pos.ui

import android.app.Application
import com.tornenex.pos.data.HandoffShelf
import kotlinx.coroutines.CoroutineScope

/** Publishes the current session as a handoff. */
class HandoffPublisher(private val viewModel: AuthViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * Completes once HandoffShelf.publish returns, and any exception thrown by publish reaches the
     * caller.
     */
    override suspend fun invoke(scope: CoroutineScope) { HandoffShelf.publish(viewModel.getApplication<Application>()) }
}
