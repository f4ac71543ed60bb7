/*
 * Shows the kitchen tab for a paired till and bumps one of two tickets made from the same order.
 * The class shares one instance across its tests, so the till is signed in and paired once in
 * startStandIns and closed once after all tests. The order is written and sent to the kitchen
 * twice straight on the server books. The test then taps the second card's bump button and checks
 * both tickets' status on the books.
 */
package com.tornenex.pos.ui.screens

import android.content.res.Configuration
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.TestTill
import com.tornenex.pos.data.TillPlace
import java.util.UUID
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.DeviceRec
import stubs.jo
import stubs.s

/** The kitchen pass screen against the stand-in server: an order sent twice shows two tickets, each bumped on its own. */
@OptIn(ExperimentalTestApi::class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class KitchenTabTest {
    private val testTill = TestTill("kitchen-tab-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val app = testTill.app
    /**
     * Set once by pairing in startStandIns; putOrder takes it as the device writing the order.
     */
    private lateinit var till: DeviceRec

    @BeforeAll
    fun startStandIns() {
        testTill.signIn()
        till = testTill.pair()
    }

    @AfterAll
    fun stopStandIns() = testTill.close()

    @Test
    fun `an order sent to the kitchen twice shows both tickets and bumps one`() = runComposeUiTest {
        val orderId = UUID.randomUUID().toString()
        stand.books.tx {
            // The same order id is written twice: the second write keeps line l1 and adds a
            // croissant line, and each sendKitchen after a write is expected to make its own
            // ticket, numbered 1 and 2.
            putOrder(shop.placeId, orderId, jo("lines" to listOf(jo("id" to "l1", "menu_ref" to "coffee"))), till)
            sendKitchen(orderId)
            putOrder(shop.placeId, orderId, jo("lines" to listOf(jo("id" to "l1", "menu_ref" to "coffee"), jo("menu_ref" to "croissant"))), till)
            sendKitchen(orderId)
        }
        // The activity is moved through start and resume before it serves as the lifecycle and
        // view-model owner below.
        val activity = ComponentActivity().apply { performStart(); performResume() }
        setContent {
            CompositionLocalProvider(
                LocalContext provides app,
                LocalConfiguration provides Configuration(),
                LocalView provides View(activity),
                LocalLifecycleOwner provides activity,
                LocalViewModelStoreOwner provides activity,
            ) { KitchenTab(TillPlace(placeId = shop.placeId, role = "owner")) }
        }
        // Card 2 showing means both sends have loaded; card 1 is then checked without a wait.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(androidx.compose.ui.test.hasTestTag("kitchen.card.2")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithTag("kitchen.card.1").assertExists()
        onNodeWithTag("kitchen.bump.2").performClick()
        // The ticket numbered "2" is looked up on the books to get the id that its status is read
        // by.
        val second = stand.books.tickets.values.first { it.s("ticket_no") == "2" }
        // Bumping card 2 must move only that ticket to "preparing", while ticket 1 stays "new".
        waitUntil(timeoutMillis = 15_000) { stand.books.ticket(second.s("id")!!).s("status") == "preparing" }
        assertEquals("new", stand.books.tickets.values.first { it.s("ticket_no") == "1" }.s("status"))
    }
}
