/*
 * Sets up one till environment per instance: a StandInServer seeded with a shop and served through
 * MockWebServer, system properties pointing the till's home and bases at it, an Application
 * attached to a DesktopContext, and a ReceiptPrinter. The properties are set before the
 * Application and the lazy repository are created. Tests call signIn and pair as needed, then
 * close.
 */
package com.tornenex.pos

import android.app.Application
import android.content.res.Configuration
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.TillPlace
import java.nio.file.Files
import mockwebserver3.MockWebServer
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.Account
import stubs.CASHIER_PHONE
import stubs.DeviceRec
import stubs.MANAGER_PHONE
import stubs.ReceiptPrinter
import stubs.StandInServer
import stubs.seed

/**
 * The till the tests run: the stand-in server, seeded with the trial shop and started, with the
 * till's bases and a fresh home folder (named after [home]) pointed at it, and the stand-in printer.
 */
class TestTill(home: String) {
    val stand = StandInServer()
    val shop = seed(stand.books)
    val owner: Account = stand.books.accounts.getValue(shop.ownerId)
    /** The seeded cashier (sells, no settings or reports) and manager (approves the cashier's discounts). */
    val cashier: Account = stand.books.accountByPhone(CASHIER_PHONE)!!
    val manager: Account = stand.books.accountByPhone(MANAGER_PHONE)!!
    val server = MockWebServer()
    /**
     * pair reads this printer's port property rather than the 0 passed here.
     */
    val printer = ReceiptPrinter(0) {}
    val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
    val app: Application
    /**
     * Lazy, so PosRepository.get runs only after init has set the properties and app.
     */
    val repo: PosRepository by lazy { PosRepository.get(app) }

    init {
        System.setProperty("aloke.home", Files.createTempDirectory(home).toString())
        server.dispatcher = stand
        server.start()
        // The pos base loses its trailing slash; the api base keeps whatever the url call yields.
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        app = Application().also { it.attach(DesktopContext(it, Configuration())) }
    }

    /** Signs the till in as [who], with the account id that the sign-in keeps. */
    fun signIn(who: Account = owner) {
        repo.saveSession(stand.books.tx { issueToken(who) }, who.phone, who.name)
        repo.tokenStore.accountId = who.id
    }

    /** Pairs the till to the shop as "Till 1"; with [printer], it prints to the stand-in printer. */
    fun pair(printer: Boolean = false): DeviceRec {
        // The pair code is minted and claimed in one transaction, giving the device id, key and
        // code that the repository keeps.
        val till = stand.books.tx { claimDevice(shop.placeId, mintPairCode(shop.placeId), "Till 1", "desktop") }
        repo.device.pair(shop.placeId, till.id, till.key, till.code)
        if (printer) {
            repo.device.printerHost = "127.0.0.1"
            repo.device.printerPort = this.printer.port
        }
        return till
    }

    /** Stops the stand-in printer and server. */
    fun close() {
        printer.close()
        server.close()
    }
}
