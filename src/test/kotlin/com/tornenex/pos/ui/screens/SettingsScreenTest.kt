package com.tornenex.pos.ui.screens

import android.content.res.Configuration
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.TestTill
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import stubs.CASHIER_PERMISSIONS
import stubs.s

/** The settings sheet against the stand-in: the owner's cards, and a pair code minted from it; a seller's printer sheet. */
@OptIn(ExperimentalTestApi::class)
class SettingsScreenTest {
    private val testTill = TestTill("settings-screen-test")
    private val shop = testTill.shop
    private val app = testTill.app

    /** The repository is one per process and keeps the server it was made against: each test's own is made here. */
    @BeforeEach
    fun setUp() {
        // Setting the private static field to null makes the next PosRepository.get build a new
        // repository; without this, a repository tied to an earlier test's server would be reused.
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Sign-in comes after the reset, so the session lands in the new repository.
        testTill.signIn()
    }

    @AfterEach
    fun tearDown() = testTill.close()

    @Test
    fun `the owner's settings sheet shows the shop's cards and mints a pair code`() = runComposeUiTest {
        // An owner's place that opens the register, named for the sheet's header.
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        setContent {
            CompositionLocalProvider(
                LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides LocaleState(), LocalViewModelStoreOwner provides ComponentActivity(),
            ) {
                SettingsScreen(place, RegisterUiState(), onClose = {})
            }
        }
        // The printer host field shows once the sheet has loaded its data, which is the signal to
        // go on.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("settings.printerHost")).fetchSemanticsNodes().isNotEmpty() }
        // The mint button can lie beyond the visible area, so the scrollable container is scrolled
        // until the button is reached.
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("settings.mintCode"))
        onNodeWithTag("settings.mintCode").performClick()
        // A pair code node appears only after the mint request has come back from the server.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("settings.pairCode")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** A cashier without settings rights reads the shop's receipt half in the printer sheet and saves it. */
    @Test
    fun `the seller's printer sheet reads and saves the shop's receipt language`() = runComposeUiTest {
        // Switches the session to the shop's cashier before the sheet is composed.
        testTill.signIn(testTill.cashier)
        // A staff place carrying only the cashier's permissions.
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "staff", permissions = CASHIER_PERMISSIONS, opensPos = true)
        setContent {
            CompositionLocalProvider(
                LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides LocaleState(), LocalViewModelStoreOwner provides ComponentActivity(),
            ) {
                PrinterSheet(place, onClose = {})
            }
        }
        // The receipt header's switches show once the shop is read (the drawer and offline switches are the device's).
        waitUntil(timeoutMillis = 15_000) { onAllNodes(isToggleable()).fetchSemanticsNodes().size > 2 }
        // The language option's click action is run directly rather than through a touch.
        onNodeWithText("العربية + English").performSemanticsAction(SemanticsActions.OnClick)
        onNodeWithTag("settings.printerSave").performSemanticsAction(SemanticsActions.OnClick)
        // The check reads the shop's settings on the server, so it passes only once the save has
        // been sent and stored.
        waitUntil(timeoutMillis = 15_000) { testTill.stand.books.tx { shop.settings.s("receipt_print_lang") } == "ar_en" }
    }
}
