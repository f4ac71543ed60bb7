/*
 * Runs the cash console screen against a MockWebServer whose dispatcher is a StandInServer seeded
 * with one shop and its owner. setUp sets the system properties, clears the PosRepository
 * singleton and then saves the owner's session, in that order, so the repository made next talks
 * to this server and is signed in. The test seeds a safe and a petty fund on the server books,
 * records an expense through the screen's sheet, then voids it. Each step is checked on the books,
 * not on screen.
 */
package com.tornenex.pos.ui.screens

import android.app.Application
import android.content.res.Configuration
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import java.nio.file.Files
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.StandInServer
import stubs.b
import stubs.cashBook
import stubs.createFund
import stubs.jo
import stubs.moveSafe
import stubs.seed

/** The cash console against the stand-in: an expense recorded through its sheet, then voided from the fund's vouchers. */
@OptIn(ExperimentalTestApi::class)
class CashConsoleScreenTest {
    private val stand = StandInServer()
    private val shop = seed(stand.books)
    private val owner = stand.books.accounts.getValue(shop.ownerId)
    private val server = MockWebServer()
    /**
     * A bare Application attached to a DesktopContext, so Android context calls resolve in a plain
     * JVM test.
     */
    private val app = Application().also { it.attach(DesktopContext(it, Configuration())) }

    @BeforeEach
    fun setUp() {
        // A fresh temp directory per run keeps the saved session and other local files apart from
        // other runs.
        System.setProperty("aloke.home", Files.createTempDirectory("cash-console-test").toString())
        server.dispatcher = stand
        server.start()
        // The trailing slash is cut from the base address, while the API base is built from "/api"
        // directly.
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        // Clears any repository left from an earlier test before PosRepository.get builds the one
        // that saves the session below.
        dropRepository()
        PosRepository.get(app).saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)
    }

    @AfterEach
    fun tearDown() {
        server.close()
        // Cleared again after the server closes, so the next test does not pick up a repository
        // bound to this closed server.
        dropRepository()
    }

    /**
     * Reflection makes the private static field instance writable and sets it to null; a static
     * field needs no receiver, hence the first null.
     */
    private fun dropRepository() =
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Test
    fun `an expense recorded through the petty page's sheet comes off the fund, and its void from the vouchers sheet puts it back`() = runComposeUiTest {
        // The safe takes 100 from the owner, and a fund named Front opens with 50 from it; with
        // one fund in the book its only key is the fund id.
        val fundId = stand.books.tx {
            moveSafe(shop.placeId, jo("kind" to "owner_in", "amount" to 100.0), owner)
            createFund(shop.placeId, jo("name" to "Front", "amount" to 50.0), owner)
            cashBook(shop.placeId).funds.keys.single()
        }
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        setContent {
            CompositionLocalProvider(
                LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides LocaleState(), LocalViewModelStoreOwner provides ComponentActivity(),
            ) {
                CashConsoleScreen(place, onBack = {})
            }
        }
        // Polls up to 15 seconds for any node carrying the tag, since the console loads its data
        // from the server asynchronously.
        fun tagShown(tag: String) = waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }
        tagShown("cash.tab.petty")
        onNodeWithTag("cash.tab.petty").performClick()
        tagShown("cash.fund.$fundId.voucher")
        onNodeWithTag("cash.fund.$fundId.voucher").performClick()
        tagShown("cash.form.send")
        // Text fields are picked by their order in the sheet: the first takes the amount 12 and
        // the third the description, while the second is left as it is.
        onAllNodes(hasSetTextAction())[0].performTextInput("12")
        onAllNodes(hasSetTextAction())[2].performTextInput("Bread")
        onNodeWithTag("cash.form.send").performClick()
        // The fund opened with 50, so an expense of 12 leaves 50 - 12 = 38.
        waitUntil(timeoutMillis = 15_000) { stand.books.tx { cashBook(shop.placeId).funds.getValue(fundId).balance } == 38.0 }
        val voucher = stand.books.tx { cashBook(shop.placeId).vouchers.single() }
        // The test picks no category in the sheet, yet the saved voucher must carry "supplies".
        assertEquals("supplies", voucher.s("category"))

        // The vouchers sheet draws each voucher's card; its void asks for the reason and the amount goes back.
        // The page's "Saved." banner pushes the fund's buttons down; the click waits for it.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("Saved.")).fetchSemanticsNodes().isNotEmpty() }
        waitForIdle()
        // The vouchers sheet is opened only after the page has settled, so the click lands on the
        // button's final position.
        onNodeWithTag("cash.fund.$fundId.vouchers").performClick()
        val vid = voucher.s("id")
        waitForIdle()
        tagShown("cash.voucher.$vid.void")
        onNodeWithTag("cash.voucher.$vid.void").performClick()
        tagShown("cash.form.send")
        // The reason field is the last text field in the void sheet, so its index is the node
        // count minus one.
        onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size.let { onAllNodes(hasSetTextAction())[it - 1].performTextInput("wrong item") }
        onNodeWithTag("cash.form.send").performClick()
        // The single voucher must be flagged voided on the books before the balance is read.
        waitUntil(timeoutMillis = 15_000) { stand.books.tx { cashBook(shop.placeId).vouchers.single().b("voided") } == true }
        // Voiding puts the 12 back: 38 + 12 = 50, compared with a 0.001 tolerance for doubles.
        assertEquals(50.0, stand.books.tx { cashBook(shop.placeId).funds.getValue(fundId).balance }, 0.001)
    }

    /**
     * Reads a JSON field as text by trimming quotes from its printed form: a string primitive
     * prints as "\"v1\"" and gives v1, while an absent key prints "null".
     */
    private fun kotlinx.serialization.json.JsonObject.s(key: String): String = this[key].toString().trim('"')
}
