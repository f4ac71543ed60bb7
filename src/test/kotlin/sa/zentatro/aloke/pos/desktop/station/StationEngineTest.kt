package sa.zentatro.aloke.pos.desktop.station

import com.tornenex.pos.TestTill
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import stubs.EscPos
import stubs.jo

class StationEngineTest {
    private val testTill = TestTill("station")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val server = testTill.server
    private val printer = testTill.printer

    /** Set to make the stand-in's next acknowledgement get lost. */
    @Volatile private var loseDone = false

    /** A port nothing listens on. */
    private val deadPort = ServerSocket(0).use { it.localPort }

    @BeforeEach
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (loseDone && request.url.encodedPath.endsWith("/done")) {
                    loseDone = false
                    MockResponse.Builder().code(502).build()
                } else stand.dispatch(request)
        }
        StationEngine.store = StationStore()
        StationEngine.unpairHere()
    }

    @AfterEach
    fun tearDown() {
        testTill.close()
        System.clearProperty("aloke.api")
        System.clearProperty("aloke.home")
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!check()) {
            assertTrue(System.currentTimeMillis() < until, "timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    /** This station paired to the shop as the owner's app would do it. */
    private fun paired() {
        val st = stand.books.tx { claimStationCode(shop.placeId, mintStationCode()) }
        StationEngine.store.pair(st.kioskId, st.key)
    }

    /** A sale issued on one of the shop's tills; the shop queues its receipt for the printing station. */
    private fun sale(): String = stand.books.tx {
        val till = claimDevice(shop.placeId, mintPairCode(shop.placeId), "Till", "windows")
        openShift(till, accounts.getValue(shop.ownerId), 0.0)
        putOrder(shop.placeId, "order-1", jo("lines" to listOf(jo("menu_ref" to "coffee", "qty" to 1))), till)
        issue(shop.placeId, "order-1", jo("payments" to listOf(jo("method" to "cash", "amount" to 8.0))), till)
        waitingJobs(shop.placeId).single().id
    }

    private fun receiptPrinter() = StationPrinter("127.0.0.1", printer.port, 80)

    @Test
    fun `a station shows a code, pairs once the owner enters it, and a revoked pairing starts over`() = runBlocking {
        val run = CoroutineScope(Dispatchers.Default).launch { StationEngine.run() }
        try {
            waitFor("the code") { StationEngine.ui.value.phase == StationPhase.CODE }
            val station = stand.books.tx { claimStationCode(shop.placeId, StationEngine.ui.value.code) }
            waitFor("the pairing") { StationEngine.ui.value.phase == StationPhase.PAIRED }
            assertEquals(station.kioskId, StationEngine.store.kioskId)
            assertEquals(station.key, StationStore().key)
            // Offered once after pairing; off Windows and without a launcher nothing is registered.
            assertTrue(StationEngine.store.autostartAsked)
        } finally {
            run.cancelAndJoin()
        }
        // The owner unpairs it from the panel: the next start forgets the key and shows a fresh code.
        stand.books.stations.values.single().revoked = true
        val again = CoroutineScope(Dispatchers.Default).launch { StationEngine.run() }
        try {
            waitFor("a fresh code") { StationEngine.ui.value.phase == StationPhase.CODE }
            assertNull(StationEngine.store.key)
        } finally {
            again.cancelAndJoin()
        }
    }

    @Test
    fun `a queued receipt is printed on the station printer and acknowledged`() = runBlocking {
        paired()
        assertNull(StationEngine.save(true, receiptPrinter(), null))
        val job = sale()
        StationEngine.drain()
        waitFor("the print") { printer.prints.size == 1 }
        assertTrue(EscPos.readable(printer.prints[0]).contains("T1-"))
        assertEquals("done", stand.books.printJobs.getValue(job).status)
        assertEquals(1, StationEngine.ui.value.printedCount)
        assertTrue(StationEngine.store.pending().isEmpty())
    }

    @Test
    fun `a print the printer refuses is reported failed with its reason`() = runBlocking {
        paired()
        assertNull(StationEngine.save(true, StationPrinter("127.0.0.1", deadPort, 80), null))
        val job = stand.books.printJobs.getValue(sale())
        StationEngine.drain()
        assertEquals("failed", job.status)
        assertFalse(job.error.isNullOrBlank())
        assertEquals(job.error, StationEngine.ui.value.lastError)
        assertTrue(StationEngine.store.pending().isEmpty())
    }

    @Test
    fun `a printed receipt whose acknowledgement was lost is reported done on the next pass, not printed again`() = runBlocking {
        paired()
        StationEngine.save(true, receiptPrinter(), null)
        val job = sale()
        loseDone = true
        StationEngine.drain()
        assertEquals(listOf(job), StationEngine.store.pending())
        StationEngine.drain()
        assertEquals("done", stand.books.printJobs.getValue(job).status)
        assertTrue(StationEngine.store.pending().isEmpty())
        waitFor("the print") { printer.prints.size == 1 }
        Thread.sleep(200)
        assertEquals(1, printer.prints.size)
    }

    @Test
    fun `saved printers come back from the server, and a test page prints or says why not`() = runBlocking {
        paired()
        val kitchen = StationPrinter("127.0.0.1", printer.port, 58)
        assertNull(StationEngine.save(false, receiptPrinter(), kitchen))
        val relay = StationEngine.ui.value.relay
        assertEquals(receiptPrinter(), relay.receipt)
        assertEquals(kitchen, relay.printerFor("kitchen"))
        assertFalse(relay.printing)
        assertNull(StationEngine.test(kitchen, "kitchen"))
        waitFor("the test page") { printer.prints.size == 1 }
        assertNotNull(StationEngine.test(StationPrinter("127.0.0.1", deadPort, 80), "receipt"))
        StationEngine.unpairHere()
        assertEquals(StationText.NOT_PAIRED.text, StationEngine.test(kitchen, "kitchen"))
    }

    @Test
    fun `the language is kept, and unpairing here forgets the pairing and its spool but not the language`() {
        paired()
        StationEngine.store.remember("job-9")
        StationEngine.store.lang = "en"
        assertEquals("Save", StationText.SAVE.text)
        StationEngine.store = StationStore()
        assertEquals("en", StationEngine.store.lang)
        StationEngine.unpairHere()
        val after = StationStore()
        assertNull(after.key)
        assertNull(after.kioskId)
        assertTrue(after.pending().isEmpty())
        assertEquals("en", after.lang)
        assertEquals(StationPhase.STARTING, StationEngine.ui.value.phase)
        StationEngine.store.lang = "ar"
        assertEquals("احفظ", StationText.SAVE.text)
        // Without a launcher path autostart registers nothing.
        assertFalse(Autostart.set(true))
    }
}
