/*
 * Runs the station window and its engine together: `StationContent` is drawn by the Compose test
 * while `StationEngine.run()` loops on a Default-dispatcher scope. The two meet only through
 * `StationEngine.ui`, so each step waits for that state before it reads the screen. The owner's
 * side of pairing is played by claiming the shown code directly in the TestTill books, and the
 * `StationRec` they return then shows what Save wrote. `StationEngine` keeps its store and pairing
 * in static state, so `setUp` must reset both before each run.
 */
package sa.zentatro.aloke.pos.desktop.station

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.tornenex.pos.TestTill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** The station window as `stationMain` opens it, with the engine behind it, against the stand-in relay. */
@OptIn(ExperimentalTestApi::class)
class StationWindowTest {
    private val testTill = TestTill("station-window")
    private val stand = testTill.stand
    private val shop = testTill.shop

    @BeforeEach
    fun setUp() {
        StationEngine.store = StationStore()
        StationEngine.unpairHere()
    }

    @AfterEach
    fun tearDown() {
        testTill.close()
        // Cleared so that later tests in the same JVM do not see these properties.
        System.clearProperty("aloke.api")
        System.clearProperty("aloke.home")
    }

    /**
     * Polls for up to 20 s until at least one node matches. Past that, `waitUntil` throws and the
     * test fails.
     */
    private fun ComposeUiTest.waitFor(matcher: SemanticsMatcher) =
        waitUntil(timeoutMillis = 20_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the window pairs with its code, saves the printers, speaks English and unpairs`() = runComposeUiTest {
        setContent { StationContent() }
        val engine = CoroutineScope(Dispatchers.Default)
        engine.launch { StationEngine.run() }
        try {
            // An empty code means the engine has none to show yet.
            waitUntil(timeoutMillis = 20_000) { StationEngine.ui.value.code.isNotEmpty() }
            val code = StationEngine.ui.value.code
            // The window draws the engine's state once its collector has it; wait for that before reading it.
            waitFor(hasTestTag("station.code") and hasText(code))
            onNodeWithTag("station.code").assertTextEquals(code)
            // Pairs from the shop's side: the books tie the code to the place and hand back the
            // `StationRec` whose settings the later asserts read.
            val station = stand.books.tx { claimStationCode(shop.placeId, code) }

            waitFor(hasTestTag("station.enable"))
            onNodeWithTag("station.enable").performClick()
            // The first text field on screen is taken to be the receipt printer's address.
            onAllNodes(hasSetTextAction())[0].performTextInput("192.168.1.50")
            onNodeWithTag("station.save").performScrollTo().performClick()
            waitFor(hasText(StationText.SAVED.of(true)))
            assertEquals("true", station.settings["printing"].toString())
            // Only the address was typed, so port 9100 and width 80 must be what the form saves on
            // its own.
            assertEquals(StationPrinter("192.168.1.50", 9100, 80), StationPrinter.of(station.settings["receipt"]))

            onNodeWithTag("station.langToggle").performScrollTo().performClick()
            onNodeWithTag("station.save").assertTextEquals("Save")
            // A new `StationStore` reads back "en", so the language choice must be saved and not
            // only shown.
            assertEquals("en", StationStore().lang)

            onNodeWithText(StationText.UNPAIR.en).performScrollTo().performClick()
            // The first click opens a confirmation. `onLast` picks the later clickable node with
            // that text, which is the confirm button.
            onAllNodes(hasText(StationText.UNPAIR.en) and hasClickAction()).onLast().performClick()
            // A new code that differs from the old one shows the engine dropped the pairing and
            // asked again.
            waitUntil(timeoutMillis = 20_000) { StationEngine.ui.value.code.isNotEmpty() && StationEngine.ui.value.code != code }
            assertNull(StationStore().key)
            waitFor(hasTestTag("station.code") and hasText(StationEngine.ui.value.code))
            onNodeWithTag("station.code").assertTextEquals(StationEngine.ui.value.code)
        } finally {
            // Cancelled in `finally` so the engine loop stops even when an assertion fails and
            // does not run on into the next test.
            engine.cancel()
        }
    }
}
