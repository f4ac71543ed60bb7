/*
 * Opens the stop-item sheet twice for one stock item and checks that the second Stop also reaches
 * the server. The sheet is composed only while a state flag is true, and its onClose clears that
 * flag. One ComponentActivity serves as the view model store for both rounds, so the view model
 * kept under "deactivate-" plus the item's id lives across them. After each round the item is
 * switched back on in the books and the sheet is reopened.
 */
package com.tornenex.pos.ui.screens

import android.content.res.Configuration
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.R
import com.tornenex.pos.TestTill
import com.tornenex.pos.data.DeactivateTarget
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.ui.StockDeactivateViewModel
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import stubs.jo

/** The stop-an-item sheet against the stand-in, opened twice for one item in one run. */
@OptIn(ExperimentalTestApi::class)
class StockDeactivateSheetTest {
    private val testTill = TestTill("deactivate-sheet-test")
    private val stand = testTill.stand
    private val app = testTill.app

    @BeforeEach
    fun setUp() {
        // Clears the process-wide repository, so signIn builds one against this test's server.
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        testTill.signIn()
    }

    @AfterEach
    fun tearDown() = testTill.close()

    /** The item is stopped, used again, and a second Stop on it in the same run stops it again. */
    @Test
    fun `a second stop of the same item in one run sends the request`() = runComposeUiTest {
        // An item counted in pieces is created for the shop on the server; its active flag is what
        // each round checks.
        val cups = stand.books.tx { stand.stock.createItem(testTill.shop.placeId, jo("name_ar" to "أكواب", "base_unit" to "PCE")) }
        val open = mutableStateOf(true)
        // Held outside setContent, so the same store, and the view model in it, serve both
        // openings of the sheet.
        val store = ComponentActivity()
        setContent {
            CompositionLocalProvider(
                LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides LocaleState(), LocalViewModelStoreOwner provides store,
            ) {
                if (open.value) StockDeactivateSheet(DeactivateTarget(cups.id, cups.name, null, "PCE"), emptyList(), onDone = {}, onClose = { open.value = false })
            }
        }
        // The Stop button is found by its confirm label.
        val stop = app.getString(R.string.inv_wiz_confirm)
        repeat(2) {
            waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText(stop)).fetchSemanticsNodes().isNotEmpty() }
            onNodeWithText(stop).performClick()
            // The stop lands while the clock stands; the sheet then closes in one step (as ManagementScreenTest does).
            Thread.sleep(2000); waitForIdle()
            // Both conditions have to hold: the item is inactive in the books, and the sheet has
            // closed itself through onClose.
            waitUntil(timeoutMillis = 15_000) { stand.books.tx { !cups.active } && !open.value }
            // The view model kept for the item (the whole run long) holds nothing of this stop for the next.
            assertFalse((store.viewModelStore.get("deactivate-${cups.id}") as StockDeactivateViewModel).state.value.done)
            // The item is made active again in the books, so the second Stop has a live item to
            // stop.
            stand.books.tx { cups.active = true }
            // Recomposes with the sheet open again, against the same view model.
            open.value = true
        }
    }
}
