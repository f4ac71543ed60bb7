/*
 * Walks AuthViewModel through phone sign-in against TestTill's server. requestOtp reaches the OTP
 * stage with the issued code shown as devCode and already filled in as code. A wrong code leaves
 * the stage at OTP with an error, and the issued one reaches AUTHENTICATED. The stored token then
 * maps on the server to the account under the international form of the number.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.TestTill
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** Sign-in by phone and one-time code against the stand-in server. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AuthViewModelTest {
    private val testTill = TestTill("auth-test")
    private val stand = testTill.stand
    private val repo = testTill.repo
    private val vm = AuthViewModel(testTill.app, repo)

    @AfterAll
    fun stopStandIn() = testTill.close()

    /**
     * Waits up to 15 seconds for the first state that passes ready, since the view model updates
     * its state from coroutines.
     */
    private fun await(ready: (AuthUiState) -> Boolean): AuthUiState =
        runBlocking { withTimeout(15_000) { vm.state.first(ready) } }

    @Test
    fun `the issued code signs in and a wrong one is refused`() {
        // Typed as a cashier types it; the server knows the person by the international form.
        vm.onPhoneChange("0500000077")
        vm.requestOtp()
        val sent = await { it.stage == AuthStage.OTP && !it.loading }
        val issued = sent.devCode
        assertNotNull(issued)
        assertEquals(issued, sent.code)

        // Picks a code that can't match the issued one.
        vm.onCodeChange(if (issued == "000000") "111111" else "000000")
        vm.verifyOtp()
        val refused = await { !it.loading && it.error != null }
        assertEquals(AuthStage.OTP, refused.stage)

        vm.onCodeChange(issued!!)
        vm.verifyOtp()
        await { it.stage == AuthStage.AUTHENTICATED }
        assertTrue(repo.isLoggedIn())
        // The number was typed in its local form, but the account is found under the international
        // form.
        assertEquals("+966500000077", stand.books.accountOf(repo.tokenStore.token)?.phone)
    }
}
