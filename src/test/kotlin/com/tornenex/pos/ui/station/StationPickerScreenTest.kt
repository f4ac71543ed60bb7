/*
 * Runs the shared-station picker, and in one test the full app host, against the test till's
 * server, signing operators in and out of a shared station by PIN. PosRepository keeps one
 * instance per process, bound to the server it was first built against, so every test clears that
 * instance before and after. It also builds a fresh repository, AuthViewModel, registered station
 * and StationApi. Screens are driven through test tags: a person tile first, then
 * `pin.key.<digit>` buttons. The server's books are then read to confirm who is signed in on the
 * station.
 */
package com.tornenex.pos.ui.station

import android.content.res.Configuration
import android.view.View
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.runtime.mutableStateOf
import com.tornenex.pos.MainActivity
import com.tornenex.pos.R
import com.tornenex.pos.TestTill
import com.tornenex.pos.data.OfflineSignIn
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.StationApi
import com.tornenex.pos.data.StationCredential
import com.tornenex.pos.data.StationDevice
import com.tornenex.pos.data.StationOperator
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.AuthStage
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.ui.screens.chooseSharedDevice
import java.nio.file.Files
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import sa.zentatro.aloke.pos.desktop.DesktopContext
import sa.zentatro.aloke.pos.desktop.Host
import stubs.StandInServer
import stubs.seed

/** The shared-device station's picker against the stand-in: PIN sign-in, release, and the offline copy. */
@OptIn(ExperimentalTestApi::class)
class StationPickerScreenTest {
    /**
     * The class uses JUnit's default lifecycle, so every test gets a new TestTill and its own
     * server.
     */
    private val testTill = TestTill("picker-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val server = testTill.server
    private val app = testTill.app
    /**
     * Left unset until setUp has cleared the process-wide repository.
     */
    private lateinit var repo: PosRepository
    private lateinit var vm: AuthViewModel
    private lateinit var station: StationCredential
    private lateinit var api: StationApi

    @BeforeEach
    fun setUp() {
        // The repository is one per process and keeps the server it was made against: each test's own is made here.
        dropRepository()
        repo = testTill.repo
        vm = AuthViewModel(app, repo)
        // Registers a shared station named "Front till" for the shop; its id, key and place become
        // the credential the screen signs in with.
        val st = stand.books.tx { registerSharedStation(shop.placeId, "Front till") }
        station = StationCredential(st.stationId, st.key, st.placeId)
        // The station API points at the same server's /api path.
        api = StationApi(server.url("/api").toString(), "pos-test")
    }

    @AfterEach
    fun tearDown() {
        vm.logout()
        testTill.close()
        // Cleared again so the next test does not get a repository bound to this test's closed
        // server.
        dropRepository()
    }

    /**
     * Uses reflection to null out PosRepository's static `instance` field; if that field is
     * renamed, getDeclaredField throws and every test here fails in setUp.
     */
    private fun dropRepository() =
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /**
     * Resolves a string from the app's own resources, in whatever locale the app is in.
     */
    private fun text(id: Int, vararg args: Any) = app.resources.getString(id, *args)

    /**
     * The composition locals supply a context, configuration and view so the screen can compose
     * outside an activity. By default the offline lookup answers null.
     */
    private fun ComposeUiTest.show(offline: suspend (StationOperator, String) -> OfflineSignIn? = { _, _ -> null }) {
        setContent {
            CompositionLocalProvider(LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app)) {
                StationPickerScreen(vm, station, offline, onOwner = {}, api = api)
            }
        }
    }

    /**
     * Polls the semantics tree for up to 15 seconds until at least one node matches.
     */
    private fun ComposeUiTest.waitFor(matcher: SemanticsMatcher) =
        waitUntil(timeoutMillis = 15_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Presses one PIN key per character of the string.
     */
    private fun ComposeUiTest.type(pin: String) = pin.forEach { onNodeWithTag("pin.key.$it").performClick() }

    @Test
    fun `a till made the shared device opens on the PIN pad once signed out, refusing a wrong PIN and opening on the right one`() = runComposeUiTest {
        val owner = stand.books.accounts.getValue(shop.ownerId)
        // Starts signed in as the owner, with the till claimed and paired, so the shared-device
        // step below runs as the owner.
        repo.saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)
        val till = stand.books.tx { claimDevice(shop.placeId, mintPairCode(shop.placeId), "Front till", "desktop") }
        repo.device.pair(shop.placeId, till.id, till.key, till.code)
        shop.sharedDevices = true
        val activity = MainActivity().apply { attach(DesktopContext(app, Configuration())) }
        try {
            // Settings' shared-device card: the server makes this till the shared device, the till registers as its station.
            val error = mutableStateOf<String?>("unset")
            val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
            chooseSharedDevice(app, place, CoroutineScope(Dispatchers.Default), mutableStateOf(false), error, "could not", true)
            waitUntil(timeoutMillis = 15_000) { repo.device.station != null }
            assertNull(error.value)
            assertEquals(till.id, shop.sharedTill)
            // The till now holds a station entry, and the server links that station to the shop.
            val seat = repo.device.station!!
            assertEquals(shop.placeId, stand.books.sharedStations.getValue(seat.stationId).placeId)

            // Signed out, the till's RootNav shows the station's PIN pad rather than the phone sign-in.
            vm.logout()
            // The activity is taken through create and start before its desktop content is hosted.
            activity.performCreate()
            activity.performStart()
            setContent { Host(activity, View(activity)) { activity.desktopContent!!() } }
            waitFor(hasTestTag("station.person.${shop.ownerId}"))
            onNodeWithTag("station.person.${shop.ownerId}").performClick()
            type("9999")
            // The till speaks its stored language, Arabic or English.
            val ar = app.createConfigurationContext(Configuration().apply { setLocale(Locale("ar")) }).resources
            // Either language's wrong-PIN text counts, so the test does not depend on the till's
            // stored locale.
            waitFor(hasText(text(R.string.stn_wrong_pin)) or hasText(ar.getString(R.string.stn_wrong_pin)))
            // One wrong PIN is counted on the server's account, and no token was stored.
            assertEquals(1, owner.wrongPins)
            assertNull(repo.tokenStore.token)
            type("1357")
            // The right PIN is confirmed three ways: the station lists the owner, the stored token
            // maps to the owner, and the PIN pad is gone.
            waitUntil(timeoutMillis = 15_000) { shop.ownerId in stand.books.sharedStations.getValue(seat.stationId).signedIn }
            waitUntil(timeoutMillis = 15_000) { stand.books.accountOf(repo.tokenStore.token)?.id == shop.ownerId }
            waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("pin.pad")).fetchSemanticsNodes().isEmpty() }
        } finally {
            activity.performStop()
            activity.performDestroy()
            // Clears the station state on the shared device so it does not leak into later tests.
            repo.device.station = null
            StationDevice.id = null
        }
    }

    @Test
    fun `an operator taps their name and a wrong PIN is refused, the right one opens the till`() = runComposeUiTest {
        // Default offline lookup, so every answer here comes from the server.
        show()
        waitFor(hasTestTag("station.person.${shop.ownerId}"))
        onNodeWithTag("station.person.${shop.ownerId}").performClick()
        type("1111")
        waitFor(hasText(text(R.string.stn_wrong_pin)))
        type("1357")
        waitUntil(timeoutMillis = 15_000) { vm.state.value.stage == AuthStage.AUTHENTICATED }
        assertEquals(shop.ownerId, stand.books.accountOf(repo.tokenStore.token)?.id)
        assertTrue(shop.ownerId in stand.books.sharedStations.getValue(station.stationId).signedIn)
    }

    @Test
    fun `the station is freed with the PIN, and with the hub away the till's own copy is asked`() = runComposeUiTest {
        // Marks the owner as signed in directly on the server, so the release list offers them.
        stand.books.sharedStations.getValue(station.stationId).signedIn += shop.ownerId
        var asked: Pair<String, String>? = null
        // The offline lookup records who and which PIN it was asked for, then refuses with a fixed
        // message.
        show { person, pin -> asked = person.key to pin; OfflineSignIn.Refused(null, "not on this till") }
        waitFor(hasTestTag("station.release"))
        onNodeWithTag("station.release").performClick()
        onNodeWithTag("station.release.${shop.ownerId}").performClick()
        type("1357")
        // Releasing with the PIN empties the station's signed-in list and closes the pad.
        waitUntil(timeoutMillis = 15_000) { stand.books.sharedStations.getValue(station.stationId).signedIn.isEmpty() }
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("pin.pad")).fetchSemanticsNodes().isEmpty() }

        // With the server closed, sign-in falls back to the offline lookup, and its refusal
        // message is shown.
        server.close()
        onNodeWithTag("station.person.${shop.ownerId}").performClick()
        type("2468")
        waitFor(hasText("not on this till"))
        assertEquals(shop.ownerId to "2468", asked)
        // A refused offline sign-in leaves the view model unauthenticated.
        assertTrue(vm.state.value.stage != AuthStage.AUTHENTICATED)
    }
}
