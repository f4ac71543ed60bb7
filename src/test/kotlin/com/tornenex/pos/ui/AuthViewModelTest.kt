package com.tornenex.pos.ui

import android.app.Application
import android.content.res.Configuration
import com.tornenex.pos.data.PosRepository
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.StandInServer
import stubs.seed

/** Sign-in by phone and one-time code against the stand-in server. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AuthViewModelTest {
    private val stand = StandInServer()
    private val server = MockWebServer()
    private lateinit var repo: PosRepository
    private lateinit var vm: AuthViewModel

    @BeforeAll
    fun startStandIn() {
        System.setProperty("aloke.home", Files.createTempDirectory("auth-test").toString())
        server.dispatcher = stand
        server.start()
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        seed(stand.books)
        val app = Application().also { it.attach(DesktopContext(it, Configuration())) }
        // The repository is one per process and keeps the server it was made against; this
        // test's own is made here and dropped after, so other test classes get theirs.
        dropRepository()
        repo = PosRepository.get(app)
        vm = AuthViewModel(app, repo)
    }

    /** Signs out, so the shared repository holds no session of this test's account. */
    @AfterAll
    fun stopStandIn() {
        vm.logout()
        server.close()
        dropRepository()
    }

    private fun dropRepository() =
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    private fun await(ready: (AuthUiState) -> Boolean): AuthUiState =
        runBlocking { withTimeout(15_000) { vm.state.first(ready) } }

    @Test
    fun `the issued code signs in and a wrong one is refused`() {
        val phone = "+966500000077"
        vm.onPhoneChange(phone)
        vm.requestOtp()
        val sent = await { it.stage == AuthStage.OTP && !it.loading }
        val issued = sent.devCode
        assertNotNull(issued)
        assertEquals(issued, sent.code)

        vm.onCodeChange(if (issued == "000000") "111111" else "000000")
        vm.verifyOtp()
        val refused = await { !it.loading && it.error != null }
        assertEquals(AuthStage.OTP, refused.stage)

        vm.onCodeChange(issued!!)
        vm.verifyOtp()
        await { it.stage == AuthStage.AUTHENTICATED }
        assertTrue(repo.isLoggedIn())
        assertEquals(phone, stand.books.accountOf(repo.tokenStore.token)?.phone)
    }
}
