/*
 * One-shot follower that hands the application context to PrintWake.register and finishes, while
 * the followers launched beside it keep running.
 */
package com.tornenex.pos.ui

import android.app.Application
import com.tornenex.pos.push.PrintWake
import kotlinx.coroutines.CoroutineScope

// Registers this register for background print wake-ups.
internal class PrintWakeRegistrar(
    private val viewModel: RegisterViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only registers and returns, so draining while the register is closed depends on this
        // registration.
        PrintWake.register(viewModel.getApplication<Application>())
    }
}
