/*
 * Feeds sync signals to a TabShellPreOrderCollector wired to the repository and a resumed
 * lifecycle. Between signals it places and readies pre-orders on the server. It then reads the two
 * Compose states the collector writes: poOpen holds the open count and poFresh the pre-orders
 * announced so far. Sign-in and pairing happen once for the class.
 */
package com.tornenex.pos

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.tornenex.pos.data.LiveSignal
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.data.TillPlace
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.jo

/** The tab shell's pre-order alert against the stand-in server: a new pre-order raises the badge and the banner once. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TabShellPreOrderCollectorTest {
    private val testTill = TestTill("alert-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val app = testTill.app
    private val repo = testTill.repo

    @BeforeAll
    fun startStandIns() {
        testTill.signIn()
        testTill.pair()
    }

    @AfterAll
    fun stopStandIns() = testTill.close()

    @Test
    fun `a new pre-order raises the badge and the banner once, and a readied one leaves the badge`() = runBlocking {
        // The owner reads registry only when asked, so the registry can be assigned on the next
        // line once the owner exists.
        val owner = object : LifecycleOwner { override val lifecycle: Lifecycle get() = registry }
        registry = LifecycleRegistry(owner).also { it.setCurrentState(Lifecycle.State.RESUMED) }
        val poOpen = mutableStateOf(0)
        val poFresh = mutableStateOf(emptyList<PreOrder>())
        val collector = TabShellPreOrderCollector(repo, TillPlace(placeId = shop.placeId, role = "owner"),
            AtomicReference(emptyList()), app, registry, poOpen, poFresh)
        fun place() = stand.books.tx { stand.preorders.place(shop.placeId, "Sara", listOf(jo("menu_ref" to "latte", "option_id" to "small"))) }

        // With nothing placed, a sync leaves the count at 0.
        collector.emit(LiveSignal.Sync)
        assertEquals(0, poOpen.value)
        val first = place()
        collector.emit(LiveSignal.Sync)
        assertEquals(1, poOpen.value)
        assertEquals(listOf(first.id), poFresh.value.map { it.id })

        // A repeat sync with no new pre-order does not announce the first one again.
        collector.emit(LiveSignal.Sync)
        assertEquals(1, poFresh.value.size)
        stand.books.tx { stand.preorders.act(shop.placeId, first.id, "ready") }
        val second = place()
        collector.emit(LiveSignal.Sync)
        // After the first is readied and a second placed, the open count stays 1 while poFresh
        // holds both ids. Announcements accumulate; the count tracks only open ones.
        assertEquals(1, poOpen.value)
        assertEquals(listOf(first.id, second.id), poFresh.value.map { it.id })
    }

    private lateinit var registry: LifecycleRegistry
}
