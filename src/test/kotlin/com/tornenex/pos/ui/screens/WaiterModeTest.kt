package com.tornenex.pos.ui.screens

import android.content.res.Configuration
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.TestTill
import com.tornenex.pos.ui.RegisterViewModel
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.DeviceRec
import stubs.s
import stubs.with

/** The register of a till the owner set to waiter mode, against the stand-in server's floor. */
@OptIn(ExperimentalTestApi::class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class WaiterModeTest {
    private val testTill = TestTill("waiter-mode-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private lateinit var till: DeviceRec

    @BeforeAll
    fun startStandIns() {
        testTill.signIn()
        till = testTill.pair()
        // Shift and mode are set in one transaction after pairing, since both need the till's
        // device row.
        stand.books.tx {
            openShift(till, testTill.owner, 100.0)
            till.mode = "waiter"
        }
    }

    @AfterAll
    fun stopStandIns() = testTill.close()

    @Test
    fun `a waiter till picks a table from the floor first, then sends the round to the kitchen for that table`() = runComposeUiTest {
        // Built directly, so the test can read its state while the screen drives it.
        val vm = RegisterViewModel(testTill.app, testTill.repo)
        val activity = ComponentActivity().apply { performStart(); performResume() }
        setContent {
            CompositionLocalProvider(
                LocalContext provides testTill.app,
                LocalConfiguration provides Configuration(),
                LocalView provides View(activity),
                LocalLifecycleOwner provides activity,
                LocalViewModelStoreOwner provides activity,
            ) { RegisterScreen(vm, testTill.place) }
        }
        // The mode comes from the till's device row on the server.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("picker.mode")).fetchSemanticsNodes().isNotEmpty() }
        // The floor has to be loaded before the send button can open it.
        waitUntil(timeoutMillis = 15_000) { vm.state.value.floor != null }
        // With no table yet, the waiter's button opens the floor instead of sending.
        onNodeWithTag("ticket.send").performClick()
        // The floor plan names each table by its label and state.
        val table2 = hasContentDescription("2, ", substring = true)
        waitUntil(timeoutMillis = 15_000) { onAllNodes(table2).fetchSemanticsNodes().isNotEmpty() }
        onNode(table2).performClick()
        waitUntil(timeoutMillis = 15_000) { vm.state.value.tableId == "t2" }
        // The coffee's product id is looked up among the shop's products by its menu_ref and used
        // in the product tile's tag.
        val coffee = stand.books.tx { shop(shop.placeId).products.first { it.s("menu_ref") == "coffee" }.s("id")!! }
        onNodeWithTag("register.product.$coffee").performClick()
        waitUntil(timeoutMillis = 15_000) { vm.state.value.cart.size == 1 }
        onNodeWithTag("ticket.send").performClick()
        // The sent marker is searched for in the unmerged tree, where a child node's tag stays
        // apart from its parent's.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("ticket.line.sent"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        val orderId = vm.state.value.orderId
        assertEquals("t2", stand.books.tx { order(orderId).s("table_id") })
        // The one send made exactly one kitchen ticket for the order.
        assertEquals(1, stand.books.tx { tickets.values.count { it.s("order_id") == orderId } })
        // The owner turns the kitchen off on the server: the next round is refused, stays unsent and says so.
        stand.books.tx { shop(shop.placeId).apply { settings = settings.with("kitchen_enabled" to false) } }
        onNodeWithTag("register.product.$coffee").performClick()
        // The second coffee comes in as a second cart line rather than as a larger quantity on the
        // line already sent.
        waitUntil(timeoutMillis = 15_000) { vm.state.value.cart.size == 2 }
        onNodeWithTag("ticket.send").performClick()
        // Waits until the send has finished and is flagged as failed.
        waitUntil(timeoutMillis = 15_000) { vm.state.value.sendFailed && !vm.state.value.sending }
        // The first line keeps its sent mark and the refused one stays unsent.
        assertEquals(listOf(true, false), vm.state.value.cart.map { it.kitchenSent })
    }
}
