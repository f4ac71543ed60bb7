/*
 * Answers the till's HTTP calls from in-memory books, picking the handler by path and method.
 * Paths at `/api` or under `/api/` go, with that prefix removed, to `apiRoutes`; all other paths
 * go to `posRoutes`. Each route is a regex built from its path, where every `{name}` matches one
 * segment, and `dispatch` takes the first route whose regex and method both match. It passes the
 * URL-decoded segments as `p` and runs the handler while holding the lock on `books`, so handlers
 * never run at the same time. Handlers check the caller through `Call`: `account` needs a known
 * bearer token, `member` checks a permission (`pos_sell` when none is named), and `till` needs a
 * paired device of that place. A `Refused` becomes its status code with `{"detail": ...}` and its
 * headers, any other `RuntimeException` becomes 500, and a path that matches only under another
 * method gives 405, while no match at all gives 404.
 */
package stubs

import java.io.File
import java.net.URLDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okio.Buffer

/*
 * Stand-in for the shop's server. One process serves both bases the till is pointed at: the POS
 * base at `/` and the API base at `/api`, the realtime socket at `/rt/v1`, the print-station relay
 * at `/api/print-station/...` and the desktop update manifest at `/media/windows/...`. Every answer
 * is computed from what [Books] keeps; refusals carry `{"detail": ...}` and the `x-*` headers the
 * till reads.
 */
class StandInServer(
    val live: Realtime = Realtime(),
    val books: Books = Books(live::nudge),
    val offline: OfflineBook = OfflineBook(books),
    val stock: StockBooks = StockBooks(books),
    /** Where `latest.json` and `latest.json.sig` of a desktop update are kept; null serves none. */
    private val updates: File? = null,
) : Dispatcher() {

    private sealed interface Reply
    private class JsonReply(val body: JsonElement, val code: Int = 200, val headers: Map<String, String> = emptyMap()) : Reply
    private class Bytes(val body: ByteArray, val type: String = "application/octet-stream") : Reply
    private object Upgrade : Reply

    /** One request as the routes see it: path parameters, query, body and the caller. */
    private inner class Call(val req: RecordedRequest, val p: List<String>) {
        val body: JsonObject? by lazy {
            req.body?.utf8()?.takeIf { it.isNotBlank() }?.let { runCatching { wire.parseToJsonElement(it) }.getOrNull() }.obj()
        }
        val bodyArray: JsonElement? by lazy { req.body?.utf8()?.takeIf { it.isNotBlank() }?.let { runCatching { wire.parseToJsonElement(it) }.getOrNull() } }
        fun q(name: String): String? = req.url.queryParameter(name)
        fun header(name: String): String? = req.headers[name]

        /** The signed-in person; 401 without a known bearer token. */
        val account: Account by lazy {
            val token = header("Authorization")?.removePrefix("Bearer ")?.trim()
            books.accountOf(token) ?: refuse(401, "Sign in again.")
        }

        /** The paired till named by X-POS-Device / X-POS-Device-Key, when sent. */
        val device: DeviceRec? by lazy { books.deviceOf(header("X-POS-Device"), header("X-POS-Device-Key")) }

        /** The paired till of [placeId]; refused when the call comes from no till of that place. */
        fun till(placeId: String): DeviceRec {
            val d = device ?: refuse(403, "Pair this till first.", "device_required")
            if (d.placeId != placeId) refuse(403, "This till is paired to another place.", "device_required")
            return d
        }

        fun member(placeId: String, perm: String? = null): ShopRec {
            books.requirePermission(account, placeId, perm ?: "pos_sell")
            return books.shop(placeId)
        }
    }

    private class Route(val method: String, val pattern: Regex, val handle: (Any) -> Reply)

    /** The pre-orders customers place ahead, and the place's car-order switch. */
    val preorders = PreOrderBook(books, live::nudge)

    /** The register's extras: the floor, promo codes, members and their rewards. */
    val register = RegisterBook(books, preorders)

    private val posRoutes = ArrayList<Route>()
    private val apiRoutes = ArrayList<Route>()

    @Suppress("UNCHECKED_CAST")
    private fun MutableList<Route>.on(method: String, path: String, handle: Call.() -> Reply) {
        val rx = Regex("^" + path.replace(Regex("\\{[a-z]+\\}"), "([^/]+)") + "$")
        add(Route(method, rx) { c -> (c as Call).handle() })
    }

    private fun ok() = JsonReply(jo("ok" to true))
    private fun json(v: JsonElement) = JsonReply(v)

    init {
        posRoutes.apply {
            on("GET", "/health") { json(jo("ok" to true, "time" to nowIso())) }

            // Shops and settings
            on("POST", "/shops/{p}/bootstrap") { member(p[0]); json(books.shopView(books.shop(p[0]))) }
            on("GET", "/shops/{p}") { member(p[0]); json(books.shopView(books.shop(p[0]))) }
            // The receipt's language and header parts alone are a seller's too (the till's printer sheet for
            // sellers without pos_settings saves them); any other setting needs pos_settings.
            on("PUT", "/shops/{p}") {
                member(p[0], if (body?.keys?.all { it in setOf("receipt_print_lang", "receipt_header_hide") } == true) null else "pos_settings")
                json(books.patchShop(p[0], body ?: jo()))
            }
            on("PUT", "/shops/{p}/payment-methods/default") {
                member(p[0], "pos_settings")
                val m = body.s("default")?.trim()?.takeIf { it.isNotEmpty() }
                books.patchShop(p[0], jo("default_payment_method" to m))
                json(jo("default" to m))
            }

            // Devices and pairing
            on("POST", "/shops/{p}/devices/pair-codes") { member(p[0], "pos_devices"); json(jo("code" to books.mintPairCode(p[0]), "expires_in_s" to 600)) }
            on("POST", "/shops/{p}/devices/claim") {
                member(p[0])
                val d = books.claimDevice(p[0], body.s("code") ?: refuse(422, "Enter the pairing code."), body.s("name"), body.s("platform"))
                json(jo("device_id" to d.id, "device_key" to d.key, "place_id" to d.placeId, "code" to d.code, "name" to d.name, "mode" to d.mode))
            }
            on("GET", "/shops/{p}/devices") { member(p[0], "pos_devices"); json(js(books.devices.values.filter { it.placeId == p[0] }.map { books.deviceView(it) })) }
            on("PATCH", "/devices/{d}") {
                val d = ownDevice(p[0])
                body.s("name")?.takeIf { it.isNotBlank() }?.let { d.name = it }
                body.s("mode")?.let { d.mode = it }
                body?.get("printer").obj()?.let { d.printer = it }
                json(books.deviceView(d))
            }
            on("GET", "/devices/{d}/mode") { val d = ownDevice(p[0]); json(jo("device_id" to d.id, "mode" to d.mode)) }
            on("POST", "/devices/{d}/revoke") {
                val d = books.devices[p[0]] ?: refuse(404, "No such device.", "not_found")
                member(d.placeId, "pos_devices")
                d.revoked = true
                ok()
            }
            on("POST", "/devices/{d}/push") { ownDevice(p[0]).pushToken = body.s("token"); ok() }
            on("POST", "/devices/{d}/push/remove") { ownDevice(p[0]).pushToken = null; ok() }
            // A till of the place made (or unmade) its shared device, named by X-Aloke-Device-Id.
            on("POST", "/place-stations/{p}/paired-peripheral/choose") {
                val shop = member(p[0], "shared_devices")
                if (!shop.sharedDevices) refuse(409, "Shared devices are off for this place.")
                val d = books.devices[header("X-Aloke-Device-Id").orEmpty()]?.takeIf { it.placeId == p[0] && !it.revoked }
                    ?: refuse(404, "No such till at this place.", "not_found")
                if (body.b("chosen") == true) shop.sharedTill = d.id else if (shop.sharedTill == d.id) shop.sharedTill = null
                ok()
            }
            on("GET", "/devices/{d}/print-test.escpos") {
                val d = ownDevice(p[0])
                Bytes(EscPos.testPage(books.shop(d.placeId).settings, d.name, width()))
            }

            // E-invoicing state
            on("GET", "/shops/{p}/zatca/unit") { member(p[0]); json(books.zatcaUnit(till(p[0]))) }
            on("GET", "/shops/{p}/zatca/status") { member(p[0]); json(books.zatcaStatus(p[0])) }

            // Menu
            on("GET", "/shops/{p}/catalog") { member(p[0]); json(stock.withLevels(p[0], books.catalog(p[0]))) }
            on("POST", "/shops/{p}/catalog/sync") {
                val s = member(p[0])
                json(jo("ok" to true, "changed" to false, "version" to s.menuVersion.toString(), "menu_updated_at" to s.menuUpdatedAt, "full_menu" to false))
            }
            on("POST", "/shops/{p}/catalog/availability") {
                member(p[0])
                json(books.setAvailability(p[0], body.s("ref") ?: refuse(422, "Name the item."), body.b("available") ?: true, body.s("option")))
            }
            on("POST", "/shops/{p}/catalog/modifiers/availability") {
                member(p[0])
                json(books.setModifierAvailability(p[0], body.s("modifier_id") ?: refuse(422, "Name the add-on."), body.b("available") ?: true))
            }
            on("GET", "/shops/{p}/catalog/scan") { member(p[0]); json(books.scan(p[0], q("code").orEmpty())) }

            // Orders
            on("PUT", "/shops/{p}/orders/{o}") { member(p[0]); json(books.putOrder(p[0], p[1], body ?: jo(), till(p[0]), by = account)) }
            on("GET", "/shops/{p}/orders") {
                member(p[0])
                val wanted = q("status")?.split(',')?.map { it.trim() }?.toSet() ?: setOf("open", "held")
                json(js(books.orders.values.filter { it.s("place_id") == p[0] && it.s("status") in wanted }))
            }
            on("GET", "/orders/{o}") { val o = books.order(p[0]); member(o.s("place_id")!!); json(o) }
            on("POST", "/orders/{o}/hold") { ownOrder(p[0]); json(books.setOrderStatus(p[0], "held", "hold_label" to body.s("label"))) }
            on("POST", "/orders/{o}/resume") { ownOrder(p[0]); json(books.setOrderStatus(p[0], "open")) }
            on("POST", "/orders/{o}/split") {
                val o = ownOrder(p[0])
                json(books.split(p[0], body.d("device_seq")?.toLong() ?: refuse(422, "The split carries no seq."), body?.get("groups").objs(), till(o.s("place_id")!!)))
            }
            on("POST", "/orders/{o}/void") {
                member(ownOrder(p[0]).s("place_id")!!, "pos_void")
                val reason = body.s("reason")?.takeIf { it.isNotBlank() } ?: refuse(422, "Give a reason.", "reason_required")
                // A voided order's reward uses go back to the member.
                json(books.setOrderStatus(p[0], "void", "note" to reason).also { o -> uses(o).values.flatten().forEach(register::giveBack) })
            }

            // Kitchen
            on("POST", "/orders/{o}/send-kitchen") { ownOrder(p[0]); json(js(books.sendKitchen(p[0]))) }
            on("GET", "/shops/{p}/kitchen") { member(p[0], "kitchen"); json(js(books.kitchenPass(p[0]))) }
            on("POST", "/kitchen/{t}/bump") {
                member(books.ticket(p[0]).s("place_id")!!, "kitchen")
                json(books.bump(p[0], body.s("status").orEmpty()))
            }
            on("POST", "/shops/{p}/kitchen/serve-all") {
                member(p[0], "kitchen")
                val ids = body?.get("ids").arr().map { it.toString().trim('"') }.filter { books.tickets[it]?.s("place_id") == p[0] }
                ids.forEach { books.bump(it, "served") }
                json(jo("served" to ids.size))
            }
            on("GET", "/kitchen/{t}/ticket.escpos") {
                val t = books.ticket(p[0])
                val shop = member(t.s("place_id")!!)
                Bytes(EscPos.ticket(shop.settings, t, books.orders[t.s("order_id")], width(shop)))
            }
            on("GET", "/invoices/{i}/kitchen-tickets") {
                val inv = books.invoice(p[0])
                member(placeOf(inv))
                json(jo("tickets" to books.tickets.values.filter { it.s("order_id") == inv.s("order_id") }
                    .map { jo("id" to it.s("id"), "station" to it.s("station"), "ticket_no" to it.s("ticket_no")?.toInt()) }))
            }

            // Invoices
            on("POST", "/shops/{p}/orders/{o}/issue") { member(p[0], "pos_sell"); json(books.issue(p[0], p[1], body ?: jo(), till(p[0]), by = account)) }
            on("GET", "/shops/{p}/offline/state") {
                member(p[0])
                json(offline.state(till(p[0]), q("chain").orEmpty(), q("since")?.toLongOrNull() ?: 0L))
            }
            on("POST", "/shops/{p}/offline/sync") { member(p[0]); json(offline.sync(till(p[0]), body?.get("documents").objs())) }
            on("GET", "/invoices/{i}") { val inv = books.invoice(p[0]); member(placeOf(inv)); json(inv) }
            on("GET", "/shops/{p}/invoices") {
                member(p[0])
                val limit = q("limit")?.toIntOrNull() ?: 50
                val all = books.invoices.values.filter { placeOf(it) == p[0] }.reversed()
                val from = q("before")?.let { b -> all.indexOfFirst { it.s("id") == b } + 1 } ?: 0
                val page = all.drop(from).take(limit)
                // More rows behind this page: the next one starts before its last row.
                JsonReply(js(page.map { books.invoiceRow(it) }), headers = if (from + limit < all.size) mapOf("x-next-before" to page.last().s("id")!!) else emptyMap())
            }
            on("POST", "/invoices/{i}/credit-note/preview") {
                member(placeOf(books.invoice(p[0])), "pos_refund")
                json(books.creditQuote(p[0], body?.get("lines").objs()))
            }
            on("POST", "/invoices/{i}/credit-note") {
                val place = placeOf(books.invoice(p[0]))
                member(place, "pos_refund")
                json(books.creditNote(p[0], body ?: jo(), till(place)))
            }
            on("GET", "/invoices/{i}/receipt.escpos") {
                val inv = books.invoice(p[0])
                val shop = member(placeOf(inv))
                Bytes(EscPos.receipt(shop.settings, inv, width(shop), q("copy") == "1", q("kick") == "1", books.orders[inv.s("order_id")], books.devices[inv.s("device_id")]?.name))
            }

            // Shifts
            on("GET", "/shops/{p}/shifts/open") { member(p[0]); json(books.shiftEnvelope(books.openShiftOf(till(p[0])), p[0])) }
            on("POST", "/shops/{p}/shifts/open") {
                member(p[0])
                val float = body.d("opening_float") ?: refuse(422, "Enter the opening float.", "amount_bad")
                json(books.shiftEnvelope(books.openShift(till(p[0]), account, float)))
            }
            on("GET", "/shops/{p}/shifts") {
                member(p[0], "pos_shift_history")
                val limit = q("limit")?.toIntOrNull() ?: 60
                val offset = q("offset")?.toIntOrNull() ?: 0
                val rows = books.shifts.values.filter { it.placeId == p[0] }.reversed().drop(offset).take(limit).map { books.shiftView(it) }
                json(jo("shifts" to rows, "limit" to limit, "offset" to offset))
            }
            on("GET", "/shifts/{s}") { val s = ownShift(p[0]); json(books.shiftEnvelope(s)) }
            on("POST", "/shifts/{s}/close") {
                val s = ownShift(p[0])
                member(s.placeId, "pos_shift_close")
                val counted = body.d("counted_cash") ?: refuse(422, "Count the cash.", "count_bad")
                val cards = body?.get("card_counted").obj()?.mapValues { (_, v) -> v.toString().trim('"').toDoubleOrNull() ?: 0.0 }
                json(books.shiftEnvelope(books.closeShift(s, counted, body.s("reason"), cards)))
            }
            on("POST", "/shifts/{s}/drawer") {
                val s = ownShift(p[0])
                member(s.placeId, "pos_drawer")
                json(books.drawer(s, body.s("kind").orEmpty(), body.d("amount") ?: 0.0, body.s("reason").orEmpty(), account, body.s("approval_code")))
            }
            on("GET", "/shifts/{s}/drawer/{e}/pulse.escpos") {
                val s = ownShift(p[0])
                if (s.drawer.none { it.s("event_id") == p[1] }) refuse(404, "No such drawer event.", "not_found")
                Bytes(EscPos.pulse())
            }
            on("GET", "/shifts/{s}/z.escpos") {
                val s = ownShift(p[0])
                val shop = books.shop(s.placeId)
                Bytes(EscPos.z(shop.settings, books.shiftView(s), books.shiftReport(s), width(shop), q("kind") == "short"))
            }
            on("POST", "/shifts/{s}/count") {
                val s = ownShift(p[0])
                val counted = body.d("counted_cash") ?: refuse(422, "Count the cash.", "count_bad")
                val expected = books.expectedCash(s)
                s.lastCount = jo("counted_at" to nowIso(), "counted_cash" to r2(counted), "expected_at_count" to expected, "variance" to r2(counted - expected))
                json(s.lastCount!!)
            }
            on("POST", "/shifts/{s}/report-seen") { val s = ownShift(p[0]); s.reportSeen = true; ok() }

            // Print jobs
            on("GET", "/shops/{p}/print-jobs") {
                member(p[0])
                // Sections are kitchen section printers; this stand-in queues no kitchen tickets.
                val jobs = if (q("sections_only") == "1") emptyList() else books.waitingJobs(p[0]).map { books.printJobView(it) }
                json(jo("jobs" to jobs, "poll_every_s" to 20))
            }
            on("POST", "/shops/{p}/print-jobs/{j}/claim") {
                member(p[0])
                json(jo("job" to books.printJobView(books.claimPrint(books.printJob(p[0], p[1]), till(p[0]).id))))
            }
            on("POST", "/shops/{p}/print-jobs/{j}/done") { member(p[0]); books.finishPrint(books.printJob(p[0], p[1]), till(p[0]).id, null); ok() }
            on("POST", "/shops/{p}/print-jobs/{j}/failed") {
                member(p[0])
                books.finishPrint(books.printJob(p[0], p[1]), till(p[0]).id, body.s("error") ?: "failed")
                ok()
            }

            // Realtime
            on("POST", "/shops/{p}/realtime/ticket") {
                member(p[0])
                json(live.ticket(p[0], body?.get("watch").arr().mapNotNull { it.toString().trim('"') }))
            }
            on("GET", Realtime.PATH) { Upgrade }

            // Desktop update manifest (signed elsewhere; served as kept)
            on("GET", "/media/windows/{f}") {
                val f = updates?.resolve(p[0])?.takeIf { p[0] in setOf("latest.json", "latest.json.sig") && it.isFile }
                    ?: refuse(404, "No update is published.")
                Bytes(f.readBytes(), if (p[0].endsWith(".json")) "application/json" else "application/octet-stream")
            }

            // invoices
            on("GET", "/invoices/{i}/return-record.escpos") {
                val note = books.invoice(p[0])
                if (note.s("type_code") != "381") refuse(422, "Only a credit note has a return record.", "not_printable")
                val shop = member(placeOf(note))
                Bytes(EscPos.receipt(shop.settings, note, width(shop), false, q("kick") == "1", books.orders[note.s("order_id")], books.devices[note.s("device_id")]?.name))
            }
            on("GET", "/invoices/{i}/xml") {
                val inv = books.invoice(p[0])
                member(placeOf(inv), "pos_reports")
                Bytes(books.invoiceXml(inv), "application/xml")
            }
            on("POST", "/invoices/{i}/payments/reverse") {
                member(placeOf(books.invoice(p[0])), "pos_refund")
                json(books.reversePayment(p[0], body ?: jo()))
            }
            on("POST", "/invoices/{i}/debit-note") {
                val place = placeOf(books.invoice(p[0]))
                member(place, "pos_refund")
                json(books.debitNote(p[0], body ?: jo(), till(place)))
            }
            on("GET", "/shops/{p}/invoices/export") {
                member(p[0], "pos_reports")
                val from = q("from") ?: refuse(422, "Give the first day.", "range_bad")
                val to = q("to") ?: refuse(422, "Give the last day.", "range_bad")
                if (to < from) refuse(422, "The range ends before it starts.", "range_bad")
                val docs = books.invoicesIn(p[0], from, to)
                val zip = java.io.ByteArrayOutputStream()
                java.util.zip.ZipOutputStream(zip).use { z ->
                    for (d in docs) { z.putNextEntry(java.util.zip.ZipEntry("${d.s("number")}.xml")); z.write(books.invoiceXml(d)); z.closeEntry() }
                }
                Bytes(zip.toByteArray(), "application/zip")
            }
            // reports
            on("GET", "/shops/{p}/reports/finance/export") {
                member(p[0], "pos_reports")
                val format = q("format") ?: "zip"
                Bytes(books.financeExport(p[0], q("from") ?: refuse(422, "Give the window.", "window_bad"), q("to") ?: refuse(422, "Give the window.", "window_bad"), format),
                    if (format == "csv") "text/csv" else "application/zip")
            }
            on("GET", "/shops/{p}/reports/{k}") { member(p[0], "pos_reports"); json(books.report(p[0], p[1], q("from"), q("to"), stock)) }
            on("GET", "/shops/{p}/zatca/rejected") { member(p[0], "pos_tax"); json(js(books.zatcaRejected(p[0]))) }
            on("GET", "/shops/{p}/zatca/chain-audit") { member(p[0], "pos_tax"); json(books.chainAudit(p[0])) }
            on("POST", "/invoices/{i}/zatca/reissue") {
                val place = placeOf(books.invoice(p[0]))
                member(place, "pos_tax")
                json(books.zatcaReissue(p[0], till(place)))
            }
            on("GET", "/invoices/{i}/zatca/submissions") { member(placeOf(books.invoice(p[0]))); json(js(books.zatcaSubmissions(p[0]))) }
            on("POST", "/invoices/{i}/zatca/submit") { member(placeOf(books.invoice(p[0])), "pos_tax"); json(books.zatcaKick(p[0])) }
            on("GET", "/shops/{p}/tax/schedule") { member(p[0]); json(books.taxSchedule(p[0])) }
            // shift: quick purchases paid from the drawer
            on("POST", "/shops/{p}/quick-purchases") {
                member(p[0], "pos_drawer")
                val qp = books.quickPurchase(till(p[0]), account, body ?: refuse(422, "No purchase sent.", "amount_bad"))
                stock.quickPurchaseIn(p[0], qp)
                json(jo("quick_purchase" to qp))
            }
            on("GET", "/shops/{p}/quick-purchases") { member(p[0]); json(books.quickPurchaseList(p[0], q("shift_id"), q("receipt"))) }
            on("GET", "/quick-purchases/{q}") {
                val rec = books.quickPurchases[p[0]] ?: refuse(404, "No such purchase.", "not_found")
                member(rec.s("place_id")!!)
                json(jo("quick_purchase" to books.quickPurchaseView(rec)))
            }
            on("POST", "/quick-purchases/{q}/documents") {
                member(books.quickPurchases[p[0]]?.s("place_id") ?: refuse(404, "No such purchase.", "not_found"), "pos_drawer")
                json(jo("quick_purchase" to books.attachToQuickPurchase(p[0], body?.get("document_ids").arr().map { it.toString().trim('"') })))
            }
            // shift: the cash book (read)
            on("GET", "/shops/{p}/cash-book") { member(p[0]); json(books.cashOverview(p[0], account)) }
            on("GET", "/shops/{p}/cash-book/safe") { member(p[0], "cash_safe"); json(books.cashSafe(p[0])) }
            on("GET", "/shops/{p}/cash-book/petty") { member(p[0], "petty_cash"); json(books.pettyPage(p[0])) }
            on("GET", "/shops/{p}/cash-book/deposits") { member(p[0], "cash_deposit"); json(books.depositsPage(p[0])) }
            on("GET", "/shops/{p}/cash-book/audit") { member(p[0], "cash_safe"); json(books.cashAudit(p[0])) }
            on("GET", "/shops/{p}/cash-book/reports/{k}") { member(p[0]); json(books.cashReport(p[0], p[1], q("from"), q("to"))) }
            // cash: the cash book (moves)
            on("PUT", "/shops/{p}/cash-book/safe") { member(p[0], "cash_setup"); json(books.switchSafe(p[0], body.b("enabled") != false)) }
            on("POST", "/shops/{p}/cash-book/safe/moves") { member(p[0], "cash_safe"); json(books.moveSafe(p[0], body, account)) }
            on("POST", "/shops/{p}/cash-book/safe/count") { member(p[0], "cash_safe"); json(books.countSafe(p[0], body, account)) }
            on("POST", "/shops/{p}/cash-book/petty/funds") { member(p[0], "cash_safe"); json(books.createFund(p[0], body, account)) }
            on("PATCH", "/shops/{p}/cash-book/petty/funds/{f}") { member(p[0], "cash_safe"); json(books.editFund(p[0], p[1], body, account)) }
            on("POST", "/shops/{p}/cash-book/petty/funds/{f}/topup") { member(p[0], "cash_safe"); json(books.topUpFund(p[0], p[1], body, account)) }
            on("POST", "/shops/{p}/cash-book/petty/funds/{f}/return") { member(p[0], "petty_cash"); json(books.returnFromFund(p[0], p[1], body, account)) }
            on("POST", "/shops/{p}/cash-book/petty/funds/{f}/count") { member(p[0], "petty_cash"); json(books.countFund(p[0], p[1], body, account)) }
            on("POST", "/shops/{p}/cash-book/petty/funds/{f}/vouchers") { member(p[0], "petty_cash"); json(books.recordVoucher(p[0], p[1], body, account)) }
            on("POST", "/shops/{p}/cash-book/petty/vouchers/{v}/void") { member(p[0], "cash_safe"); json(books.voidVoucher(p[0], p[1], body)) }
            on("GET", "/shops/{p}/cash-book/petty/vouchers/{v}/documents") { member(p[0], "petty_cash"); json(books.voucherDocuments(p[0], p[1])) }
            on("POST", "/shops/{p}/cash-book/deposits") { member(p[0], "cash_deposit"); json(books.createDeposit(p[0], body, account)) }
            on("POST", "/shops/{p}/cash-book/deposits/{d}/confirm") { member(p[0], "cash_deposit"); json(books.confirmDeposit(p[0], p[1], body)) }
            on("POST", "/shops/{p}/cash-book/deposits/{d}/cancel") { member(p[0], "cash_deposit"); json(books.cancelDeposit(p[0], p[1], body, account)) }

            // kitchen: pre-orders, car orders, collect at the counter
            on("GET", "/shops/{p}/loyalty/prearrival/orders") { member(p[0]); json(js(preorders.list(p[0]))) }
            on("POST", "/shops/{p}/loyalty/prearrival/orders/{o}/{v}") {
                val perm = mapOf("ready" to "kitchen", "deliver" to "handover", "remind" to "remind", "no-show" to "no_show")[p[2]]
                    ?: refuse(404, "Not Found")
                member(p[0], perm)
                json(preorders.act(p[0], p[1], p[2]))
            }
            on("GET", "/shops/{p}/loyalty/car-orders") { member(p[0]); json(preorders.carState(p[0])) }
            on("POST", "/shops/{p}/loyalty/car-orders/pause") {
                if (listOf("kitchen", "handover").none { books.shop(p[0]).staff[account.id]?.contains(it) == true }) member(p[0], "kitchen")
                json(preorders.pauseCars(p[0], body.d("minutes")?.toInt()))
            }
            on("DELETE", "/shops/{p}/loyalty/car-orders/pause") {
                if (listOf("kitchen", "handover").none { books.shop(p[0]).staff[account.id]?.contains(it) == true }) member(p[0], "kitchen")
                json(preorders.resumeCars(p[0]))
            }
            on("POST", "/shops/{p}/loyalty/prearrival/collect") {
                member(p[0], "pos_sell")
                json(preorders.collect(p[0], body.s("token").orEmpty(), till(p[0])))
            }

            // stock
            on("GET", "/shops/{p}/inventory") { member(p[0], "pos_inventory"); json(stock.simplePage(p[0])) }
            on("POST", "/shops/{p}/inventory/items") { member(p[0], "pos_stock_items")
                val b = body ?: jo()
                val it = stock.createItem(p[0], b)
                b.d("opening_stock")?.takeIf { q -> q > 0 }?.let { q -> stock.move(p[0], it.id, q, b.d("unit_cost"), "opening", null) }
                json(stock.simplePage(p[0])["items"].objs().first { l -> l.s("id") == it.id })
            }
            on("POST", "/shops/{p}/inventory/receive") { member(p[0], "pos_stock_receive"); json(stock.receive(p[0], body ?: jo())) }
            on("GET", "/shops/{p}/inventory/products") { member(p[0], "pos_inventory"); json(stock.stockProducts(p[0])) }
            on("PUT", "/shops/{p}/inventory/products/{i}") { member(p[0], "pos_products"); json(stock.putProductStock(p[0], p[1], body ?: jo())) }
            on("PUT", "/shops/{p}/inventory/products/{i}/options/{o}") { member(p[0], "pos_products"); json(stock.putOptionStock(p[0], p[1], p[2], body ?: jo())) }
            on("GET", "/shops/{p}/inventory/addons") { member(p[0], "pos_inventory"); json(stock.stockAddons(p[0])) }
            on("PUT", "/shops/{p}/inventory/addons/{a}") { member(p[0], "pos_products"); json(stock.putAddonStock(p[0], p[1], body ?: jo())) }
            on("POST", "/shops/{p}/waste") { member(p[0], "pos_inventory"); json(stock.waste(p[0], body ?: jo())) }
            on("GET", "/shops/{p}/stock/levels") { member(p[0], "pos_inventory"); json(stock.levels(p[0])) }
            on("GET", "/shops/{p}/stock/low") { member(p[0], "pos_inventory"); json(stock.low(p[0])) }
            on("GET", "/shops/{p}/stock/expiring") { member(p[0], "pos_inventory"); json(stock.expiring(p[0], q("days")?.toIntOrNull() ?: 7)) }
            on("GET", "/shops/{p}/stock/movements") { member(p[0], "pos_inventory"); json(stock.movements(p[0], q("item"), q("limit")?.toIntOrNull() ?: 100)) }
            on("POST", "/shops/{p}/adjustments") { member(p[0], "pos_stock_adjust"); json(stock.adjust(p[0], body ?: jo())) }
            on("GET", "/shops/{p}/stock-items") { member(p[0], "pos_inventory"); json(stock.itemsPage(p[0])) }
            on("POST", "/shops/{p}/stock-items") { member(p[0], "pos_stock_items"); json(stock.itemView(stock.createItem(p[0], body ?: jo()))) }
            on("PATCH", "/stock-items/{i}") {
                val it = stock.item(p[0])
                val b = body ?: jo()
                member(it.placeId, if (b.isEmpty()) "pos_inventory" else "pos_stock_items")
                stock.patchItem(it, b)
                json(stock.itemView(it))
            }
            on("PUT", "/stock-items/{i}/units") {
                val it = stock.item(p[0]); member(it.placeId, "pos_stock_items")
                it.units = bodyArray.objs()
                json(stock.itemView(it))
            }
            on("GET", "/stock-items/{i}/usage") { val it = stock.item(p[0]); member(it.placeId, "pos_stock_deactivate"); json(stock.usage(it.placeId, it.id)) }
            on("POST", "/stock-items/{i}/deactivate") {
                val it = stock.item(p[0]); member(it.placeId, "pos_stock_deactivate")
                stock.deactivate(it.placeId, it.id, body ?: jo()); ok()
            }
            on("POST", "/stock-items/{i}/reactivate") { val it = stock.item(p[0]); member(it.placeId, "pos_stock_deactivate"); it.active = true; ok() }
            on("POST", "/shops/{p}/stock-counts") { member(p[0], "pos_stock_count"); json(stock.countView(stock.openCount(p[0], body ?: jo()))) }
            on("GET", "/shops/{p}/stock-counts") { member(p[0], "pos_stock_count"); json(stock.countsPage(p[0])) }
            on("GET", "/stock-counts/{c}") { val c = stock.count(p[0]); member(c.placeId, "pos_stock_count"); json(stock.countView(c)) }
            on("PUT", "/stock-counts/{c}/lines") {
                val c = stock.count(p[0]); member(c.placeId, "pos_stock_count")
                stock.countLines(c, bodyArray.objs())
                json(stock.countView(c))
            }
            on("POST", "/stock-counts/{c}/post") { val c = stock.count(p[0]); member(c.placeId, "pos_stock_count"); stock.postCount(c); json(stock.countView(c)) }
            on("GET", "/shops/{p}/supplier-picker") { member(p[0]); json(stock.supplierPicker(p[0])) }
            on("POST", "/shops/{p}/supplier-invoices") { member(p[0]); json(stock.fileInvoice(p[0], body ?: jo())) }
            on("GET", "/shops/{p}/supplier-invoices") {
                val shop = member(p[0])
                val brand = books.shops.values.filter { it.ownerId == shop.ownerId && account.id in it.staff }
                    .associate { it.placeId to (it.settings.s("name_en") ?: it.settings.s("name_ar")).orEmpty() }
                json(stock.supplierInvoiceList(brand, q("q"), q("supplier_id"), q("include_replaced") == "true",
                    q("from"), q("to"), q("branch"), q("before")))
            }
            on("GET", "/supplier-invoices/{i}") { val inv = stock.supplierInvoice(p[0]); member(inv.s("place_id")!!); json(stock.supplierInvoiceDetail(inv)) }
            on("POST", "/supplier-invoices/{i}/replace") {
                val old = stock.supplierInvoice(p[0]); member(old.s("place_id")!!)
                if (old.b("replaced") == true) refuse(409, "This version was already replaced.", "already_replaced")
                json(stock.fileInvoice(old.s("place_id")!!, body ?: jo(), replaces = old))
            }
            on("GET", "/shops/{p}/suppliers") { member(p[0], "pos_purchasing"); json(jo("suppliers" to stock.suppliers.values.filter { it.s("place_id") == p[0] })) }
            // Also the supplier-invoice box's quick add, so filing invoices is enough to add one.
            on("POST", "/shops/{p}/suppliers") {
                runCatching { member(p[0], "pos_purchasing") }.getOrElse { member(p[0], "pos_supplier_invoices") }
                json(stock.addSupplier(p[0], body ?: jo()))
            }
            on("PATCH", "/suppliers/{s}") { member(stock.supplier(p[0]).s("place_id")!!, "pos_purchasing"); json(stock.patchSupplier(p[0], body ?: jo())) }
            on("DELETE", "/suppliers/{s}") { member(stock.supplier(p[0]).s("place_id")!!, "pos_purchasing"); stock.patchSupplier(p[0], jo("active" to false)); ok() }
            on("GET", "/shops/{p}/purchase-orders") { member(p[0], "pos_purchasing"); json(jo("purchase_orders" to stock.orders.values.filter { it.s("place_id") == p[0] }.reversed())) }
            on("POST", "/shops/{p}/purchase-orders") { member(p[0], "pos_purchasing"); json(stock.createOrder(p[0], body ?: jo())) }
            on("GET", "/purchase-orders/{o}") { val po = stock.order(p[0]); member(po.s("place_id")!!, "pos_purchasing"); json(po) }
            on("PATCH", "/purchase-orders/{o}") { member(stock.order(p[0]).s("place_id")!!, "pos_purchasing"); json(stock.patchOrder(p[0], body ?: jo())) }
            on("POST", "/purchase-orders/{o}/send") { member(stock.order(p[0]).s("place_id")!!, "pos_purchasing"); json(stock.orderStatus(p[0], "sent")) }
            on("POST", "/purchase-orders/{o}/cancel") { member(stock.order(p[0]).s("place_id")!!, "pos_purchasing"); json(stock.orderStatus(p[0], "cancelled")) }
            on("POST", "/purchase-orders/{o}/close") {
                member(stock.order(p[0]).s("place_id")!!, "pos_purchasing")
                json(stock.orderStatus(p[0], "closed", body.s("reason")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse(422, "Say why the order is closed.")))
            }
            on("GET", "/shops/{p}/goods-receipts") { member(p[0], "pos_purchasing"); json(jo("goods_receipts" to stock.receipts.values.filter { it.s("place_id") == p[0] }.reversed())) }
            on("POST", "/shops/{p}/goods-receipts") { member(p[0], "pos_purchasing"); json(stock.createReceipt(p[0], body ?: jo())) }
            on("GET", "/shops/{p}/inventory/receipts") { member(p[0]); json(stock.stockReceipts(p[0])) }
            on("GET", "/shops/{p}/inventory/receipts/{g}") { member(p[0]); json(stock.stockReceipt(p[0], p[1])) }
            on("POST", "/goods-receipts/{g}/documents") {
                member((stock.receipts[p[0]] ?: stock.stockIns[p[0]])?.s("place_id") ?: refuse(404, "No such stock receipt.", "not_found"))
                json(stock.attachToReceipt(p[0], body?.get("document_ids").arr().map { it.toString().trim('"') }))
            }
            on("DELETE", "/documents/{d}") {
                member(books.documents[p[0]]?.s("place_id") ?: refuse(404, "No such document.", "not_found"))
                books.documents.remove(p[0]); books.documentBytes.remove(p[0])
                ok()
            }
            on("POST", "/goods-receipts/{g}/post") { member(stock.receipt(p[0]).s("place_id")!!, "pos_purchasing"); json(stock.postReceipt(p[0])) }
            // manage
            on("GET", "/shops/{p}/vat") { member(p[0]); json(books.vatStatus(p[0])) }
            on("GET", "/shops/{p}/recipes") { member(p[0], "pos_inventory"); json(jo("recipes" to stock.recipes.values.filter { it.s("place_id") == p[0] })) }
            on("POST", "/shops/{p}/recipes") { member(p[0], "pos_recipes"); json(stock.saveRecipe(p[0], null, body ?: jo())) }
            on("GET", "/recipes/{r}") { val r = stock.recipe(p[0]); member(r.s("place_id")!!, "pos_inventory"); json(stock.recipeDocument(r)) }
            on("PUT", "/recipes/{r}") { val r = stock.recipe(p[0]); member(r.s("place_id")!!, "pos_recipes"); json(stock.saveRecipe(r.s("place_id")!!, p[0], body ?: jo())) }
            on("GET", "/shops/{p}/transfers") {
                member(p[0], "pos_inventory")
                json(jo("transfers" to stock.transfers.values.filter { it.s("from_place_id") == p[0] || it.s("to_place_id") == p[0] }.reversed().map { stock.transferView(it, p[0]) }))
            }
            on("POST", "/shops/{p}/transfers") { member(p[0], "pos_stock_transfer"); json(stock.transferView(stock.createTransfer(p[0], body ?: jo()), p[0])) }
            on("POST", "/transfers/{t}/send") {
                val t = stock.transfer(p[0]); member(t.s("from_place_id")!!, "pos_stock_transfer")
                json(stock.transferView(stock.sendTransfer(t), t.s("from_place_id")!!))
            }
            on("POST", "/transfers/{t}/receive") {
                val t = stock.transfer(p[0]); member(t.s("to_place_id")!!, "pos_stock_transfer")
                json(stock.transferView(stock.receiveTransfer(t), t.s("to_place_id")!!))
            }
            on("POST", "/shops/{p}/production") { member(p[0], "pos_inventory"); json(stock.produce(p[0], body ?: jo())) }
            on("GET", "/shops/{p}/payables/ageing") { member(p[0], "pos_supplier_pay"); json(stock.ageing(p[0])) }
            on("GET", "/shops/{p}/supplier-bills") {
                member(p[0], "pos_supplier_pay")
                json(jo("bills" to stock.bills(p[0]).filter { q("status") == null || it.s("status") == q("status") }))
            }
            on("GET", "/shops/{p}/stock/reorder") { member(p[0], "pos_inventory"); json(stock.reorder(p[0])) }
            on("POST", "/shops/{p}/stock/reorder/{i}/ordered") { member(p[0], "pos_reorder"); stock.markOrdered(p[0], p[1], body ?: jo()); ok() }
            on("POST", "/shops/{p}/stock/reorder/{i}/ordered/cancel") { member(p[0], "pos_reorder"); stock.cancelOrdered(p[0], p[1]); ok() }
            on("GET", "/recipes/{r}/cost") {
                val place = q("place_id") ?: stock.recipe(p[0]).s("place_id")!!
                member(place, "pos_inventory")
                json(stock.recipeCost(stock.recipe(p[0]), place))
            }
            // register
            on("GET", "/shops/{p}/loyalty/bundles") { member(p[0]); json(books.bundleCatalogue(p[0])) }
            on("POST", "/shops/{p}/loyalty/bundles/sell") { member(p[0], "pos_sell"); json(books.sellBundle(p[0], body ?: jo(), till(p[0]))) }
            on("GET", "/shops/{p}/discounts/policy") { member(p[0]); json(register.discountPolicy(p[0], account)) }
            on("GET", "/shops/{p}/discounts/code") { member(p[0]); json(register.discountCode(p[0], account)) }
            on("GET", "/shops/{p}/floor") { member(p[0]); json(register.floor(p[0])) }
            on("POST", "/orders/{o}/offers") { ownOrder(p[0]); json(register.applyOffers(p[0], body.s("code"), body.b("clear") == true)) }
            on("POST", "/orders/{o}/member") {
                // A member found for a ticket the till has not sent yet (nothing rung up) opens it empty at the till's place.
                if (p[0] !in books.orders) device?.let { books.putOrder(member(it.placeId).placeId, p[0], jo(), till(it.placeId), by = account) }
                ownOrder(p[0]); json(register.attach(p[0], body.s("member_ref")))
            }
            on("DELETE", "/orders/{o}/member") { ownOrder(p[0]); json(register.detach(p[0])) }
            on("GET", "/orders/{o}/pay-with") { ownOrder(p[0]); json(register.payWithOptions(p[0])) }
            on("POST", "/orders/{o}/pay-with/code") { ownOrder(p[0]); json(register.payWithCode(p[0], body.s("token").orEmpty())) }
            on("POST", "/orders/{o}/pay-with/pick") { ownOrder(p[0]); json(register.giftPick(p[0], body ?: jo())) }
            on("POST", "/orders/{o}/lines/{l}/pay-with") { ownOrder(p[0]); json(register.payLine(p[0], p[1], body ?: jo())) }
            on("POST", "/orders/{o}/lines/{l}/pay-with/undo") { ownOrder(p[0]); json(register.undoPaid(p[0], p[1])) }
        }

        apiRoutes.apply {
            // shift: the till's papers (bills of quick purchases)
            on("POST", "/owner/places/{p}/pos/documents") {
                member(p[0])
                val (name, type, bytes) = multipartFile(header("Content-Type"), req.body?.toByteArray() ?: ByteArray(0))
                    ?: refuse(422, "No file was sent.", "document_empty")
                json(jo("document" to books.addDocument(p[0], name, type, bytes)))
            }
            on("GET", "/owner/places/{p}/pos/documents/{d}/ticket") { member(p[0]); json(books.documentTicket(p[0], p[1])) }
            on("GET", "/documents/blob/{t}") { val (bytes, type) = books.documentByTicket(p[0]); Bytes(bytes, type) }

            on("POST", "/auth/request-otp") {
                val phone = body.s("phone")?.trim() ?: refuse(422, "Enter your phone number.")
                val code = books.requestOtp(phone)
                json(jo("phone" to phone, "is_new" to (books.accountByPhone(phone) == null), "sent" to true, "dev_code" to code))
            }
            on("POST", "/auth/verify-otp") {
                val (acc, token) = books.verifyOtp(body.s("phone")?.trim().orEmpty(), body.s("code").orEmpty())
                json(jo("token" to token, "phone" to acc.phone, "account_id" to acc.id, "name" to acc.name,
                    "roles" to books.roster(acc).map { it.s("role") }.distinct()))
            }
            on("GET", "/auth/me") {
                json(jo("account_id" to account.id, "name" to account.name, "phone" to account.phone, "app_lang" to account.lang, "token_stale" to false))
            }
            on("POST", "/auth/refresh") {
                val roster = books.roster(account)
                json(jo("token" to books.issueToken(account), "roles" to roster.map { it.s("role") }.distinct(),
                    "scopes" to roster.flatMap { it["permissions"].arr().map { p -> p.toString().trim('"') } }.distinct()))
            }
            on("PUT", "/auth/me/app-lang") {
                account.lang = body.s("lang")?.takeIf { it in setOf("ar", "en") } ?: refuse(422, "Unknown language.")
                ok()
            }
            on("GET", "/me/facts") { json(jo("all" to listOf(jo("key" to "display_name", "value" to account.name)), "display_name" to account.name)) }
            on("DELETE", "/me") {
                if (books.shops.values.any { it.ownerId == account.id }) {
                    json(jo("erased" to false, "stage" to "owns_shops", "message_en" to "Hand over or close your shops first."))
                } else { books.dropAccount(account); json(jo("erased" to true)) }
            }
            on("GET", "/system/flags") { account; json(jo("flags" to jo("bundles" to false))) }
            on("GET", "/owner/till/places") { json(js(books.roster(account))) }
            on("GET", "/owner/places/{p}/cash/people") { member(p[0], "cash_safe"); json(books.cashPeople(p[0])) }
            // register
            on("GET", "/owner/places/{p}/loyalty/lookup") { member(p[0]); json(register.lookup(p[0], q("token"), q("phone"))) }
            on("POST", "/owner/places/{p}/display-show") { member(p[0]); json(register.openDisplay(p[0], body.s("kind") ?: refuse(422, "Name what to show."), body.s("till_id"), 120)) }
            on("DELETE", "/owner/places/{p}/display-show/{s}") { member(p[0]); register.displayAsk(p[0], p[1]).ended = true; ok() }
            on("POST", "/owner/places/{p}/display-scan") { member(p[0]); json(register.openDisplay(p[0], "scan", body.s("pos_device_id"), 60)) }
            on("GET", "/owner/places/{p}/display-scan/{s}") { member(p[0]); json(register.pollScan(p[0], p[1])) }
            on("DELETE", "/owner/places/{p}/display-scan/{s}") { member(p[0]); register.displayAsk(p[0], p[1]).ended = true; ok() }
            on("GET", "/owner/places/{p}/loyalty/redeem-preview") { member(p[0]); json(register.redeemPreview(p[0], q("token").orEmpty())) }
            on("GET", "/owner/places/{p}/display-link") { member(p[0]); json(books.displayLink(p[0], account.id, req.url.resolve("/")!!.toString().trimEnd('/'))) }
            on("GET", "/owner/places/{p}/displays") {
                val shop = member(p[0])
                json(js(shop.screens.map { jo("kiosk_id" to it.kioskId, "name" to it.name, "role" to it.role, "paired" to true, "till_id" to it.till) }))
            }
            on("PUT", "/owner/kiosk/{k}/till") {
                val sc = books.screen(p[0])
                member(sc.placeId, "pos_settings")
                sc.till = body.s("pos_device_id")?.takeIf { it.isNotBlank() }
                ok()
            }

            // Shared tills: register with an operator's bearer, then PIN sign-in with the station's
            // credential (X-Station-Id / X-Station-Key); refusals name their kind in x-station-refusal.
            on("POST", "/stations") {
                val placeId = body.s("place_id") ?: refuse(422, "Name the place.")
                val shop = member(placeId, "shared_devices")
                // A till registers only once it is the place's chosen shared device.
                body.s("pos_device_id")?.let { if (shop.sharedTill != it) refuse(409, "This till is not the place's shared device.") }
                val st = books.registerSharedStation(placeId, body.s("label").orEmpty())
                json(jo("station_id" to st.stationId, "station_key" to st.key, "place_id" to st.placeId, "label" to st.label))
            }
            on("GET", "/stations/me") { json(books.stationRoster(sharedStation())) }
            on("POST", "/stations/me/sign-in") {
                val st = sharedStation()
                val acc = books.checkPin(st, body.s("operator_key").orEmpty(), body.s("pin").orEmpty())
                st.signedIn += acc.id
                json(jo("token" to books.issueToken(acc), "who" to jo("account_id" to acc.id, "name" to acc.name, "key" to acc.id)))
            }
            on("POST", "/stations/me/release") {
                val st = sharedStation()
                val acc = books.checkPin(st, body.s("operator_key").orEmpty(), body.s("pin").orEmpty())
                st.signedIn -= acc.id
                ok()
            }

            // Print-station relay: the station shows a code, the owner ties it to a shop, the
            // station then serves that shop's queue with its kiosk id and key (X-Display-Key).
            on("POST", "/print-station/codes") { json(jo("code" to books.mintStationCode(), "expires_in_s" to 900)) }
            on("GET", "/print-station/codes/{c}") {
                val st = books.pollStationCode(p[0])
                json(if (st == null) jo("waiting" to true) else jo("kiosk_id" to st.kioskId, "display_key" to st.key, "place_id" to st.placeId))
            }
            on("GET", "/print-station/{k}/alive") { json(jo("alive" to (books.stations[p[0]]?.revoked == false))) }
            on("GET", "/print-station/{k}/state") { json(stationState(station(p[0]))) }
            on("PUT", "/print-station/{k}/state") {
                val st = station(p[0])
                st.settings = jo("printing" to (body.b("printing") ?: false), "receipt" to body?.get("receipt"), "kitchen" to body?.get("kitchen"))
                json(stationState(st))
            }
            on("GET", "/print-station/{k}/jobs") {
                val st = station(p[0])
                val printing = st.settings.b("printing") == true
                val jobs = if (!printing) emptyList() else books.waitingJobs(st.placeId).map { jo("id" to it.id, "target" to it.kind) }
                json(jo("jobs" to jobs, "reason" to if (printing) "" else "printing_off", "printing_by" to if (printing) st.kioskId else "", "standby" to !printing))
            }
            on("POST", "/print-station/{k}/jobs/{j}/claim") {
                val st = station(p[0])
                json(jo("job" to books.printJobView(books.claimPrint(books.printJob(st.placeId, p[1]), st.kioskId))))
            }
            on("GET", "/print-station/{k}/jobs/{j}/bytes") {
                val st = station(p[0])
                val job = books.printJob(st.placeId, p[1])
                val inv = books.invoice(job.invoiceId ?: refuse(422, "The job names no document.", "not_printable"))
                val shop = books.shop(st.placeId)
                // Laid out for the printer of the target asked for; the kitchen prints on the receipt printer when it has none.
                val printer = st.settings[q("target") ?: job.kind].obj() ?: st.settings["receipt"].obj()
                Bytes(EscPos.receipt(shop.settings, inv, printer.d("width_mm")?.toInt() ?: width(shop), false, false, books.orders[inv.s("order_id")], books.devices[inv.s("device_id")]?.name))
            }
            on("POST", "/print-station/{k}/jobs/{j}/done") { val st = station(p[0]); books.finishPrint(books.printJob(st.placeId, p[1]), st.kioskId, null); ok() }
            on("POST", "/print-station/{k}/jobs/{j}/failed") {
                val st = station(p[0])
                books.finishPrint(books.printJob(st.placeId, p[1]), st.kioskId, body.s("error") ?: body.s("why") ?: "failed")
                ok()
            }
            on("GET", "/print-station/{k}/test-page") {
                val st = station(p[0])
                val target = q("target") ?: "receipt"
                Bytes(EscPos.testPage(books.shop(st.placeId).settings, "Print station ($target)", st.settings[target].obj().d("width_mm")?.toInt() ?: 80))
            }
        }
    }

    private fun Call.width(shop: ShopRec? = null): Int = q("width")?.toIntOrNull() ?: shop?.settings?.d("receipt_width_mm")?.toInt() ?: 80
    private fun placeOf(inv: JsonObject): String = inv.s("order_id")?.let { books.orders[it] }.s("place_id")
        ?: books.devices[inv.s("device_id")]?.placeId ?: refuse(404, "No such invoice.", "not_found")

    /** A device of a place the caller works at. */
    private fun Call.ownDevice(id: String): DeviceRec {
        val d = books.devices[id] ?: refuse(404, "No such device.", "not_found")
        member(d.placeId)
        return d
    }

    private fun Call.ownOrder(id: String): JsonObject = books.order(id).also { till(it.s("place_id")!!) }
    private fun Call.ownShift(id: String): ShiftRec = books.shift(id).also { member(it.placeId) }
    private fun Call.sharedStation(): SharedStationRec = books.sharedStation(header("X-Station-Id"), header("X-Station-Key"))
    private fun Call.station(kioskId: String): StationRec = books.station(kioskId, header("X-Display-Key"))

    private fun stationState(st: StationRec): JsonObject = st.settings.with(
        "revoked" to st.revoked, "place_id" to st.placeId, "place_name" to books.shop(st.placeId).settings.s("name_ar"),
    )

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPath
        val (routes, rest) = if (path == "/api" || path.startsWith("/api/")) apiRoutes to path.removePrefix("/api") else posRoutes to path
        val method = request.method.orEmpty()
        var allowed = false
        for (r in routes) {
            val m = r.pattern.matchEntire(rest) ?: continue
            if (r.method != method) { allowed = true; continue }
            val params = m.groupValues.drop(1).map { URLDecoder.decode(it, Charsets.UTF_8) }
            return try {
                when (val out = synchronized(books) { r.handle(Call(request, params)) }) {
                    is JsonReply -> MockResponse.Builder().code(out.code).apply { out.headers.forEach { (k, v) -> addHeader(k, v) } }
                        .addHeader("Content-Type", "application/json; charset=utf-8").body(out.body.toString()).build()
                    is Bytes -> MockResponse.Builder().addHeader("Content-Type", out.type).body(Buffer().write(out.body)).build()
                    Upgrade -> MockResponse.Builder().webSocketUpgrade(live.listener()).build()
                }
            } catch (e: Refused) {
                MockResponse.Builder().code(e.code).apply { e.headers.forEach { (k, v) -> addHeader(k, v) } }
                    .addHeader("Content-Type", "application/json; charset=utf-8").body(jo("detail" to e.detail).toString()).build()
            } catch (e: RuntimeException) {
                // A body the routes can't read answers 500 with the reason, as the server would.
                MockResponse.Builder().code(500).addHeader("Content-Type", "application/json; charset=utf-8")
                    .body(jo("detail" to (e.message ?: e.toString())).toString()).build()
            }
        }
        return MockResponse.Builder().code(if (allowed) 405 else 404)
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .body(jo("detail" to if (allowed) "Method Not Allowed" else "Not Found").toString()).build()
    }
}
