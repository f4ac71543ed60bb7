/*
 * Keeps each place's cash outside the drawers in memory, one CashBookRec per place, created on
 * first use by cashBook. The safe's balance is never stored. safeBalance sums the drawers' drop
 * entries from the shifts with the book's signed safeMoves on every call. Every outflow
 * (owner_out, petty_out, deposit_out) is therefore checked by takeFromSafe before safeMove records
 * it with a negative amount. A fund balance changes only together with a matching safe move or
 * voucher. A count that is off by a cent or more needs a reason. It is booked as a count_over or
 * count_short move for the safe, or as a petty_over or petty_short voucher for a fund, and
 * pettyPage leaves the latter out. A deposit goes from awaiting to confirmed or cancelled. Only a
 * cancel puts the amount back into the safe, and inTransit sums the deposits still awaiting.
 * Amounts are rounded with r2 and compared with a 0.005 tolerance, and every rejection goes
 * through refuse with a status and a code.
 */
package stubs

import java.util.UUID
import kotlinx.serialization.json.JsonObject

/*
 * Stand-in for the shop's server: the place's cash book outside the drawers. The safe (its moves in
 * and out, counts), petty-cash funds and their expense vouchers, and bank deposits from bagging to
 * the bank's confirmation. The safe's balance is the drawers' drops plus its own moves; every
 * amount that leaves one place lands in another, so the cash position always adds up.
 */

/** One petty-cash fund: its float, ceiling and who holds it. */
class FundRec(val id: String, var name: String, var holder: String?, var ceiling: Double?) {
    var balance = 0.0
    var open = true
    fun view(): JsonObject = jo("id" to id, "kind" to "petty", "name" to name, "holder" to holder, "balance" to r2(balance),
        "ceiling" to ceiling, "open" to open)
}

/** A place's cash book: the safe's own moves, the petty funds, their vouchers and the deposits. */
class CashBookRec {
    var safeOn = true
    /** Moves of the safe other than the drawers' drops; amount is signed (into the safe is positive). */
    val safeMoves = ArrayList<JsonObject>()
    val funds = LinkedHashMap<String, FundRec>()
    val vouchers = ArrayList<JsonObject>()
    val deposits = LinkedHashMap<String, JsonObject>()
}

/** The expense categories a petty-cash voucher is filed under. */
private val PETTY_CATEGORIES = listOf(
    jo("key" to "supplies", "label_ar" to "مستلزمات", "label_en" to "Supplies"),
    jo("key" to "cleaning", "label_ar" to "تنظيف", "label_en" to "Cleaning"),
    jo("key" to "transport", "label_ar" to "مواصلات", "label_en" to "Transport"),
    jo("key" to "maintenance", "label_ar" to "صيانة", "label_en" to "Maintenance"),
    jo("key" to "other", "label_ar" to "أخرى", "label_en" to "Other"),
)

fun Books.cashBook(placeId: String): CashBookRec = cashBooks.getOrPut(shop(placeId).placeId) { CashBookRec() }

private fun amountOf(body: JsonObject?, key: String = "amount"): Double =
    body.d(key)?.takeIf { it > 0 } ?: refuse(422, "Enter an amount above zero.", "amount_bad")

/** The safe's moves, the drawers' drops among them, oldest first. */
internal fun Books.allSafeMoves(placeId: String): List<JsonObject> =
    (shifts.values.filter { it.placeId == placeId }.flatMap { s -> s.drawer.filter { it.s("kind") == "drop" } }
        .map { it.with("kind" to "drop_in", "label" to "drop_in") } + cashBook(placeId).safeMoves)
        .sortedBy { it.s("at").orEmpty() }

internal fun Books.safeBalance(placeId: String): Double = r2(allSafeMoves(placeId).sumOf { it.d("amount") ?: 0.0 })

private fun Books.safeMove(placeId: String, kind: String, amount: Double, by: Account, vararg more: Pair<String, Any?>): JsonObject {
    val m = jo("id" to UUID.randomUUID().toString(), "kind" to kind, "label" to kind, "amount" to r2(amount), "at" to nowIso(), "by" to by.name, *more)
    cashBook(placeId).safeMoves += m
    return m
}

private fun Books.takeFromSafe(placeId: String, amount: Double) {
    if (amount > safeBalance(placeId) + 0.005) refuse(409, "The safe does not hold that much.", "safe_short")
}

/** Puts cash into the safe or takes it out: the owner adds or takes, or cash comes back from the bank. */
fun Books.moveSafe(placeId: String, body: JsonObject?, by: Account): JsonObject {
    val kind = body.s("kind")
    val amount = amountOf(body)
    val sign = when (kind) { "owner_in", "bank_in" -> 1; "owner_out" -> -1; else -> refuse(422, "Unknown safe move.", "amount_bad") }
    if (sign < 0) {
        takeFromSafe(placeId, amount)
        shop(placeId).cash.d("safe_out_over")?.let { if (amount > it) approve(placeId, body.s("approval_code"), by, it) }
    }
    return safeMove(placeId, kind!!, sign * amount, by, "note" to body.s("note"))
}

/** The safe counted: a difference from the book needs a reason and is booked as over or short. */
fun Books.countSafe(placeId: String, body: JsonObject?, by: Account): JsonObject {
    val counted = body.d("counted")?.takeIf { it >= 0 } ?: refuse(422, "Count the cash.", "count_bad")
    val variance = r2(counted - safeBalance(placeId))
    if (Math.abs(variance) < 0.005) return jo("counted" to counted, "variance" to 0.0)
    val reason = body.s("reason")?.takeIf { it.isNotBlank() }
        ?: refuse(409, "The count is off by %.2f; give a reason.".format(variance), "reason_required", "x-cash-variance" to "%.2f".format(variance))
    safeMove(placeId, if (variance > 0) "count_over" else "count_short", variance, by, "note" to reason)
    return jo("counted" to counted, "variance" to variance)
}

fun Books.switchSafe(placeId: String, on: Boolean): JsonObject {
    cashBook(placeId).safeOn = on
    return jo("safe_enabled" to on)
}

fun Books.fund(placeId: String, id: String): FundRec =
    cashBook(placeId).funds[id] ?: refuse(404, "No such fund.", "not_found")

/** A new petty-cash fund, its opening float taken from the safe. */
fun Books.createFund(placeId: String, body: JsonObject?, by: Account): JsonObject {
    val name = body.s("name")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse(422, "Name the fund.", "name_required")
    val f = FundRec(UUID.randomUUID().toString(), name, body.s("holder"), body.d("ceiling"))
    val amount = body.d("amount") ?: 0.0
    f.ceiling?.let { if (amount > it + 0.005) refuse(409, "That is over the fund's ceiling.", "over_ceiling") }
    if (amount > 0) {
        takeFromSafe(placeId, amount)
        safeMove(placeId, "petty_out", -amount, by, "fund_id" to f.id)
        f.balance = r2(amount)
    }
    cashBook(placeId).funds[f.id] = f
    return jo("fund" to f.view())
}

/** A fund's name, holder or ceiling changed, or the fund closed (its cash goes back to the safe). */
fun Books.editFund(placeId: String, id: String, body: JsonObject?, by: Account): JsonObject {
    val f = fund(placeId, id)
    body.s("name")?.trim()?.takeIf { it.isNotEmpty() }?.let { f.name = it }
    if (body?.containsKey("holder") == true) f.holder = body.s("holder")
    if (body?.containsKey("ceiling") == true) f.ceiling = body.d("ceiling")
    if (body.b("open") == false && f.open) {
        if (f.balance > 0) safeMove(placeId, "petty_in", f.balance, by, "fund_id" to f.id)
        f.balance = 0.0
        f.open = false
    }
    return jo("fund" to f.view())
}

/** Cash from the safe into a fund, up to its ceiling. */
fun Books.topUpFund(placeId: String, id: String, body: JsonObject?, by: Account): JsonObject {
    val f = fund(placeId, id)
    if (!f.open) refuse(409, "This fund is closed.", "fund_closed")
    val amount = amountOf(body)
    f.ceiling?.let { if (f.balance + amount > it + 0.005) refuse(409, "That is over the fund's ceiling.", "over_ceiling") }
    takeFromSafe(placeId, amount)
    safeMove(placeId, "petty_out", -amount, by, "fund_id" to f.id)
    f.balance = r2(f.balance + amount)
    return jo("fund" to f.view())
}

/** Cash from a fund back into the safe. */
fun Books.returnFromFund(placeId: String, id: String, body: JsonObject?, by: Account): JsonObject {
    val f = fund(placeId, id)
    val amount = amountOf(body)
    if (amount > f.balance + 0.005) refuse(409, "The fund does not hold that much.", "fund_short")
    safeMove(placeId, "petty_in", amount, by, "fund_id" to f.id)
    f.balance = r2(f.balance - amount)
    return jo("fund" to f.view())
}

/** The fund counted: a difference needs a reason and moves the fund to the count. */
fun Books.countFund(placeId: String, id: String, body: JsonObject?, by: Account): JsonObject {
    val f = fund(placeId, id)
    val counted = body.d("counted")?.takeIf { it >= 0 } ?: refuse(422, "Count the cash.", "count_bad")
    val variance = r2(counted - f.balance)
    if (Math.abs(variance) >= 0.005) {
        val reason = body.s("reason")?.takeIf { it.isNotBlank() }
            ?: refuse(409, "The count is off by %.2f; give a reason.".format(variance), "reason_required", "x-cash-variance" to "%.2f".format(variance))
        cashBook(placeId).vouchers += jo("id" to UUID.randomUUID().toString(), "fund_id" to f.id, "kind" to if (variance > 0) "petty_over" else "petty_short",
            "amount" to r2(-variance), "description" to reason, "category" to "count", "recorded_by_name" to by.name, "recorded_at" to nowIso())
        f.balance = r2(counted)
    }
    return jo("fund" to f.view(), "variance" to variance)
}

/** An expense paid from a fund: described, filed under a category, within what the fund holds. */
fun Books.recordVoucher(placeId: String, id: String, body: JsonObject?, by: Account): JsonObject {
    val f = fund(placeId, id)
    if (!f.open) refuse(409, "This fund is closed.", "fund_closed")
    val amount = amountOf(body)
    val vat = body.d("vat_amount") ?: 0.0
    if (vat < 0 || vat > amount) refuse(422, "The VAT can't be more than the amount.", "vat_bad")
    val what = body.s("description")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse(422, "Say what was bought.", "description_required")
    if (amount > f.balance + 0.005) refuse(409, "The fund does not hold that much.", "fund_short")
    val v = jo("id" to UUID.randomUUID().toString(), "fund_id" to f.id, "amount" to r2(amount), "vat_amount" to r2(vat),
        "description" to what, "category" to (body.s("category") ?: "other"), "recorded_by_name" to by.name,
        "recorded_at" to nowIso(), "voided" to false, "reimbursed" to false, "document_ids" to body?.get("document_ids").arr().map { it.toString().trim('"') })
    cashBook(placeId).vouchers += v
    f.balance = r2(f.balance - amount)
    return jo("voucher" to voucherView(v), "fund" to f.view())
}

private fun voucherView(v: JsonObject): JsonObject = v.with("documents" to v["document_ids"].arr().size)

/** A voucher undone: its amount goes back into its fund. */
fun Books.voidVoucher(placeId: String, id: String, body: JsonObject?): JsonObject {
    val book = cashBook(placeId)
    val i = book.vouchers.indexOfFirst { it.s("id") == id }.takeIf { it >= 0 } ?: refuse(404, "No such voucher.", "not_found")
    val v = book.vouchers[i]
    if (v.b("voided") == true) refuse(409, "This voucher is already void.", "already_void")
    val reason = body.s("reason")?.takeIf { it.isNotBlank() } ?: refuse(422, "Give a reason.", "reason_required")
    val f = fund(placeId, v.s("fund_id")!!)
    f.balance = r2(f.balance + v.d("amount")!!)
    book.vouchers[i] = v.with("voided" to true, "void_reason" to reason)
    return jo("voucher" to voucherView(book.vouchers[i]), "fund" to f.view())
}

fun Books.voucherDocuments(placeId: String, id: String): JsonObject {
    val v = cashBook(placeId).vouchers.firstOrNull { it.s("id") == id } ?: refuse(404, "No such voucher.", "not_found")
    return jo("documents" to v["document_ids"].arr().map { document(placeId, it.toString().trim('"')) })
}

/** Cash bagged from the safe for the bank; it is in transit until the bank confirms it. */
fun Books.createDeposit(placeId: String, body: JsonObject?, by: Account): JsonObject {
    val amount = amountOf(body)
    takeFromSafe(placeId, amount)
    val d = jo("id" to UUID.randomUUID().toString(), "amount" to r2(amount), "bag_no" to body.s("bag_no")?.trim()?.takeIf { it.isNotEmpty() },
        "status" to "awaiting", "created_at" to nowIso(), "by" to by.name)
    safeMove(placeId, "deposit_out", -amount, by, "deposit_id" to d.s("id"))
    cashBook(placeId).deposits[d.s("id")!!] = d
    return jo("deposit" to d)
}

private fun Books.awaitingDeposit(placeId: String, id: String): JsonObject {
    val d = cashBook(placeId).deposits[id] ?: refuse(404, "No such deposit.", "not_found")
    if (d.s("status") != "awaiting") refuse(409, "This deposit is no longer on its way.", "deposit_settled")
    return d
}

/** The bank's confirmation: the deposit leaves the place's cash. */
fun Books.confirmDeposit(placeId: String, id: String, body: JsonObject?): JsonObject {
    val d = awaitingDeposit(placeId, id).with("status" to "confirmed", "confirmed_at" to nowIso(), "slip_no" to body.s("slip_no"))
    cashBook(placeId).deposits[id] = d
    return jo("deposit" to d)
}

/** A deposit called off: the bag goes back into the safe. */
fun Books.cancelDeposit(placeId: String, id: String, body: JsonObject?, by: Account): JsonObject {
    val d0 = awaitingDeposit(placeId, id)
    val reason = body.s("reason")?.takeIf { it.isNotBlank() } ?: refuse(422, "Give a reason.", "reason_required")
    val d = d0.with("status" to "cancelled", "cancel_reason" to reason)
    safeMove(placeId, "deposit_back", d.d("amount")!!, by, "deposit_id" to id)
    cashBook(placeId).deposits[id] = d
    return jo("deposit" to d)
}

internal fun Books.inTransit(placeId: String): Double =
    r2(cashBook(placeId).deposits.values.filter { it.s("status") == "awaiting" }.sumOf { it.d("amount")!! })

fun Books.pettyPage(placeId: String): JsonObject {
    val book = cashBook(placeId)
    return jo("funds" to book.funds.values.map { it.view() }, "vouchers" to book.vouchers.filter { it.s("kind") == null }.reversed().map { voucherView(it) },
        "categories" to PETTY_CATEGORIES)
}

fun Books.depositsPage(placeId: String): JsonObject =
    jo("deposits" to cashBook(placeId).deposits.values.reversed().toList(), "in_transit" to inTransit(placeId))

/** The place's people, to pick who holds a fund. */
fun Books.cashPeople(placeId: String): JsonObject =
    jo("people" to shop(placeId).staff.keys.mapNotNull { accounts[it] }.map { jo("account_id" to it.id, "name" to it.name) })
