/*
 * Drives the stock and purchasing view models, plus the supplier invoice archive helpers, against
 * the server object `stand`, which the tests also read and seed directly inside `stand.books.tx`.
 * Each test acts through a view model or `repo.pos`, waits on the model's `StateFlow` until a
 * settled state appears, and then checks both that state and the server's own books. All tests
 * share one signed-in till and its shop, so data created by one test stays for the later ones.
 * Names a test picks out with `single` must therefore be unique across the whole class.
 */
package com.tornenex.pos.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.tornenex.pos.data.SiBranch
import com.tornenex.pos.data.SiInvoice
import com.tornenex.pos.data.SiQuery
import com.tornenex.pos.ui.screens.SupplierInvoicePageLoad
import com.tornenex.pos.ui.screens.SupplierInvoicePresetPick
import com.tornenex.pos.ui.screens.supplierInvoicesReload
import com.tornenex.pos.ui.screens.supplierInvoicesSet
import com.tornenex.pos.TestTill
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.DeactivateRules
import com.tornenex.pos.data.DeactivateTarget
import com.tornenex.pos.data.GrnBody
import com.tornenex.pos.data.GrnLineIn
import com.tornenex.pos.data.PoBody
import com.tornenex.pos.data.PoLineIn
import com.tornenex.pos.data.SupplierBody
import java.math.BigDecimal
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.ShopRec
import stubs.StandInServer
import stubs.d
import stubs.jo
import stubs.objs
import stubs.s
import stubs.seed

/** The stock and purchasing view models against the stand-in server, signed in as the shop's owner. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class StockViewModelsTest {
    /**
     * One till serves the whole class; `stand`, `shop`, `app` and `repo` are all taken from it, so
     * the view models and the direct server reads see the same shop.
     */
    private val testTill = TestTill("stock-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val app = testTill.app
    private val repo = testTill.repo

    /**
     * The per-class lifecycle lets this non-static method run once before any test, so every test
     * starts already signed in.
     */
    @BeforeAll
    fun startStandIn() = testTill.signIn()

    @AfterAll
    fun stopStandIn() = testTill.close()

    /**
     * `first` checks the current value before waiting, so a predicate that is already true returns
     * at once with the old state. That is why most waits also require `!writing` or a changed
     * value. `withTimeout` fails a stuck wait after 15 seconds instead of hanging the run.
     */
    private fun <S> StateFlow<S>.await(ready: (S) -> Boolean): S = runBlocking { withTimeout(15_000) { first(ready) } }

    /**
     * Reads the level straight from the server's books, bypassing the view model, so the asserts
     * check what was actually stored.
     */
    private fun onHand(itemId: String): Double = stand.books.tx { stand.stock.onHand(shop.placeId, itemId) }

    /** An item added with opening stock, a receipt raises it, and a posted count moves it by the difference. */
    @Test
    fun `received stock raises the level and a posted count moves it by the difference`() {
        val vm = SimpleInventoryViewModel(app, repo)
        val p = shop.placeId
        // Opening stock is 10 at a unit cost of 4.0. The receipt below then moves the average cost
        // to 4.375.
        vm.createItem(p, "حليب", "Milk", "LTR", 10.0, 4.0, 3.0, null)
        val milk = vm.state.await { !it.writing && it.page?.items?.any { i -> i.nameAr == "حليب" } == true }
            .page!!.items.first { it.nameAr == "حليب" }
        assertEquals(10.0, milk.qty)

        vm.receive(p, listOf(Triple(milk.id, 6.0, 5.0)), "delivery")
        val received = vm.state.await { !it.writing && it.page?.items?.first { i -> i.id == milk.id }?.qty == 16.0 }
        assertEquals(SimpleDone.RECEIVED, received.done)
        // Worked: (10 × 4.0 + 6 × 5.0) ÷ 16 = 70 ÷ 16 = 4.375.
        assertEquals(4.375, received.page!!.items.first { it.id == milk.id }.avgCost)

        vm.loadCounts(p)
        vm.state.await { it.countsLoaded }
        vm.startCount(p, null, null)
        val count = vm.state.await { !it.writing && it.count != null }.count!!
        // The count's system quantity must reflect the receipt: 10 + 6 = 16.
        assertEquals(16.0, count.lines.first { it.stockItemId == milk.id }.systemQty)
        vm.saveCount(p, count.id, mapOf(milk.id to BigDecimal("13.5")), post = true)
        vm.state.await { !it.writing && it.done == SimpleDone.COUNT_POSTED }
        // Posting sets the level to the counted 13.5, a move of −2.5 from the system 16.
        assertEquals(13.5, onHand(milk.id))

        // A second post of the same count is refused and the level stays.
        vm.saveCount(p, count.id, emptyMap(), post = true)
        assertNotNull(vm.state.await { !it.writing && it.countRefusal != null }.countRefusal)
        assertEquals(13.5, onHand(milk.id))
    }

    /**
     * A receipt without a cost raises the level and keeps the average cost, waste lowers it; a
     * product's, a size's and an add-on's stock uses are saved and read back, and ingredients with none
     * are refused.
     */
    @Test
    fun `waste lowers a level and a product's stock uses are saved and read back`() {
        val vm = SimpleInventoryViewModel(app, repo)
        val p = shop.placeId
        // Seeds 1000 g at a cost of 0.1 inside the same transaction that creates the item, so the
        // item never exists without stock.
        val beans = stand.books.tx { stand.stock.createItem(p, jo("name_ar" to "بن محمص", "base_unit" to "GRM")).also { stand.stock.move(p, it.id, 1000.0, 0.1, "receipt", null) } }
        fun line(s: SimpleInventoryUiState) = s.page?.items?.firstOrNull { it.id == beans.id }
        vm.load(p)
        // The first read lands before the receipt, so it can't overwrite the read that follows the receipt.
        vm.state.await { !it.loading && line(it) != null }
        vm.receive(p, listOf(Triple(beans.id, 500.0, null)), null, single = "بن محمص" to "500")
        // A receipt with a null cost still adds quantity, 1000 + 500 = 1500, but leaves the
        // average cost at 0.1.
        assertEquals(0.1, vm.state.await { !it.writing && line(it)?.qty == 1500.0 }.let { line(it)!!.avgCost })
        vm.waste(p, beans.id, 200.0, "spoiled", "بن محمص", "200")
        // 1500 − 200 wasted = 1300.
        assertEquals(SimpleDone.WASTED, vm.state.await { !it.writing && line(it)?.qty == 1300.0 }.done)

        vm.loadProducts(p)
        val latte = vm.state.await { it.productsLoaded && it.addons.isNotEmpty() }.products.first { it.nameEn == "Latte" }
        // Before any link is saved, the product reads back as "none" and its large option as
        // "same".
        assertEquals("none" to "same", latte.link to latte.options.first { it.id == "large" }.mode)
        // An "ingredients" link with no uses is refused, and the refusal surfaces as `error`
        // rather than a saved link.
        vm.saveProductStock(p, latte.productId, "لاتيه", "ingredients", emptyList())
        assertNotNull(vm.state.await { !it.writing && it.error != null }.error)
        vm.saveProductStock(p, latte.productId, "لاتيه", "ingredients", listOf(Triple(beans.id, 18.0, "GRM")))
        val linked = vm.state.await { !it.writing && it.products.first { x -> x.productId == latte.productId }.link == "ingredients" }
        assertEquals(listOf(beans.id to 18.0), linked.products.first { it.productId == latte.productId }.uses.map { it.stockItemId to it.qty })

        // A null unit is stored as the item's base unit, which is why the read-back below gives
        // "GRM".
        vm.saveOptionStock(p, latte.productId, "large", "Large", "adds", listOf(Triple(beans.id, 6.0, null)))
        val large = vm.state.await { !it.writing && it.products.first { x -> x.productId == latte.productId }.options.first { o -> o.id == "large" }.mode == "adds" }
            .products.first { it.productId == latte.productId }.options.first { it.id == "large" }
        assertEquals(listOf(6.0 to "GRM"), large.uses.map { it.qty to it.unit })
        vm.saveAddonStock(p, "shot", "Extra shot", listOf(Triple(beans.id, 9.0, null)))
        val shot = vm.state.await { !it.writing && it.addons.flatMap { g -> g.addons }.first { a -> a.id == "shot" }.uses.isNotEmpty() }
        assertEquals(listOf(9.0), shot.addons.flatMap { it.addons }.first { it.id == "shot" }.uses.map { it.qty })
    }

    /** The stock item editor creates an item with a pack unit, and refuses a pack it can't measure. */
    @Test
    fun `the stock item editor saves an item with its pack units`() {
        val vm = StockItemEditorViewModel(app, repo)
        // A null item id opens a blank editor for a new item.
        vm.open("o1", shop.placeId, null)
        vm.state.await { it.loaded && !it.loadingMaster }
        vm.setNameAr("سكر")
        vm.setBaseUnit("GRM")
        vm.addUnit()
        val row = vm.state.value.units.single().id
        vm.setUnitLabelAr(row, "كيس")
        // "x" is not a number, so save stops at validation with only `UNIT_FACTOR` and never
        // starts saving.
        vm.setUnitAmount(row, "x")
        vm.save(true)
        assertEquals(listOf(StockItemProblem.UNIT_FACTOR), vm.state.value.problems)
        assertTrue(!vm.state.value.saving)

        vm.setUnitAmount(row, "2")
        // The pack amount 2 is re-expressed in KGM against a GRM base. The stored factor is then 2
        // × 1000 = 2000.
        vm.reexpressUnit(row, "KGM")
        vm.save(true)
        assertEquals("سكر", vm.state.await { it.saved != null }.saved!!.name)
        val sugar = stand.books.tx { stand.stock.items.values.single { it.name == "سكر" } }
        // The JSON value prints with its quotes, so they are trimmed before comparing.
        assertEquals("2000", stand.books.tx { sugar.units.single().let { u -> u["factor_to_base"].toString().trim('"') } })

        // Opened again, the editor reads the saved item and its pack back.
        val again = StockItemEditorViewModel(app, repo)
        // Passing the saved id makes the editor load that item and its packs instead of starting
        // blank.
        again.open("o2", shop.placeId, sugar.id)
        val read = again.state.await { it.loaded && it.unitsKnown }
        assertEquals("سكر" to "GRM", read.nameAr to read.baseUnit)
        assertEquals(listOf("كيس"), read.units.map { it.labelAr })
    }

    /** Stopping an item used by a recipe is refused until every use is answered; a replacement then takes its place. */
    @Test
    fun `deactivating an item asks for each use and replaces it in the recipe`() {
        val p = shop.placeId
        // The recipe line uses 200 GRM of flour, while the semolina replacement is kept in KGM, so
        // the replacement amount must be given in the new unit.
        val (flour, semolina, recipeId) = stand.books.tx {
            val f = stand.stock.createItem(p, jo("name_ar" to "طحين", "base_unit" to "GRM"))
            val s = stand.stock.createItem(p, jo("name_ar" to "سميد", "base_unit" to "KGM"))
            val r = stand.stock.saveRecipe(p, null, jo("name_ar" to "خبز", "yield_qty" to 1,
                "lines" to listOf(jo("stock_item_id" to f.id, "qty" to 200, "unit_code" to "GRM"))))
            Triple(f, s, r.s("id")!!)
        }
        val vm = StockDeactivateViewModel(app, repo)
        vm.load(flour.id)
        val usage = vm.state.await { it.usage != null }.usage!!
        val asked = DeactivateRules.toAnswer(usage.uses)
        assertEquals(listOf("recipe"), asked.map { it.kind })
        assertEquals(listOf("replace", "remove"), DeactivateRules.actionsFor(asked.single()))

        val targets = listOf(DeactivateTarget(semolina.id, semolina.name, null, semolina.baseUnit))
        val picks = mutableMapOf<String, DeactivateRules.Choice>()
        // `confirm` is handed the three messages and reports whichever matches the first
        // unanswered gap. Here there is no action, then no replacement item, then a zero amount.
        vm.confirm(asked, picks, targets, "choose", "pick", "qty")
        assertEquals("choose", vm.state.value.writeError)
        picks[asked.single().ref] = DeactivateRules.Choice(action = "replace")
        vm.confirm(asked, picks, targets, "choose", "pick", "qty")
        assertEquals("pick", vm.state.value.writeError)
        picks[asked.single().ref] = DeactivateRules.Choice(action = "replace", withItem = semolina.id, qty = "0")
        vm.confirm(asked, picks, targets, "choose", "pick", "qty")
        assertEquals("qty", vm.state.value.writeError)
        // None of the refused confirms may stop the item.
        assertTrue(stand.books.tx { flour.active })

        // 0.2 KGM stands in for the old 200 GRM line.
        picks[asked.single().ref] = DeactivateRules.Choice(action = "replace", withItem = semolina.id, qty = "0.2")
        vm.confirm(asked, picks, targets, "choose", "pick", "qty")
        vm.state.await { it.done }
        val line = stand.books.tx { stand.stock.recipe(recipeId)["lines"].objs().single() }
        assertEquals(semolina.id to "KGM", line.s("stock_item_id") to line.s("unit_code"))
        // The recipe line now holds the replacement's id, unit and amount, not the flour's.
        assertEquals(0.2, line.d("qty"))
        assertTrue(stand.books.tx { !flour.active })
    }

    /** A menu product that draws on an item is one of its uses; stopping the item with it removed unlinks the product. */
    @Test
    fun `stopping an item a menu product uses answers for the product`() {
        val p = shop.placeId
        // The croissant comes from the shop's seeded products, found by its menu reference.
        val croissant = shop.products.first { it.s("menu_ref") == "croissant" }.s("id")!!
        val butter = stand.books.tx { stand.stock.createItem(p, jo("name_ar" to "زبدة", "base_unit" to "GRM")).also {
            stand.stock.putProductStock(p, croissant, jo("link" to "ingredients", "uses" to listOf(jo("stock_item_id" to it.id, "qty" to 10)))) } }
        val vm = StockDeactivateViewModel(app, repo)
        vm.load(butter.id)
        val asked = DeactivateRules.toAnswer(vm.state.await { it.usage != null }.usage!!.uses)
        assertEquals(listOf("product"), asked.map { it.kind })
        // A "remove" answer needs no target, so the target list is empty.
        vm.confirm(asked, mapOf(asked.single().ref to DeactivateRules.Choice(action = "remove")), emptyList(), "choose", "pick", "qty")
        vm.state.await { it.done }
        // Removing the use unlinks the product, and its link reads back as "none".
        assertEquals("none", stand.books.tx { stand.stock.stockProducts(p)["products"].objs().first { it.s("product_id") == croissant }.s("link") })
        assertTrue(stand.books.tx { !butter.active })
    }

    /** A supplier, a purchase order sent to them, and its goods receipt posted into stock. */
    @Test
    fun `a purchase order received into stock`() {
        val p = shop.placeId
        val flour = stand.books.tx { stand.stock.createItem(p, stubs.jo("name_ar" to "طحين", "base_unit" to "KGM")) }
        val vm = PurchasingEditorViewModel(app, repo)
        vm.createSupplier(p, SupplierBody(name = "المطاحن"))
        val supplier = vm.state.await { !it.writing && it.savedSupplier != null }.savedSupplier!!
        // One line of 4 packs of 25 at 60 each.
        vm.createOrder(p, PoBody(supplier.id, lines = listOf(PoLineIn(flour.id, "4", "كيس", "25", "60"))))
        val poId = vm.state.await { !it.writing && it.done == PurchasingDone.ORDER_SAVED }.order!!.id
        vm.sendOrder(poId)
        assertEquals("sent", vm.state.await { !it.writing && it.done == PurchasingDone.ORDER_SENT }.order!!.status)

        // The receipt line must point at the order's line, so its id is read back from the server
        // first.
        val line = runBlocking { (repo.pos.purchaseOrder(poId) as ApiResult.Success).data.lines.single() }
        vm.saveDraftReceipt(p, GrnBody(poId = poId, lines = listOf(GrnLineIn(flour.id, line.id, "4", "كيس", "25", "60"))))
        val grnId = vm.state.await { !it.writing && it.done == PurchasingDone.RECEIPT_DRAFTED }.receipt!!.id
        vm.postReceipt(p, grnId)
        vm.state.await { !it.writing && it.done == PurchasingDone.RECEIPT_POSTED }
        // Worked: 4 packs × 25 = 100 KGM on hand, and 60 per pack ÷ 25 = 2.4 per KGM average cost.
        assertEquals(100.0, onHand(flour.id))
        assertEquals(2.4, stand.books.tx { stand.stock.avgCost(p, flour.id) })

        // Posting it again: the server's copy is posted, so the editor reports it done, not failed.
        vm.postReceipt(p, grnId)
        val again = vm.state.await { !it.writing && it.done != null }
        assertEquals(PurchasingDone.RECEIPT_ALREADY_POSTED, again.done)
        assertEquals(100.0, onHand(flour.id))
    }

    /** A supplier invoice filed with its file, read back with the file, then replaced by a new version. */
    @Test
    fun `a supplier invoice is filed with its document and replaced`() {
        val p = shop.placeId
        val (supplierId, docId) = stand.books.tx {
            stand.stock.addSupplier(p, stubs.jo("name" to "مزارع الوادي")).s("id")!! to
                stand.books.addDocument(p, "bill.pdf", "application/pdf", byteArrayOf(1, 2, 3)).s("id")!!
        }
        val picker = runBlocking { (repo.pos.supplierPicker(p) as ApiResult.Success).data.suppliers }
        assertTrue(picker.any { it.id == supplierId })
        // Invoice number, date, total including VAT 115 and VAT 15; the last field is left blank.
        val facts = com.tornenex.pos.data.SiRules.facts("INV-77", "2026-12-01", "115", "15", "")
        // No file: the filing is refused and nothing is kept.
        val refused = runBlocking { repo.pos.fileSupplierInvoice(p, com.tornenex.pos.data.SiRules.body(supplierId, emptyList(), facts)) }
        // Without any document id, the filing comes back as an error.
        assertTrue(refused is ApiResult.Error)
        val filed = runBlocking { repo.pos.fileSupplierInvoice(p, com.tornenex.pos.data.SiRules.body(supplierId, listOf(docId), facts)) }
        // The filing answer is raw JSON, so the id is read as text and stripped of its quotes.
        val id = ((filed as ApiResult.Success).data as kotlinx.serialization.json.JsonObject)["id"].toString().trim('"')
        val detail = runBlocking { (repo.pos.supplierInvoice(id) as ApiResult.Success).data }
        assertEquals(listOf(docId), detail.invoice.files.map { it.id })
        assertEquals(115.0, detail.invoice.totalIncVat)
        assertEquals("مزارع الوادي", detail.invoice.supplier.name)

        val newer = runBlocking {
            repo.pos.replaceSupplierInvoice(id, com.tornenex.pos.data.SiRules.body(supplierId, listOf(docId),
                com.tornenex.pos.data.SiRules.facts("INV-77", "2026-12-01", "230", "30", "")))
        }
        val newId = ((newer as ApiResult.Success).data as kotlinx.serialization.json.JsonObject)["id"].toString().trim('"')
        val versions = runBlocking { (repo.pos.supplierInvoice(newId) as ApiResult.Success).data.versions }
        // The replacement keeps both versions, and exactly one of the two is marked replaced.
        assertEquals(listOf(false, true), versions.map { it.replaced })
        val archive = runBlocking { (repo.pos.supplierInvoices(p, com.tornenex.pos.data.SiQuery(supplierId = supplierId), null) as ApiResult.Success).data.invoices }
        // The archive for the supplier lists only the newest version.
        assertEquals(listOf(newId), archive.map { it.id })
    }

    /** The archive's first page, the page after it added below it, and a date preset that narrows the reload. */
    @Test
    fun `the supplier invoice archive pages on and narrows to a date preset`() {
        val p = shop.placeId
        val today = com.tornenex.pos.data.SupplierInvoices.today().toString()
        val supplierId = stand.books.tx {
            val s = stand.stock.addSupplier(p, stubs.jo("name" to "مخابز الشرق")).s("id")!!
            val doc = stand.books.addDocument(p, "bill.pdf", "application/pdf", byteArrayOf(1)).s("id")!!
            stand.stock.fileInvoice(p, stubs.jo("supplier_id" to s, "document_ids" to listOf(doc), "invoice_date" to "2020-01-15"))
            // One older invoice plus a full page of today's invoices. This makes the first page
            // exactly `SI_PAGE` rows, with the older one left for the next page.
            repeat(stand.stock.SI_PAGE) { stand.stock.fileInvoice(p, stubs.jo("supplier_id" to s, "document_ids" to listOf(doc), "invoice_date" to today)) }
            s
        }
        val place = testTill.place
        val query = mutableStateOf(SiQuery(supplierId = supplierId))
        val loading = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        val rows = mutableStateListOf<SiInvoice>()
        val next = mutableStateOf<String?>(null)
        val branches = mutableStateListOf<SiBranch>()
        // The reload fills `rows`, the next-page cursor `next` and `branches` from the first page.
        runBlocking { supplierInvoicesReload(this, query, loading, error, repo, place, rows, next, branches) }
        assertEquals(stand.stock.SI_PAGE, rows.size)
        assertEquals(listOf(shop.placeId), branches.map { it.placeId })
        // The "more" button's load adds the older page below the first.
        runBlocking { SupplierInvoicePageLoad(repo, place, next.value, query, rows, next, branches, error)(this) }
        // Distinct ids confirm the next page appended one new row and repeated none.
        assertEquals(stand.stock.SI_PAGE + 1, rows.map { it.id }.distinct().size)
        assertEquals("2020-01-15", rows.last().invoiceDate)
        // After the last page there is no cursor left.
        assertEquals(null, next.value)
        // "This month" reloads from the first page without the old invoice.
        val preset = mutableStateOf<String?>(null)
        runBlocking {
            // The month preset reloads from the first page, which drops the older invoice.
            SupplierInvoicePresetPick("month", preset, query, this, loading, error, repo, place, rows, next, branches)()
        }
        assertEquals(stand.stock.SI_PAGE, rows.size)
        assertTrue(rows.all { it.invoiceDate == today })
        assertEquals(null, next.value)
        assertEquals(false, loading.value)
        assertEquals(null, error.value)
        // A reload still out when the search text changes is dropped; the new text's reload fills the rows.
        runBlocking {
            // The reload is begun in the `runBlocking` scope passed in. `yield` gives coroutines
            // in that scope a turn before the search text changes.
            supplierInvoicesSet(query, this, loading, error, repo, place, rows, next, branches, SiQuery(supplierId = supplierId))
            yield()
            query.value = query.value.copy(q = "INV")
        }
        assertEquals(null, next.value)
        assertEquals(true, loading.value)
    }

    /** A recipe saved through the editor is costed from its lines at the average costs. */
    @Test
    fun `a recipe's cost comes from its lines`() {
        val p = shop.placeId
        val (beans, milk) = stand.books.tx {
            val beans = stand.stock.createItem(p, stubs.jo("name_ar" to "بن", "base_unit" to "GRM"))
            val milk = stand.stock.createItem(p, stubs.jo("name_ar" to "حليب طازج", "base_unit" to "LTR"))
            stand.stock.move(p, beans.id, 1000.0, 0.12, "receipt", null)
            stand.stock.move(p, milk.id, 2.0, 6.0, "receipt", null)
            beans.id to milk.id
        }
        val vm = RecipeEditorViewModel(app, repo)
        vm.open("r1", p, null)
        val items = vm.state.await { !it.loadingCatalogue && it.items.isNotEmpty() }.items
        vm.setNameAr("لاتيه")
        vm.setYield("2")
        vm.addItem(items.first { it.id == beans })
        vm.addItem(items.first { it.id == milk })
        val (b, m) = vm.state.value.lines
        vm.setLineQty(b.id, "36")
        vm.setLineQty(m.id, "0.5")
        // A waste of 100 percent is refused as `LINE_WASTE`; 20 is accepted below.
        vm.setLineWaste(m.id, "100")
        vm.save()
        assertEquals(listOf(RecipeProblem.LINE_WASTE), vm.state.value.problems)
        vm.setLineWaste(m.id, "20")
        vm.save()
        assertEquals(RecipeSaved("لاتيه", true, false), vm.state.await { it.saved != null }.saved)

        val list = com.tornenex.pos.ui.inventory.RecipesListViewModel(app, p)
        list.load()
        val latte = list.state.await { it.loaded }.recipes.single { it.name == "لاتيه" }
        list.loadCost(latte)
        // The wait ends on any state that is not `Loading`, so a failed cost would fail the cast
        // below rather than the timeout.
        val cost = list.state.await { it.costs[latte.id] !is com.tornenex.pos.ui.inventory.CostState.Loading? }
            .costs[latte.id] as com.tornenex.pos.ui.inventory.CostState.Ready
        // (36 g × 0.12 + 0.5 L ÷ 0.8 × 6) ÷ 2 cups
        assertEquals(4.035, cost.cost.unitCost!!, 1e-9)
    }

    /** An item running out before its lead time is late; marking it ordered and cancelling the mark. */
    @Test
    fun `the reorder list marks an item ordered and cancels the mark`() {
        val p = shop.placeId
        val cups = stand.books.tx {
            // A lead time of 7 days against the level left after the moves below.
            stand.stock.createItem(p, stubs.jo("name_ar" to "أكواب", "base_unit" to "PCE", "lead_time_days" to 7)).also {
                stand.stock.move(p, it.id, 20.0, 0.5, "receipt", null)
                // 20 received minus 14 broken leaves 6. At the asserted 1.0 per day that lasts 6
                // days, under the 7-day lead time, hence `LATE`.
                stand.stock.move(p, it.id, -14.0, null, "waste:breakage", null)
            }
        }
        val vm = ReorderViewModel(app, repo)
        vm.load(p)
        fun row() = vm.state.value.page?.items?.firstOrNull { it.stockItemId == cups.id }
        vm.state.await { it.page != null }
        assertEquals(com.tornenex.pos.data.ReorderStatus.LATE, row()!!.state)
        assertEquals(1.0, row()!!.usagePerDay)

        var done = false
        // The callback runs once the mark is saved, which `done` checks.
        vm.markOrdered(p, row()!!, 30.0) { done = true }
        vm.state.await { it.busy == null && it.page?.items?.first { r -> r.stockItemId == cups.id }?.ordered != null }
        assertTrue(done)
        assertEquals(30.0, row()!!.onOrder)
        // The 30 on order moves the row from `LATE` to `ORDERED`.
        assertEquals(com.tornenex.pos.data.ReorderStatus.ORDERED, row()!!.state)

        vm.cancel(p, row()!!)
        vm.state.await { it.busy == null && it.page?.items?.first { r -> r.stockItemId == cups.id }?.ordered == null }
        // Cancelling removes the mark, so the row falls back to `LATE`.
        assertEquals(com.tornenex.pos.data.ReorderStatus.LATE, row()!!.state)
        // A second cancel finds no mark and is refused.
        vm.cancel(p, row()!!)
        // The second cancel's refusal is reported in `error`, and `busy` clears.
        assertNotNull(vm.state.await { it.busy == null && it.error != null }.error)
    }
}
