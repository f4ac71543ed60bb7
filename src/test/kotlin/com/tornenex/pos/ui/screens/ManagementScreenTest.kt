/*
 * Composes the Manage tab as the tab shell does and walks its rows against the till's server
 * books: settings and tables, the stock adjustment, the simple stock count, simple products,
 * purchasing, supplier invoices and the invoice box's supplier sheet. Each test clears the
 * PosRepository singleton, signs in afresh, seeds what it needs straight on the books and checks
 * the result there. Rows are reached by scrolling the one scrollable list to their tag. Waits poll
 * for up to 15 seconds because the screens load from the server asynchronously. The simple-mode
 * tests first let the screen record the shop's own mode, then override it.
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
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.TestTill
import com.tornenex.pos.data.InventoryModeView
import com.tornenex.pos.data.InventoryModes
import androidx.compose.ui.test.performScrollTo
import com.tornenex.pos.R
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.TaxStates
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.StandInServer
import stubs.b
import stubs.jo
import stubs.s
import stubs.seed

/** The Manage tab against the stand-in: the owner's rows, the settings row's callback, a row opened in place. */
@OptIn(ExperimentalTestApi::class)
class ManagementScreenTest {
    private val testTill = TestTill("manage-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val app = testTill.app

    /** The repository is one per process and keeps the server it was made against: each test's own is made here. */
    @BeforeEach
    fun setUp() {
        // This must run before signIn, so the session is saved into a repository made against this
        // test's server.
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        testTill.signIn()
    }

    @AfterEach
    fun tearDown() = testTill.close()

    /** The Manage tab of [place], composed as the tab shell composes it. */
    private fun ComposeUiTest.showManage(place: TillPlace, onOpenSettings: () -> Unit = {}) = setContent {
        // Each call provides a new ComponentActivity as view-model store, so view models are never
        // carried over between tests; onOpenPrinter does nothing here.
        CompositionLocalProvider(
            LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app),
            LocalLocaleState provides LocaleState(), LocalViewModelStoreOwner provides ComponentActivity(),
        ) {
            ManagementScreen(place, onOpenSettings = onOpenSettings, onOpenPrinter = {})
        }
    }

    @Test
    fun `the owner's manage tab opens settings through its callback and the tables row in place`() = runComposeUiTest {
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        // Counts calls to onOpenSettings, so the test can show that one tap calls it exactly once.
        var settingsOpened = 0
        showManage(place, onOpenSettings = { settingsOpened++ })
        // The shop's tax, read by the view model, brings the e-invoicing row for this VAT-registered shop.
        waitUntil(timeoutMillis = 15_000) { TaxStates.vatOn(shop.placeId) }
        // performScrollToNode fails when no child matches, so scrolling to manage.zatca also
        // asserts that the row is listed.
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.zatca"))
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.settings"))
        onNodeWithTag("manage.settings").performClick()
        assertEquals(1, settingsOpened)
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.tables"))
        // The tables row opens in place of the row list, so afterwards the settings row is gone.
        onNodeWithTag("manage.tables").performClick()
        waitForIdle()
        onNodeWithTag("manage.settings").assertDoesNotExist()
    }

    /** The stock row opens the advanced stock screen; a level's sheet records an adjustment that moves it. */
    @Test
    fun `the stock row opens the stock levels and an adjustment moves a level`() = runComposeUiTest {
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        val oil = stand.books.tx {
            // The item is seeded with an opening move; its level is then read back through onHand.
            stand.stock.createItem(shop.placeId, jo("name_ar" to "زيت", "base_unit" to "LTR")).also { stand.stock.move(shop.placeId, it.id, 5.0, 10.0, "opening", null) }
        }
        showManage(place)
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.stock"))
        onNodeWithTag("manage.stock").performClick()
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithTag("stock.level.${oil.id}").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithTag("stock.level.${oil.id}").performClick()
        // Kotlin's infix and and or have equal precedence and group left to right, so this matches
        // a text field that sits inside the tagged node or carries the tag itself.
        onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("stock.adjust.qty")) or (hasSetTextAction() and hasTestTag("stock.adjust.qty"))).performTextInput("2")
        onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("stock.adjust.reason")) or (hasSetTextAction() and hasTestTag("stock.adjust.reason"))).performTextInput("spill")
        // assertIsEnabled shows the filled form is accepted; the click then runs the node's
        // OnClick action directly instead of a touch at its bounds.
        onNodeWithTag("stock.adjust.record").assertIsEnabled().performSemanticsAction(SemanticsActions.OnClick)
        // Recording the adjustment of 2 with reason "spill" must leave the item's on-hand at 7.0.
        waitUntil(timeoutMillis = 15_000) { stand.books.tx { stand.stock.onHand(shop.placeId, oil.id) } == 7.0 }
    }

    /** In simple mode the stock count row starts a count, and posting it sets the level to what was counted. */
    @Test
    fun `the simple stock count row posts a count that sets the level and says so`() = runComposeUiTest {
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        val rice = stand.books.tx {
            stand.stock.createItem(shop.placeId, jo("name_ar" to "أرز", "base_unit" to "KGM")).also { stand.stock.move(shop.placeId, it.id, 5.0, 4.0, "opening", null) }
        }
        showManage(place)
        // The shop's own read records its mode first; the shop is then switched to simple mode.
        waitUntil(timeoutMillis = 15_000) { InventoryModes.views.value.containsKey(shop.placeId) }
        // The override replaces the mode the screen read with the simple mode, its second flag
        // false and the simple sections, so the simple rows are listed.
        InventoryModes.note(shop.placeId, InventoryModeView("simple", false, InventoryModeView.SIMPLE_SECTIONS))
        waitForIdle()
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.stocktake"))
        onNodeWithTag("manage.stocktake").performClick()
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithTag("stock.count.start").fetchSemanticsNodes().isNotEmpty() }
        // Starting the count lists a row per item; the wait below is for the rice row to appear.
        onNodeWithTag("stock.count.start").performSemanticsAction(SemanticsActions.OnClick)
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithTag("stock.count.${rice.id}").fetchSemanticsNodes().isNotEmpty() }
        // The counted 3 replaces the seeded level, and the test checks on-hand first, then the
        // confirmation banner.
        onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("stock.count.${rice.id}")) or (hasSetTextAction() and hasTestTag("stock.count.${rice.id}"))).performTextInput("3")
        onNodeWithTag("stock.count.post").assertIsEnabled().performSemanticsAction(SemanticsActions.OnClick)
        waitUntil(timeoutMillis = 15_000) { stand.books.tx { stand.stock.onHand(shop.placeId, rice.id) } == 3.0 }
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Count posted; the levels are set.").fetchSemanticsNodes().isNotEmpty() }
    }

    /** In simple mode the products row lists the menu's products; one linked as sold from itself through its sheet keeps the menu's stock flag. */
    @Test
    fun `the simple products row lists the products and links one to stock`() = runComposeUiTest {
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        showManage(place)
        waitUntil(timeoutMillis = 15_000) { InventoryModes.views.value.containsKey(shop.placeId) }
        InventoryModes.note(shop.placeId, InventoryModeView("simple", false, InventoryModeView.SIMPLE_SECTIONS))
        waitForIdle()
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.products"))
        onNodeWithTag("manage.products").performClick()
        // The product list loads from the server; the test waits for the product's name to show,
        // then opens its sheet.
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("كرواسون").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("كرواسون").performClick()
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithTag("products.link.self").fetchSemanticsNodes().isNotEmpty() }
        // Linking the product to itself and saving must set track_stock on the croissant product
        // in the shop's books.
        onNodeWithTag("products.link.self").performSemanticsAction(SemanticsActions.OnClick)
        onNodeWithTag("products.save").assertIsEnabled().performSemanticsAction(SemanticsActions.OnClick)
        waitUntil(timeoutMillis = 15_000) {
            stand.books.tx { stand.books.shop(shop.placeId).products.first { it.s("menu_ref") == "croissant" }.b("track_stock") } == true
        }
    }

    /** The purchasing row opens the purchasing list, whose supplier sheet adds a supplier on the stand-in. */
    @Test
    fun `the purchasing row opens the list and its supplier sheet adds a supplier`() = runComposeUiTest {
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        // Resolves strings in the app's own locale, the one the composed screen uses here.
        val text = { id: Int -> app.getString(id) }
        showManage(place)
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.purchasing"))
        onNodeWithTag("manage.purchasing").performClick()
        // With no suppliers yet, the list shows its empty state, whose action opens the supplier sheet.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(androidx.compose.ui.test.hasText(text(R.string.ix_add_supplier))).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(text(R.string.ix_add_supplier)).performClick()
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // The supplier name goes into the first text field of the sheet.
        onAllNodes(hasSetTextAction())[0].performTextInput("مطاحن الشمال")
        onNodeWithText(text(R.string.ed_add_the_supplier)).performScrollTo().performClick()
        // The save lands while the clock stands; the sheet then closes in one step (closing it mid-animation
        // crashes the sheet layer's disposal at the test's end, see the report).
        Thread.sleep(2000); waitForIdle()
        waitUntil(timeoutMillis = 15_000) {
            // The check matches name and place id together, so a supplier saved under another
            // place would not count.
            stand.books.tx { stand.stock.suppliers.values.any { it["name"].toString().trim('"') == "مطاحن الشمال" && it["place_id"].toString().trim('"') == shop.placeId } }
        }
        // The sheet closes with the saved notice, and the reloaded list shows the new supplier.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(androidx.compose.ui.test.hasText(app.getString(R.string.ix_pn_supplier_saved, "مطاحن الشمال"))).fetchSemanticsNodes().isNotEmpty() }
        // The new name showing in the list shows the list was reloaded after the save.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(androidx.compose.ui.test.hasText("مطاحن الشمال")).fetchSemanticsNodes().isNotEmpty() }
    }
    /** The supplier invoices row opens the archive; a filed invoice shows there and opens its detail with its file and the replace action. */
    @Test
    fun `the supplier invoices row opens the archive and an invoice's detail`() = runComposeUiTest {
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        // Seeds a supplier, a three-byte PDF document and an invoice filed with both, and returns
        // the invoice id that the archive row's tag carries.
        val id = stand.books.tx {
            val supplier = stand.stock.addSupplier(shop.placeId, jo("name" to "مزارع الوادي")).s("id")!!
            val doc = stand.books.addDocument(shop.placeId, "bill.pdf", "application/pdf", byteArrayOf(1, 2, 3)).s("id")!!
            stand.stock.fileInvoice(shop.placeId, jo("supplier_id" to supplier, "document_ids" to listOf(doc),
                "invoice_no" to "INV-77", "total_inc_vat" to 115.0)).s("id")!!
        }
        showManage(place)
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("manage.supplier_invoices"))
        onNodeWithTag("manage.supplier_invoices").performClick()
        // The row tag is built from the filed invoice's id, so its presence shows this invoice in
        // the archive.
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithTag("si.row.$id").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithTag("si.row.$id").performClick()
        // The detail sheet loads the invoice: its document's chip and the replace action show.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(androidx.compose.ui.test.hasText("bill.pdf")).fetchSemanticsNodes().isNotEmpty() }
        // Its replace action opens the replace sheet over it, with the capture for the new version.
        onNodeWithText(app.getString(R.string.si_replace)).performScrollTo().performClick()
        // The replace sheet is open once its keep text shows; the new-version text is then checked
        // without a wait.
        waitUntil(timeoutMillis = 15_000) { onAllNodes(androidx.compose.ui.test.hasText(app.getString(R.string.si_keep))).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(app.getString(R.string.si_new_version)).assertExists()
    }

    /** A supplier added from the supplier-invoice box's sheet is sent trimmed, blanks as null, and is chosen in the box. */
    @Test
    fun `a supplier added from the invoice box's sheet is chosen in the box`() = runComposeUiTest {
        val text = { id: Int -> app.getString(id) }
        // Captures the box state from inside the composition, so the test can add a file and read
        // the chosen supplier.
        var box: SiBoxState? = null
        setContent {
            CompositionLocalProvider(
                LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides LocaleState(), LocalViewModelStoreOwner provides ComponentActivity(),
            ) {
                // The box state comes from rememberSiBox, built on the current PosRepository for
                // the seeded place.
                SupplierInvoiceBox(rememberSiBox(PosRepository.get(app), shop.placeId).also { box = it })
            }
        }
        // The picker and its new-supplier chip show once a file is in the box.
        runOnIdle { box!!.paper.add("bill.pdf", byteArrayOf(1, 2, 3), "application/pdf") }
        waitUntil(timeoutMillis = 15_000) { onAllNodes(androidx.compose.ui.test.hasText(text(R.string.si_new_supplier))).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(text(R.string.si_new_supplier)).performClick()
        // The name field is found as a text field showing the supplier-name label, not by its
        // position.
        val name = hasSetTextAction() and androidx.compose.ui.test.hasText(text(R.string.si_supplier_name_label))
        waitUntil(timeoutMillis = 15_000) { onAllNodes(name).fetchSemanticsNodes().isNotEmpty() }
        // Padded with spaces on both sides; the server must receive the trimmed name, so "  X "
        // arrives as "X".
        onNode(name).performTextInput("  مطاحن الجنوب ")
        onNodeWithText(text(R.string.si_add_supplier)).performScrollTo().performClick()
        Thread.sleep(2000); waitForIdle()
        waitUntil(timeoutMillis = 15_000) { stand.books.tx { stand.stock.suppliers.values.any { it.s("name") == "مطاحن الجنوب" } } }
        val added = stand.books.tx { stand.stock.suppliers.values.single { it.s("name") == "مطاحن الجنوب" } }
        // The phone was left blank, so it must arrive as JSON null rather than as an empty string.
        assertEquals(kotlinx.serialization.json.JsonNull, added["contact_phone"])
        // Once saved, the box's supplierId must switch to the new supplier's id.
        waitUntil(timeoutMillis = 15_000) { box!!.supplierId == added.s("id") }
    }
}
