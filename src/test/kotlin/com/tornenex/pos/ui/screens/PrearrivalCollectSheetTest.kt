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
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.TillPlace
import java.nio.file.Files
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.DeviceRec
import stubs.ShopRec
import stubs.StandInServer
import stubs.jo
import stubs.seed

/** The collect sheet the register opens for a pre-order's code, against the stand-in server. */
@OptIn(ExperimentalTestApi::class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class PrearrivalCollectSheetTest {
    private val stand = StandInServer()
    private val server = MockWebServer()
    private lateinit var shop: ShopRec
    private lateinit var till: DeviceRec
    private lateinit var app: Application

    @BeforeAll
    fun startStandIns() {
        // A fresh temporary home directory keeps this run's local files apart from those of any
        // other run.
        System.setProperty("aloke.home", Files.createTempDirectory("collect-sheet-test").toString())
        server.dispatcher = stand
        server.start()
        // The base address drops its trailing slash while the api address keeps its "/api" path;
        // both are set before PosRepository.get below, so the repository is made against this
        // server.
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        shop = seed(stand.books)
        val owner = stand.books.accounts.getValue(shop.ownerId)
        app = Application().also { it.attach(DesktopContext(it, Configuration())) }
        val repo = PosRepository.get(app)
        repo.saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)
        // A pair code is minted and claimed in one transaction, giving the till's device row whose
        // id, key and code are then paired locally.
        till = stand.books.tx { claimDevice(shop.placeId, mintPairCode(shop.placeId), "Till 1", "desktop") }
        repo.device.pair(shop.placeId, till.id, till.key, till.code)
        // The shift is opened only after the claim, because it takes the claimed till's record.
        stand.books.tx { openShift(till, owner, 100.0) }
    }

    @AfterAll
    fun stopStandIns() = server.close()

    @Test
    fun `a pre-order paid in the app is handed over from the sheet`() = runComposeUiTest {
        // Two coffees are ordered under the name "Customer"; the sheet is opened with the
        // pre-order's token, and its orderId is read back below.
        val pre = stand.books.tx { stand.preorders.place(shop.placeId, "Customer", listOf(jo("menu_ref" to "coffee", "qty" to 2))) }
        // Started and resumed, so the activity serving as lifecycle owner is already in the
        // resumed state when the sheet composes.
        val activity = ComponentActivity().apply { performStart(); performResume() }
        setContent {
            CompositionLocalProvider(
                LocalContext provides app,
                LocalConfiguration provides Configuration(),
                LocalView provides View(activity),
                LocalLifecycleOwner provides activity,
                LocalViewModelStoreOwner provides activity,
            ) { PrearrivalCollectSheet(TillPlace(placeId = shop.placeId, role = "owner"), pre.token) {} }
        }
        // The sheet fetches the pre-order from the server first; the wait ends once the
        // "prearrival.issueNow" tag is in the tree.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("prearrival.issueNow")).fetchSemanticsNodes().isNotEmpty() }
        // The button sits below the test window's fold: its click action is run directly.
        onNodeWithTag("prearrival.issue").performSemanticsAction(SemanticsActions.OnClick)
        // The status is a JSON primitive whose toString keeps its quotes, hence the trim before
        // comparing; while orderId is null the wait keeps going.
        waitUntil(timeoutMillis = 15_000) { stand.books.tx { pre.orderId?.let { orders[it] }?.get("status")?.toString()?.trim('"') } == "issued" }
        // The sheet turns to its done face: the issue button is gone.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("prearrival.issue")).fetchSemanticsNodes().isEmpty() }
        // The newest invoice in the books is taken as this hand-over's: the two coffees come to a
        // payable of 16.0, compared within 0.001.
        assertEquals(16.0, stand.books.invoices.values.last()["totals"]!!.jsonObject["payable"]!!.jsonPrimitive.double, 0.001)
    }
}
