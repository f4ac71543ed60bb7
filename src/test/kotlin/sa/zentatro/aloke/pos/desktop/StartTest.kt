package sa.zentatro.aloke.pos.desktop

import android.app.Application
import android.content.res.Configuration
import com.tornenex.pos.data.PosRepository
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sa.zentatro.aloke.pos.desktop.station.StationStore
import stubs.StandInServer
import stubs.seed

/**
 * The till's own `main`, started as its users start it (a process of its own, on a display),
 * for a smoke run against the stand-in server: it opens its window on the saved session, reaches
 * the server and exits by itself.
 */
class StartTest {
    @Test
    fun `a smoke run opens the till on its saved session and exits by itself`() {
        val home = Files.createTempDirectory("start-test").toString()
        System.setProperty("aloke.home", home)
        val stand = StandInServer()
        val server = MockWebServer().apply { dispatcher = stand; start() }
        val pos = server.url("/").toString().trimEnd('/')
        val api = server.url("/api").toString()
        System.setProperty("aloke.pos", pos)
        System.setProperty("aloke.api", api)
        val owner = stand.books.accounts.getValue(seed(stand.books).ownerId)
        val app = Application().also { it.attach(DesktopContext(it, Configuration())) }
        PosRepository.get(app).saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)

        val java = File(System.getProperty("java.home"), "bin/java").path
        val till = ProcessBuilder(
            java, "-cp", System.getProperty("java.class.path"),
            "-Daloke.home=$home", "-Daloke.console=1", "-Daloke.pos=$pos", "-Daloke.api=$api", "-Daloke.smoke=6000",
            "-Daloke.discovery.bind=127.0.0.1",
            "sa.zentatro.aloke.pos.desktop.MainKt",
        ).redirectErrorStream(true).start()
        val out = StringBuilder()
        val reader = Thread { till.inputStream.bufferedReader().forEachLine { out.appendLine(it) } }.apply { start() }
        assertTrue(till.waitFor(120, TimeUnit.SECONDS), "the smoke run did not exit:\n$out")
        reader.join(5_000)
        val paths = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.map { it.url.encodedPath }.toList()
        server.close()
        assertEquals(0, till.exitValue(), out.toString())
        assertTrue("smoke: 6000 ms up, exiting" in out, out.toString())
        // The saved session was taken up: the till asked the server who is signed in.
        assertTrue("/api/auth/me" in paths, paths.toString())
    }

    /**
     * Started with `--station`, the same `main` opens the print station instead of the till: it
     * asks the relay for a code, polls it, and keeps the pairing once the owner has entered it.
     */
    @Test
    fun `started with --station it shows a pairing code and pairs once the owner enters it`() {
        val home = Files.createTempDirectory("station-start").toString()
        val stand = StandInServer()
        val shop = seed(stand.books)
        val server = MockWebServer().apply { dispatcher = stand; start() }
        val api = server.url("/api").toString()
        val java = File(System.getProperty("java.home"), "bin/java").path
        val station = ProcessBuilder(
            java, "-cp", System.getProperty("java.class.path"),
            "-Daloke.home=$home", "-Daloke.console=1", "-Daloke.api=$api",
            "sa.zentatro.aloke.pos.desktop.MainKt", "--station",
        ).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        try {
            // The code the window shows is the one it polls for.
            val polled = Regex("/api/print-station/codes/(\\w+)")
            fun nextPath(): String = server.takeRequest(60, TimeUnit.SECONDS)?.url?.encodedPath ?: error("the station went quiet")
            var code: String? = null
            while (code == null) code = polled.matchEntire(nextPath())?.groupValues?.get(1)
            val paired = stand.books.tx { claimStationCode(shop.placeId, code) }
            while (nextPath() != "/api/print-station/${paired.kioskId}/state") continue
            System.setProperty("aloke.home", home)
            assertEquals(paired.key, StationStore().key)
        } finally {
            station.destroy()
            station.waitFor(20, TimeUnit.SECONDS)
            server.close()
        }
    }
}
