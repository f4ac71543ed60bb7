package com.tornenex.pos.ui.screens

import android.app.Application
import android.content.res.Configuration
import android.view.View
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.tornenex.pos.R
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.ui.AuthStage
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import java.nio.file.Files
import java.util.Locale
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.StandInServer
import stubs.seed

/** The account tab against the stand-in: the language picked and saved, and signing out. */
@OptIn(ExperimentalTestApi::class)
class AccountScreenTest {
    private val stand = StandInServer()
    private val shop = seed(stand.books)
    private val owner = stand.books.accounts.getValue(shop.ownerId)
    private val server = MockWebServer()
    private val app = Application().also { it.attach(DesktopContext(it, Configuration())) }
    private lateinit var repo: PosRepository
    private lateinit var vm: AuthViewModel

    @BeforeEach
    fun setUp() {
        System.setProperty("aloke.home", Files.createTempDirectory("account-test").toString())
        server.dispatcher = stand
        server.start()
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        dropRepository()
        repo = PosRepository.get(app)
        repo.saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)
        vm = AuthViewModel(app, repo)
    }

    @AfterEach
    fun tearDown() {
        server.close()
        dropRepository()
    }

    private fun dropRepository() =
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    private fun text(lang: String, id: Int): String =
        app.createConfigurationContext(Configuration().apply { setLocale(Locale(lang)) }).resources.getString(id)

    @Test
    fun `a language picked on the account tab shows its texts and is saved, and signing out ends the session`() = runComposeUiTest {
        val locale = LocaleState()
        setContent {
            // As the till's window does: the strings resolve in the language the locale holds.
            val localized = remember(locale.lang) { app.createConfigurationContext(Configuration().apply { setLocale(Locale(locale.lang)) }) }
            CompositionLocalProvider(
                LocalContext provides localized, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides locale,
            ) {
                AccountScreen(vm, place = null, canChangeBranch = false, onChangeBranch = {})
            }
        }
        onNodeWithText(text("ar", R.string.account_title)).assertExists()
        onNodeWithTag("language.en").performClick()
        waitForIdle()
        assertEquals("en", locale.lang)
        onNodeWithText(text("en", R.string.account_title)).assertExists()
        assertTrue(runBlocking { vm.saveAppLang(locale.lang) })
        assertEquals("en", owner.lang)

        onNodeWithTag("account.signout").performClick()
        onNodeWithText(text("en", R.string.shell_sign_out_q)).assertExists()
        // The dialog's own button, not the tab's button of the same words.
        onAllNodesWithText(text("en", R.string.shell_sign_out_confirm)).filterToOne(!hasTestTag("account.signout")).performClick()
        waitForIdle()
        assertFalse(repo.isLoggedIn())
        assertEquals(null, stand.books.accountOf(repo.tokenStore.token))
        vm.bootstrap()
        waitUntil(timeoutMillis = 5_000) { vm.state.value.stage == AuthStage.LOGIN }
    }
}
