package stubs

import com.tornenex.pos.data.InventoryModeView
import java.io.File
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.serialization.json.JsonObject
import mockwebserver3.MockWebServer

/*
 * Starts the stand-ins for this machine: the shop's server (POS base at `/`, API base at `/api`),
 * a receipt printer and a customer screen on the till network. Arguments: [server port, default
 * 8787] [printer port, default 9100] [screen port, default 47831].
 * Point the till at it with -Daloke.pos=http://127.0.0.1:8787 -Daloke.api=http://127.0.0.1:8787/api.
 * Typed commands stand in for the owner's web app: `code` mints a till pairing code, `station CODE`
 * ties a print station's code to the shop, `scan CODE` is a code read by the customer screen's scanner;
 * `preorder [car|table N] ITEM[*QTY]...` stands in for a customer's app placing a pre-order (items by menu ref);
 * `kiosk ITEM[*QTY]...` for a self-order kiosk leaving an order held for the counter to take its payment;
 * `zatca none|production` sets the e-invoicing enrolment of the shop's tills, as the owner's onboarding would.
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8787
    val printerPort = args.getOrNull(1)?.toIntOrNull() ?: 9100
    val stand = StandInServer(updates = System.getProperty("stubs.updates")?.let(::File))
    val shop = seed(stand.books)
    // The owner has turned shared devices on, so the till's Settings offer to make it the shared device.
    shop.sharedDevices = true
    val server = MockWebServer()
    server.dispatcher = stand
    server.start(InetAddress.getLoopbackAddress(), port)
    // The server records every request for tests; a long run has no use for them.
    thread(isDaemon = true, name = "request-drain") { while (true) server.takeRequest() }
    Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(stand.live::pingAll, 20, 20, TimeUnit.SECONDS)
    val printer = ReceiptPrinter(printerPort)
    val screenRec = stand.books.tx { addScreen(shop.placeId, "cashier", "Customer screen", "127.0.0.1", args.getOrNull(2)?.toIntOrNull() ?: 47831) }
    val screen = CustomerScreen(shop.linkKey, screenRec.kioskId, till = { screenRec.till }, port = screenRec.port)
    Runtime.getRuntime().addShutdownHook(Thread { stand.live.closeAll(); printer.close(); screen.close(); server.close() })

    val owner = stand.books.accounts.getValue(shop.ownerId)
    val branch = seedBranch(stand.books, shop)
    val (cashier, manager) = listOf(CASHIER_PHONE, MANAGER_PHONE).map { stand.books.accountByPhone(it)!! }
    // A loyalty member holding a free coffee; their card's code is `aloke:TOKEN`. The place gives a
    // stamp a visit, and five stamps buy a croissant.
    val member = stand.books.tx {
        stand.register.swapCodes[shop.placeId] = "135790"
        patchShop(shop.placeId, jo("loyalty" to jo("kind" to "stamps", "rewards" to listOf(jo("id" to "croissant-for-5",
            "title_ar" to "كرواسون مجاني", "title_en" to "Free croissant", "cost" to 5, "covers" to listOf("croissant"))))))
        stand.register.addMember("Loyal customer", "+966500000002").also { it.holdings += RegisterBook.HoldingRec("free-coffee", "قهوة مجانية", "Free coffee", listOf("coffee"), 1) }
    }
    println("""
        Stand-in server on http://127.0.0.1:$port (API base http://127.0.0.1:$port/api), receipt printer on 127.0.0.1:$printerPort, customer screen on 127.0.0.1:${screen.port}
        Shop "${shop.settings.s("name_en")}" (${shop.placeId}); owner's phone ${owner.phone} (the sign-in code is filled in), approval code ${owner.approvalCode}, PIN ${owner.pin}
        Second branch "${branch.settings.s("name_en")}" (${branch.placeId}), the owner's too
        Cashier's phone ${cashier.phone}, PIN ${cashier.pin} (sells, up to the cashier's discount ceiling; no settings or reports)
        Manager's phone ${manager.phone}, PIN ${manager.pin}, approval code ${manager.approvalCode} (its six-digit code approves the cashier's discount)
        Loyalty member ${member.phone}: card code aloke:${member.token} (a free coffee; branch swap code 135790)
        Till: -Daloke.pos=http://127.0.0.1:$port -Daloke.api=http://127.0.0.1:$port/api
        Commands: code | station CODE | scan CODE | preorder [car|table N] ITEM[*QTY]... | kiosk ITEM[*QTY]... | zatca none|production | mode simple|advanced | quit
    """.trimIndent())
    while (true) {
        val line = readLine()?.trim() ?: break.also { Thread.currentThread().join() }
        val words = line.split(Regex("\\s+"))
        try {
            when (words[0]) {
                "code" -> println("Till pairing code: " + stand.books.tx { mintPairCode(shop.placeId) })
                "station" -> println("Station paired: " + stand.books.tx { claimStationCode(shop.placeId, words.getOrElse(1) { "" }).kioskId })
                "scan" -> { screen.scanned(words.getOrElse(1) { "" }); stand.books.tx { stand.register.displayScanned(shop.placeId, words.getOrElse(1) { "" }) } }
                "preorder" -> println(stand.books.tx { preOrderCommand(stand.preorders, shop.placeId, words.drop(1)) })
                "kiosk" -> println(stand.books.tx { kioskCommand(this, shop.placeId, words.drop(1)) })
                "zatca" -> stand.books.tx { devices.values.filter { it.placeId == shop.placeId }.forEach { it.zatcaStage = words.getOrElse(1) { "production" } } }
                "mode" -> stand.books.tx { val simple = words.getOrNull(1) == "simple"
                    patchShop(shop.placeId, jo("inventory" to jo("mode" to if (simple) "simple" else "advanced", "advanced" to !simple,
                        "sections" to if (simple) InventoryModeView.SIMPLE_SECTIONS else InventoryModeView.ADVANCED_SECTIONS))) }
                "quit" -> break
                "" -> {}
                else -> println("Commands: code | station CODE | scan CODE | preorder [car|table N] ITEM[*QTY]... | kiosk ITEM[*QTY]... | zatca none|production | mode simple|advanced | quit")
            }
        } catch (e: Refused) {
            println(e.detail)
        }
    }
    kotlin.system.exitProcess(0)
}

/** What a new owner enters first: their phone, one shop and a small menu. */
fun seed(books: Books): ShopRec = books.tx {
    val owner = createAccount("+966500000001", "Shop owner")
    val shop = createShop(owner, "مقهى التجربة", "Trial Café", "300000000000003")
    patchShop(shop.placeId, jo("kitchen_enabled" to true,
        "promos" to listOf(jo("code" to "WELCOME10", "percent" to 10, "title_ar" to "خصم الترحيب", "title_en" to "Welcome 10%"))))
    listOf("1" to 2, "2" to 4, "3" to 6).forEachIndexed { i, (name, seats) ->
        shop.tables += jo("id" to "t$name", "zone" to "Hall", "name" to name, "seats" to seats, "sort" to i + 1, "active" to true)
    }
    owner.approvalCode = "2468"
    owner.pin = "1357"
    // The staff: a cashier who sells (up to the cashier's discount ceiling) but has no settings or reports,
    // and a manager whose approval code approves what is over the cashier's ceiling.
    createAccount(CASHIER_PHONE, "Cashier").also { it.pin = "2222"; shop.staff[it.id] = CASHIER_PERMISSIONS }
    createAccount(MANAGER_PHONE, "Manager").also { it.pin = "3333"; it.approvalCode = "8642"; shop.staff[it.id] = ALL_PERMISSIONS }
    val extras = addModifierGroup(shop.placeId, jo("name_ar" to "إضافات", "name_en" to "Extras", "max_select" to 2, "options" to listOf(
        jo("id" to "shot", "name_ar" to "شوت إضافي", "name_en" to "Extra shot", "price_gross" to 3.0, "available" to true),
        jo("id" to "oat", "name_ar" to "حليب شوفان", "name_en" to "Oat milk", "price_gross" to 2.0, "available" to true),
    )))
    addProduct(shop.placeId, jo("menu_ref" to "coffee", "sku" to "10001", "name_ar" to "قهوة عربية", "name_en" to "Arabic coffee",
        "section_ar" to "مشروبات", "section_en" to "Drinks", "price_gross" to 8.0, "barcodes" to listOf(jo("barcode" to "6281000000017"))))
    addProduct(shop.placeId, jo("menu_ref" to "latte", "sku" to "10002", "name_ar" to "لاتيه", "name_en" to "Latte",
        "section_ar" to "مشروبات", "section_en" to "Drinks", "modifier_group_ids" to listOf(extras.s("id")), "options" to listOf(
            jo("id" to "small", "name_ar" to "صغير", "name_en" to "Small", "price" to 14.0, "available" to true),
            jo("id" to "large", "name_ar" to "كبير", "name_en" to "Large", "price" to 17.0, "available" to true),
        )))
    addProduct(shop.placeId, jo("menu_ref" to "croissant", "sku" to "10003", "name_ar" to "كرواسون", "name_en" to "Croissant",
        "section_ar" to "مخبوزات", "section_en" to "Bakery", "price_gross" to 9.5))
    addProduct(shop.placeId, jo("menu_ref" to "dates", "sku" to "20001", "name_ar" to "تمر", "name_en" to "Dates (kg)",
        "section_ar" to "مخبوزات", "section_en" to "Bakery", "unit_code" to "KGM", "is_weighed" to true, "price_gross" to 40.0))
    shop
}

const val CASHIER_PHONE = "+966500000003"
const val MANAGER_PHONE = "+966500000004"
val CASHIER_PERMISSIONS = listOf("pos_sell", "pos_discount", "pos_drawer", "till_earn", "till_redeem", "bundle_sell", "bundle_use")

/** The owner's second branch of [shop], with its menu. */
fun seedBranch(books: Books, shop: ShopRec): ShopRec = books.tx {
    val branch = createShop(accounts.getValue(shop.ownerId), "مقهى التجربة - الشمال", "Trial Café North", shop.settings["seller"].obj().s("vat_number"))
    shop.modifierGroups.forEach { addModifierGroup(branch.placeId, it) }
    shop.products.forEach { addProduct(branch.placeId, JsonObject(it - "id")) }
    branch
}

/** `kiosk ITEM[*QTY]...`: a self-order kiosk leaves an order held at the counter, to be paid at a till; says its code. */
fun kioskCommand(books: Books, placeId: String, words: List<String>): String {
    val kiosk = DeviceRec("kiosk", "", placeId, "K1", "Kiosk", "kiosk", nowIso())
    val lines = words.map { w -> jo("menu_ref" to w.substringBefore('*'), "qty" to (w.substringAfter('*', "1").toDoubleOrNull() ?: 1.0)) }
    if (lines.isEmpty()) refuse(422, "The kiosk order has no items.", "empty_order")
    val opened = books.putOrder(placeId, java.util.UUID.randomUUID().toString(), jo("kind" to "counter", "lines" to lines), kiosk)
    val held = books.saveOrder(books.shop(placeId), opened.with("status" to "held", "selforder_order_ref" to "K-" + opened.s("order_code")))
    return "Kiosk order ${held.s("order_code")} held (${held["totals_preview"].obj().d("payable")} SAR)"
}

/** `preorder [car|table N] ITEM[*QTY]...`: a customer's app places a pre-order; says its code and the collect code the customer shows. */
fun preOrderCommand(book: PreOrderBook, placeId: String, words: List<String>): String {
    val (fulfilment, rest) = when (words.firstOrNull()) {
        "car" -> "car" to words.drop(1)
        "table" -> "table" to words.drop(2)
        else -> "pickup" to words
    }
    val lines = rest.map { w -> jo("menu_ref" to w.substringBefore('*'), "qty" to (w.substringAfter('*', "1").toDoubleOrNull() ?: 1.0)) }
    val rec = book.place(placeId, "Customer", lines, fulfilment,
        car = if (fulfilment == "car") jo("letters" to "ABJ", "digits" to "1234", "letters_ar" to listOf("ا", "ب", "ح"), "digits_ar" to "١٢٣٤") else null,
        table = if (fulfilment == "table") jo("label" to words.getOrElse(1) { "1" }) else null)
    return "Pre-order ${rec.code} placed (${rec.total} SAR); collect code aloke:${rec.token}"
}
