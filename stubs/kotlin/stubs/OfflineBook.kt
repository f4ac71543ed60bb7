package stubs

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.time.Instant
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/*
 * Stand-in for the shop's server: the offline sales a till sold while cut off, uploaded later
 * (POST /shops/{id}/offline/sync) and probed (GET /shops/{id}/offline/state). Each document is
 * sealed by the till with an HMAC keyed from its device key, on a chain of (seq, previous mac); the
 * server checks the seal and the chain, then books the sale or the return as an online one.
 */
class OfflineBook(private val books: Books) {

    /** One chain of one till: the documents it sent, by seq. */
    private class Chain { val docs = java.util.TreeMap<Long, JsonObject>() }

    private val chains = HashMap<String, Chain>()
    private fun chain(dev: DeviceRec, name: String) = chains.getOrPut("${dev.id}/$name") { Chain() }

    /** What the server holds of a chain after [since]. */
    fun state(dev: DeviceRec, name: String, since: Long): JsonObject {
        val c = chain(dev, name)
        val last = if (c.docs.isEmpty()) 0L else c.docs.lastKey()
        var through = 0L
        while (c.docs[through + 1]?.b("done") == true) through++
        return jo("chain" to name, "since" to since, "synced_through" to through, "last_seq" to last,
            "missing" to (1..last).filter { it > since && it !in c.docs }, "more" to false,
            "documents" to c.docs.tailMap(since + 1).values.toList())
    }

    /** Books the documents in order; the first gap in a chain stops the upload there. */
    fun sync(dev: DeviceRec, documents: List<JsonObject>): JsonObject {
        val receipts = ArrayList<JsonObject>()
        documents.forEachIndexed { i, doc ->
            val kind = doc.s("kind") ?: "sale"
            val ref = (if (kind == "refund") doc["credit"].obj().s("client_ref") else doc.s("order_id")).orEmpty()
            try {
                val (seal, document) = if (kind == "refund") refund(dev, doc) else sale(dev, doc)
                receipts += jo("i" to i, "kind" to kind, "ref" to ref, "ok" to true, "status" to 200, "document" to document, "seal" to seal)
            } catch (e: Refused) {
                receipts += jo("i" to i, "kind" to kind, "ref" to ref, "ok" to false, "status" to e.code,
                    "reason" to e.headers["x-pos-reason"], "detail" to e.detail)
                if (e.headers["x-pos-reason"] == "seq_gap") return jo("receipts" to receipts, "stopped_at" to i)
            }
        }
        return jo("receipts" to receipts)
    }

    private fun sale(dev: DeviceRec, doc: JsonObject): Pair<JsonObject, JsonObject> {
        val orderId = doc.s("order_id") ?: refuse(422, "The sale names no order.", "not_found")
        val draft = doc["draft"].obj() ?: refuse(422, "The sale carries no order.", "empty_order")
        val block = draft["offline"].obj() ?: refuse(422, "The sale carries no seal.", "seal_bad")
        val member = block["member"].obj()
        val msg = listOf(
            VERSION,
            listOf("S", orderId.lowercase(), block.s("receipt_no").orEmpty(), epochMs(block), block.s("chain").orEmpty(),
                block.s("seq").orEmpty(), block.s("prev").orEmpty()).joinToString("|"),
            listOf("M", member.s("token").orEmpty(), member.s("phone").orEmpty(), member.s("member_id").orEmpty().lowercase()).joinToString("|"),
        ) + draft["lines"].objs().map { l ->
            listOf("L", l.s("id").orEmpty(), l.s("product_id").orEmpty(), l.s("option_id").orEmpty(), fixed(l.s("qty"), 3),
                l.s("unit_price_gross")?.let { fixed(it, 2) }.orEmpty(), if (l.b("voided") == true) "1" else "0",
                l["modifiers"].arr().joinToString(",") { (it as JsonPrimitive).content }).joinToString("|")
        } + tenders(block["tender"].objs())
        return chained(dev, block, "sale", orderId, msg) {
            books.putOrder(dev.placeId, orderId, draft.with("offline" to null), dev, offline = true)
            val out = books.issue(dev.placeId, orderId, doc["issue"].obj() ?: jo(), dev, offline = block)
            out["invoice"].obj()!!
        }
    }

    private fun refund(dev: DeviceRec, doc: JsonObject): Pair<JsonObject, JsonObject> {
        val credit = doc["credit"].obj() ?: refuse(422, "The return carries nothing.", "not_a_return")
        val block = credit["offline"].obj() ?: refuse(422, "The return carries no seal.", "seal_bad")
        val original = doc.s("original_order_id") ?: refuse(422, "The return names no sale.", "no_original")
        val msg = listOf(
            VERSION,
            listOf("R", original.lowercase(), credit.s("client_ref").orEmpty(), block.s("receipt_no").orEmpty(), epochMs(block),
                block.s("chain").orEmpty(), block.s("seq").orEmpty(), block.s("prev").orEmpty(),
                if (credit.b("restock") == true) "1" else "0", if (credit.b("waste") == true) "1" else "0").joinToString("|"),
        ) + credit["lines"].objs().map { listOf("C", it.s("original_line_id").orEmpty().lowercase(), fixed(it.s("qty"), 3)).joinToString("|") } +
            tenders(credit["refund_payments"].objs())
        return chained(dev, block, "refund", credit.s("client_ref").orEmpty(), msg) {
            val invoiceId = books.orders[original]?.s("invoice_id") ?: refuse(422, "The sale returned against is not booked yet.", "no_original")
            books.creditNote(invoiceId, credit.with("offline" to null), dev, offline = block)["invoice"].obj()!!
        }
    }

    /**
     * Checks the seal and the chain link, then books the document once; a document sent again with
     * the same mac gets the same answer.
     */
    private fun chained(dev: DeviceRec, block: JsonObject, kind: String, ref: String, msg: List<String>, book: () -> JsonObject): Pair<JsonObject, JsonObject> {
        val mac = block.s("mac").orEmpty().lowercase()
        if (sign(tillKey(dev.key), msg.joinToString("\n").toByteArray()) != mac) refuse(422, "The seal does not match.", "seal_bad")
        val c = chain(dev, block.s("chain").orEmpty())
        val seq = block.s("seq")?.toLongOrNull() ?: refuse(422, "The seal has no sequence.", "seal_bad")
        c.docs[seq]?.let { held ->
            if (held.s("mac") == mac && held.b("done") == true) return jo("seq" to seq, "mac" to mac, "integrity" to held.s("integrity")) to held["document"].obj()!!
            refuse(409, "Another document holds this place in the chain.", "seq_regression")
        }
        val prevMac = if (seq == 1L) GENESIS else c.docs[seq - 1]?.s("mac") ?: refuse(409, "An earlier offline document is missing.", "seq_gap")
        if (block.s("prev") != prevMac) refuse(422, "The chain is broken here.", "seal_bad")
        val inv = book()
        val integrity = sha256Hex("$prevMac|$mac")
        val document = jo("id" to inv.s("id"), "number" to inv.s("number"), "payable" to inv["totals"].obj().d("payable"))
        c.docs[seq] = jo("seq" to seq, "kind" to kind, "ref" to ref, "mac" to mac, "integrity" to integrity,
            "receipt_no" to block.s("receipt_no"), "done" to true, "document" to document)
        return jo("seq" to seq, "mac" to mac, "integrity" to integrity) to document
    }

    private fun tenders(ts: List<JsonObject>) = ts.map { listOf("P", it.s("method").orEmpty(), it.s("method_key").orEmpty(), fixed(it.s("amount"), 2)).joinToString("|") }

    private fun epochMs(block: JsonObject): String =
        runCatching { Instant.parse(block.s("at")).toEpochMilli().toString() }.getOrNull() ?: refuse(422, "The seal's time is unreadable.", "seal_bad")

    private fun fixed(v: String?, places: Int): String =
        (v?.toBigDecimalOrNull() ?: BigDecimal.ZERO).setScale(places, RoundingMode.HALF_UP).toPlainString()

    companion object {
        const val VERSION = "aloke-offline-v1"
        val GENESIS = "0".repeat(64)

        private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
        fun sha256Hex(s: String) = hex(MessageDigest.getInstance("SHA-256").digest(s.toByteArray()))
        private fun hmac(key: ByteArray, msg: ByteArray): ByteArray =
            Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(msg)

        /** The till's sealing key: HMAC of the version under the hex SHA-256 of its device key. */
        fun tillKey(deviceKey: String): ByteArray = hmac(sha256Hex(deviceKey).toByteArray(), VERSION.toByteArray())
        fun sign(key: ByteArray, msg: ByteArray): String = hex(hmac(key, msg))
    }
}
