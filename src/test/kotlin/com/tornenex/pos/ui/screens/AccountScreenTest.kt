/*
 * Drives the account screen in a Compose UI test against a signed-in TestTill: it picks a
 * language, saves it, then signs out. Each expected string is resolved through text in a named
 * language, so every assertion says which language it expects. The composed screen gets a context
 * rebuilt from the LocaleState, so a language change re-renders its texts. setUp must sign in
 * before the AuthViewModel is made, and both the saved language and the ended session are checked
 * on the server's books.
 */
package com.tornenex.pos.ui.screens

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
import com.tornenex.pos.TestTill
import com.tornenex.pos.ui.AuthStage
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** The account tab against the stand-in: the language picked and saved, and signing out. */
@OptIn(ExperimentalTestApi::class)
class AccountScreenTest {
    private val testTill = TestTill("account-test")
    private val stand = testTill.stand
    private val owner = testTill.owner
    private val app = testTill.app
    private val repo = testTill.repo
    /**
     * Made fresh in setUp after signing in, so each test's view model starts from the signed-in
     * repository.
     */
    private lateinit var vm: AuthViewModel

    @BeforeEach
    fun setUp() {
        testTill.signIn()
        vm = AuthViewModel(app, repo)
    }

    @AfterEach
    fun tearDown() = testTill.close()

    /**
     * Resolves a string id in one language through a context whose configuration carries only that
     * locale, whatever the screen shows; text("en", R.string.account_title) gives the English
     * title.
     */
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
        // The first check expects the Arabic title, so the fresh LocaleState starts in "ar".
        onNodeWithText(text("ar", R.string.account_title)).assertExists()
        onNodeWithTag("language.en").performClick()
        waitForIdle()
        assertEquals("en", locale.lang)
        onNodeWithText(text("en", R.string.account_title)).assertExists()
        // Saving is a separate view-model call: it must report success, and the owner's record on
        // the server then holds "en".
        assertTrue(runBlocking { vm.saveAppLang(locale.lang) })
        assertEquals("en", owner.lang)

        onNodeWithTag("account.signout").performClick()
        onNodeWithText(text("en", R.string.shell_sign_out_q)).assertExists()
        // The dialog's own button, not the tab's button of the same words.
        onAllNodesWithText(text("en", R.string.shell_sign_out_confirm)).filterToOne(!hasTestTag("account.signout")).performClick()
        waitForIdle()
        // Signing out clears the local session, and the old token no longer maps to any account on
        // the server books.
        assertFalse(repo.isLoggedIn())
        assertEquals(null, stand.books.accountOf(repo.tokenStore.token))
        // Running bootstrap again after sign-out must bring the flow back to the login stage
        // within 15 seconds.
        vm.bootstrap()
        waitUntil(timeoutMillis = 15_000) { vm.state.value.stage == AuthStage.LOGIN }
    }
}
