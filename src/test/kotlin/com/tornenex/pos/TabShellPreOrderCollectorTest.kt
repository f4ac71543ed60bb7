package com.tornenex.pos

import android.app.Application
import android.content.res.Configuration
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.tornenex.pos.data.LiveSignal
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.data.TillPlace
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.ShopRec
import stubs.StandInServer
import stubs.jo
import stubs.seed

/** The tab shell's pre-order alert against the stand-in server: a new pre-order raises the badge and the banner once. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TabShellPreOrderCollectorTest {
    private val stand = StandInServer()
    private val server = MockWebServer()
    private lateinit var shop: ShopRec
    private lateinit var app: Application
    private lateinit var repo: PosRepository

    @BeforeAll
    fun startStandIns() {
        System.setProperty("aloke.home", Files.createTempDirectory("alert-test").toString())
        server.dispatcher = stand
        server.start()
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        shop = seed(stand.books)
        val owner = stand.books.accounts.getValue(shop.ownerId)
        app = Application().also { it.attach(DesktopContext(it, Configuration())) }
        // The repository is one per process and keeps the base it was made with: start a fresh one here.
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        repo = PosRepository.get(app)
        repo.saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)
        val till = stand.books.tx { claimDevice(shop.placeId, mintPairCode(shop.placeId), "Till 1", "desktop") }
        repo.device.pair(shop.placeId, till.id, till.key, till.code)
    }

    @AfterAll
    fun stopStandIns() {
        server.close()
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun `a new pre-order raises the badge and the banner once, and a readied one leaves the badge`() = runBlocking {
        val owner = object : LifecycleOwner { override val lifecycle: Lifecycle get() = registry }
        registry = LifecycleRegistry(owner).also { it.setCurrentState(Lifecycle.State.RESUMED) }
        val poOpen = mutableStateOf(0)
        val poFresh = mutableStateOf(emptyList<PreOrder>())
        val collector = TabShellPreOrderCollector(repo, TillPlace(placeId = shop.placeId, role = "owner"),
            AtomicReference(emptyList()), app, registry, poOpen, poFresh)
        fun place() = stand.books.tx { stand.preorders.place(shop.placeId, "Sara", listOf(jo("menu_ref" to "latte", "option_id" to "small"))) }

        collector.emit(LiveSignal.Sync)
        assertEquals(0, poOpen.value)
        val first = place()
        collector.emit(LiveSignal.Sync)
        assertEquals(1, poOpen.value)
        assertEquals(listOf(first.id), poFresh.value.map { it.id })

        collector.emit(LiveSignal.Sync)
        assertEquals(1, poFresh.value.size)
        stand.books.tx { stand.preorders.act(shop.placeId, first.id, "ready") }
        val second = place()
        collector.emit(LiveSignal.Sync)
        assertEquals(1, poOpen.value)
        assertEquals(listOf(first.id, second.id), poFresh.value.map { it.id })
    }

    private lateinit var registry: LifecycleRegistry
}
