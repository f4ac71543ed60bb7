/*
 * Checks that AccountScope.endSession, given a null context, cancels coroutines started with
 * launchForAccount, calls forgetAccount once on a PerAccountStore built before it, and moves the
 * session on. Marks taken before the end stop being current, the new session mark is current, and
 * the generation counter rises by exactly one.
 */
package com.tornenex.pos.data

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AccountScopeTest {

    /**
     * Counts forgetAccount calls, so the test can see that ending the session reached this store
     * once.
     */
    private class Kept : PerAccountStore() {
        var forgotten = 0
        override fun forgetAccount(context: Context?) {
            forgotten++
        }
    }

    @Test
    fun `ending the session cancels its jobs, clears the stores and stales the marks`() = runBlocking {
        val store = Kept()
        val scope = CoroutineScope(Dispatchers.Default)
        val job = scope.launchForAccount { awaitCancellation() }
        val mark = AccountScope.session
        val before = AccountScope.generation.value
        assertTrue(mark.isCurrent())

        AccountScope.endSession(null)

        // Waits for the cancelled job to complete, so its state is final before it is checked.
        job.join()
        assertTrue(job.isCancelled)
        assertEquals(1, store.forgotten)
        assertFalse(mark.isCurrent())
        assertTrue(AccountScope.session.isCurrent())
        assertEquals(before + 1, AccountScope.generation.value)
        scope.cancel()
    }
}
