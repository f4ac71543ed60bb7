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
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.R
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.TaxStates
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
import stubs.seed

/** The Manage tab against the stand-in: the owner's rows, the settings row's callback, a row opened in place. */
@OptIn(ExperimentalTestApi::class)
class ManagementScreenTest {
    private val stand = StandInServer()
    private val shop = seed(stand.books)
    private val owner = stand.books.accounts.getValue(shop.ownerId)
    private val server = MockWebServer()
    private val app = Application().also { it.attach(DesktopContext(it, Configuration())) }

    @BeforeEach
    fun setUp() {
        System.setProperty("aloke.home", Files.createTempDirectory("manage-test").toString())
        server.dispatcher = stand
        server.start()
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        dropRepository()
        PosRepository.get(app).saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)
    }

    @AfterEach
    fun tearDown() {
        server.close()
        dropRepository()
    }

    private fun dropRepository() =
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Test
    fun `the owner's manage tab opens settings through its callback and the tables row in place`() = runComposeUiTest {
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        var settingsOpened = 0
        setContent {
            CompositionLocalProvider(
                LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides LocaleState(), LocalViewModelStoreOwner provides ComponentActivity(),
            ) {
                ManagementScreen(place, onOpenSettings = { settingsOpened++ }, onOpenPrinter = {})
            }
        }
        // The shop's tax, read by the view model, brings the e-invoicing row for this VAT-registered shop.
        waitUntil(timeoutMillis = 5_000) { TaxStates.vatOn(shop.placeId) }
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.zatca"))
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.settings"))
        onNodeWithTag("manage.settings").performClick()
        assertEquals(1, settingsOpened)
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.tables"))
        onNodeWithTag("manage.tables").performClick()
        waitForIdle()
        onNodeWithTag("manage.settings").assertDoesNotExist()
    }

    /** J45: the purchasing row opens the purchasing list, whose supplier sheet adds a supplier on the stand-in. */
    @Test
    fun `the purchasing row opens the list and its supplier sheet adds a supplier`() = runComposeUiTest {
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        val text = { id: Int -> app.getString(id) }
        setContent {
            CompositionLocalProvider(
                LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides LocaleState(), LocalViewModelStoreOwner provides ComponentActivity(),
            ) {
                ManagementScreen(place, onOpenSettings = {}, onOpenPrinter = {})
            }
        }
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.purchasing"))
        onNodeWithTag("manage.purchasing").performClick()
        // With no suppliers yet, the list shows its empty state, whose action opens the supplier sheet.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(androidx.compose.ui.test.hasText(text(R.string.ix_add_supplier))).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(text(R.string.ix_add_supplier)).performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        onAllNodes(hasSetTextAction())[0].performTextInput("مطاحن الشمال")
        onNodeWithText(text(R.string.ed_add_the_supplier)).performScrollTo().performClick()
        // The save lands while the clock stands; the sheet then closes in one step (closing it mid-animation
        // crashes the sheet layer's disposal at the test's end, see the report).
        Thread.sleep(2000); waitForIdle()
        waitUntil(timeoutMillis = 10_000) {
            stand.books.tx { stand.stock.suppliers.values.any { it["name"].toString().trim('"') == "مطاحن الشمال" && it["place_id"].toString().trim('"') == shop.placeId } }
        }
        // The sheet closes with the saved notice, and the reloaded list shows the new supplier.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(androidx.compose.ui.test.hasText(app.getString(R.string.ix_pn_supplier_saved, "مطاحن الشمال"))).fetchSemanticsNodes().isNotEmpty() }
        waitUntil(timeoutMillis = 10_000) { onAllNodes(androidx.compose.ui.test.hasText("مطاحن الشمال")).fetchSemanticsNodes().isNotEmpty() }
    }
}
