/*
 * Drives SettingsViewModel against the test server on a till paired by the shop's owner. The tests
 * cover saving shop settings and order types, the printer, pair codes and the device list. A
 * seller account holding only pos_sell is created first, to show the server refusing its changes.
 * Each test signs in as the owner again, because sign-in state is shared across the class. Most
 * checks reread through a fresh view model or the server's books, not the view model that wrote.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.TestTill
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.Account

/** The settings screen's view model against the stand-in server, on a paired till. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SettingsViewModelTest {
    private val testTill = TestTill("settings-test")
    private val stand = testTill.stand
    private val printer = testTill.printer
    private val app = testTill.app
    private val repo = testTill.repo
    private val shop = testTill.shop
    private val owner = testTill.owner
    /**
     * Created in startStandIns inside a books transaction, with only the pos_sell permission
     * recorded in the shop's staff map.
     */
    private lateinit var seller: Account

    @BeforeAll
    fun startStandIns() {
        seller = stand.books.tx { createAccount("+966500000002", "Seller").also { shop.staff[it.id] = listOf("pos_sell") } }
        // Owner sign-in must precede pairing, because pairing runs under the signed-in account.
        signIn(owner)
        testTill.pair()
    }

    @AfterAll
    fun stopStandIns() = testTill.close()

    private fun signIn(who: Account) = testTill.signIn(who)

    /**
     * Returns the first state that passes ready, or throws after 15 seconds. It is an extension,
     * so any view model built in a test can be awaited.
     */
    private fun SettingsViewModel.await(ready: (SettingsUiState) -> Boolean): SettingsUiState =
        runBlocking { withTimeout(15_000) { state.first(ready) } }

    /** Waits for the till's device row on the server to hold a printer copy that is [ready]. */
    private fun printerRow(ready: (Any?) -> Boolean) = runBlocking {
        // Polls the server's device row for this till every 20 ms until its printer value passes
        // ready. The device id must already be set, which pairing in startStandIns guarantees.
        withTimeout(15_000) { while (!ready(stand.books.devices.getValue(repo.device.deviceId!!).printer)) delay(20) }
    }

    /** A fresh view model with the shop read. */
    private fun loaded(): SettingsViewModel =
        SettingsViewModel(app, repo).also { it.loadShop(shop.placeId); it.await { s -> s.shopLoaded } }

    @Test
    fun `a shop setting saved is read back from the server, and a seller's change is refused`() {
        signIn(owner)
        val vm = loaded()
        vm.onShopFooterChange("Thank you")
        vm.onShopServiceChange("10")
        vm.saveShopSettings(shop.placeId)
        // shopSavedTick rises above zero only after a successful save; shopSaving must also be
        // false.
        vm.await { it.shopSavedTick > 0L && !it.shopSaving }
        // The service charge is read back as the text "10", not a number.
        val back = loaded().state.value
        assertEquals("Thank you", back.shopFooter)
        assertEquals("10", back.shopServiceText)
        // The VAT status is the server's answer for the shop, registered here.
        vm.loadVatStatus(shop.placeId)
        assertEquals("registered", vm.await { it.vat != null }.vat!!.state)

        // A seller with only pos_sell reads the shop but may not change it.
        signIn(seller)
        // The finally block restores the owner sign-in even if an assertion fails, so later tests
        // are not left signed in as the seller.
        try {
            val refused = loaded()
            refused.onShopFooterChange("Free coffee")
            refused.saveShopSettings(shop.placeId)
            assertNotNull(refused.await { !it.shopSaving && it.shopError != null }.shopError)
            // The server's stored footer is still the owner's value, so the refused save changed
            // nothing.
            assertEquals("Thank you", shop.settings["receipt_footer_ar"]!!.jsonPrimitive.content)
        } finally {
            signIn(owner)
        }
    }

    @Test
    fun `a printer saved on the till prints its test page on the stand-in printer`() {
        signIn(owner)
        val vm = SettingsViewModel(app, repo)
        vm.load()
        // A host of one space counts as no printer, which the test print reports at once as
        // NO_PRINTER.
        vm.onHostChange(" ")
        vm.testPrint()
        assertEquals(PrintFault.NO_PRINTER, vm.state.value.printFault)
        // The blank host's copy reaches the device row before the real one is typed.
        printerRow { it != null }

        vm.onHostChange("127.0.0.1")
        vm.onPortChange(printer.port.toString())
        vm.onWidthChange(58)
        vm.savePrinter(null)
        // savePrinter sets its notice and the device's host and port before returning, which is
        // why these are read without waiting.
        assertEquals(PrintNotice.SAVED, vm.state.value.printNotice)
        assertEquals("127.0.0.1", repo.device.printerHost)
        assertEquals(printer.port, repo.device.printerPort)

        printer.prints.clear()
        vm.testPrint()
        // The wait ends on either a notice or a fault, so a failed print fails the equality here
        // instead of timing out.
        assertEquals(PrintNotice.TEST_SENT, vm.await { !it.printing && (it.printNotice != null || it.printFault != null) }.printNotice)
        runBlocking { withTimeout(15_000) { while (printer.prints.isEmpty()) delay(20) } }
        // The device row on the server keeps a copy of the printer.
        printerRow { it.toString().contains("127.0.0.1") }
    }

    @Test
    fun `an order type added is saved and read back, and an unnamed list is not sent`() {
        signIn(owner)
        val vm = loaded()
        // Starting from an empty list with one blank name sets typesNeedName, and no save is sent.
        vm.editTypes(emptyList())
        vm.addType(" ")
        vm.saveTypes(shop.placeId)
        assertTrue(vm.state.value.typesNeedName)

        // Editing restarts from the shop row's saved types, so the two new types are added to what
        // the server already has.
        vm.editTypes(vm.state.value.shopRow!!.orderTypes)
        vm.addType("Delivery")
        vm.addType("Takeaway")
        vm.saveTypes(shop.placeId)
        // savedTick above zero with editing and saving both off marks the save as done.
        vm.await { !it.typesEditing && !it.typesSaving && it.savedTick > 0L }
        val types = loaded().state.value.orderTypes
        assertTrue(types.any { it.name == "Delivery" })
        // Each type has a key of its own, so picking one at the register marks it alone.
        assertEquals(types.size, types.map { it.key }.filter { it.isNotBlank() }.toSet().size)
    }

    @Test
    fun `a pair code is minted and the shop's devices are listed`() {
        signIn(owner)
        val vm = SettingsViewModel(app, repo)
        vm.mintPairCode(shop.placeId)
        // The wait ends on a code or an error, so a refusal shows up as a null code and fails the
        // check below.
        val code = vm.await { !it.mintBusy && (it.mintedCode != null || it.error != null) }.mintedCode
        assertNotNull(code)
        // The minted code pairs a new device on the server.
        stand.books.tx { claimDevice(shop.placeId, code!!, "Kitchen screen", "desktop") }
        vm.loadDevices(shop.placeId)
        // At least two devices are listed: this till, paired earlier, and the kitchen screen just
        // claimed with the code.
        assertTrue(vm.await { it.devices.size >= 2 }.devices.any { it.name == "Kitchen screen" })
    }
}
