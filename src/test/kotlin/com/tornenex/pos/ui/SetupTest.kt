/*
 * Walks the setup path a till takes after sign-in: AuthViewModel lists the owner's branch, and
 * RegisterViewModel started on it asks for pairing. A wrong code is refused, while a freshly
 * minted one pairs and moves the register on to the shift step. The device's zatcaStage is then
 * set to "none" in the server's books. A new register view model stops at activation until
 * activationPassed is called.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.TestTill
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** The setup path after sign-in: the branch list, pairing this till with a code, the e-invoicing gate. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SetupTest {
    /**
     * Sign-in happens in the field initializer, so it runs before any test without a BeforeAll
     * method.
     */
    private val testTill = TestTill("setup-test").also { it.signIn() }
    private val stand = testTill.stand
    private val app = testTill.app
    private val repo = testTill.repo

    @AfterAll
    fun stopStandIn() = testTill.close()

    /**
     * Generic over any StateFlow, so the auth and register states share one waiting helper with a
     * 15-second limit.
     */
    private fun <T> StateFlow<T>.await(ready: (T) -> Boolean): T = runBlocking { withTimeout(15_000) { first(ready) } }

    @Test
    fun `the owner's branch is listed, a wrong pairing code is refused, a minted one pairs, and a till not yet enrolled stops at activation`() {
        val auth = AuthViewModel(app, repo)
        auth.loadRoles()
        val place = auth.state.await { it.rolesLoaded }.tillPlaces.single()
        assertEquals(testTill.shop.placeId, place.placeId)

        val vm = RegisterViewModel(app, repo)
        vm.start(place)
        vm.state.await { it.phase == RegisterPhase.NEEDS_PAIRING }
        vm.preparePairing("", "Front till")
        // The all-zero code is unknown to the server, so pairing is refused and no device id is
        // stored.
        vm.editPairCode("000000")
        vm.pairDevice()
        // The pair screen's banner shows the refusal's message.
        assertEquals("This pairing code is unknown or used.", vm.state.await { !it.pairBusy && it.pairRefusal != null }.error)
        assertNull(repo.device.deviceId)
        vm.mintPairingCode()
        // Minting fills pairCode in the state. pairDevice then sends that code.
        vm.state.await { !it.pairMintBusy && it.pairCode.isNotBlank() }
        vm.pairDevice()
        vm.state.await { it.phase == RegisterPhase.NEEDS_SHIFT }
        // The device name given in preparePairing is what the server stored for the new device.
        assertEquals("Front till", stand.books.tx { devices.getValue(repo.device.deviceId!!).name })

        // A till whose enrolment with the authority is not done stops at the activation screen.
        stand.books.tx { devices.getValue(repo.device.deviceId!!).zatcaStage = "none" }
        // A new view model rereads the device on start, so the stage changed in the books is what
        // it sees.
        val again = RegisterViewModel(app, repo)
        again.start(place)
        assertEquals("none", again.state.await { it.phase == RegisterPhase.NEEDS_ACTIVATION }.deviceZatca!!.stage)
        again.activationPassed()
        again.state.await { it.phase == RegisterPhase.NEEDS_SHIFT && it.shift == null }
    }
}
