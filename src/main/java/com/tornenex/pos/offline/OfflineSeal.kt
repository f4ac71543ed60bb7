package com.tornenex.pos.offline

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.time.Instant
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Offline sale/refund sealing, version `aloke-offline-v1`:
 *
 *   - keyHash   = hex SHA-256(UTF-8 deviceKey)
 *   - tillKey   = HMAC-SHA256(key = ASCII keyHash, message = ASCII VERSION)
 *   - signature = hex HMAC-SHA256(key = tillKey, message = canonical bytes)
 *   - epochMs   = whole epoch milliseconds
 *   - M         = `M|<token>|<phone>|<memberId>` record, token case preserved
 *   - canonical = join("\n", [VERSION, header, M, lines..., tender...])
 */
object OfflineSeal {
    /**
     * This string is the till-key HMAC message and the first canonical line, so changing it
     * changes every key and signature.
     */
    const val VERSION = "aloke-offline-v1"

    /** Sixty-four zero characters. */
    val GENESIS: String = "0".repeat(64)

    /** Thrown by [safe] when a field would break the canonical grammar. */
    class UnsafeField(value: String) : IllegalArgumentException(value.take(40))

    data class Line(
        val id: String,
        val productId: String,
        val optionId: String?,
        val qty: BigDecimal,
        val unitPriceGross: BigDecimal?,
        val voided: Boolean,
        val modifiers: List<String>,
    )

    data class Tender(val method: String, val methodKey: String?, val amount: BigDecimal)

    data class Member(val token: String? = null, val phone: String? = null, val memberId: String? = null)

    /** Returned quantity of an original line. */
    data class Returned(val originalLineId: String, val qty: BigDecimal)

    /** Hex SHA-256 of the exact UTF-8 bytes. */
    fun sha256Hex(text: String): String {
        val d = MessageDigest.getInstance("SHA-256")
            .digest(text.toByteArray(Charsets.UTF_8))
        return hex(d)
    }

    /** Till key derived from the device key. */
    fun tillKey(deviceKey: String): ByteArray {
        // The HMAC key is the 64 ASCII hex characters of the hash, not the 32 raw digest bytes.
        return tillKeyFromHash(sha256Hex(deviceKey))
    }

    /** Till key derived directly from an already computed key hash — no re-hashing. */
    fun tillKeyFromHash(keyHashHex: String): ByteArray =
        hmac(keyHashHex.toByteArray(Charsets.US_ASCII), VERSION.toByteArray(Charsets.US_ASCII))

    /** HMAC-SHA256(key, message) → hex. */
    fun sign(key: ByteArray, message: ByteArray): String = hex(hmac(key, message))

    /** Wire timestamp in epoch milliseconds. */
    fun epochMs(at: Instant): Long = at.toEpochMilli()

    /** Fixed-point qty/price, e.g. fixed(BigDecimal("2"), 3) == "2.000". */
    fun fixed(value: BigDecimal, places: Int): String =
        value.setScale(places, RoundingMode.HALF_UP).toPlainString()

    /** Fail closed on anything that would break the canonical grammar. */
    internal fun safe(value: String?): String {
        // Null and empty both encode as an empty field, so they sign identically.
        val s = value ?: ""
        // '|', ',', '\n' and '\r' are the field, modifier and record separators. Rejecting them
        // instead of escaping means a signed message can only be split one way.
        if (s.any { it == '|' || it == ',' || it == '\n' || it == '\r' }) throw UnsafeField(s)
        return s
    }

    /** Sale canonical bytes. */
    fun saleMessage(
        orderId: String,
        receiptNo: String,
        at: Instant,
        chain: String,
        seq: Long,
        prev: String,
        lines: List<Line>,
        tender: List<Tender>,
        member: Member? = null,
    ): ByteArray {
        // Order ids are lowercased before signing, so ids differing only in case sign the same.
        val head = listOf(
            "S",
            safe(orderId.lowercase()),
            safe(receiptNo),
            epochMs(at).toString(),
            safe(chain),
            seq.toString(),
            safe(prev),
        ).joinToString("|")
        // Quantity is fixed to 3 places and price to 2, rounding HALF_UP (1.2345 gives "1.235"). A
        // null price is an empty field, and modifiers are comma-joined in list order.
        val lineRecords = lines.map { ln ->
            listOf(
                "L",
                safe(ln.id),
                safe(ln.productId),
                safe(ln.optionId),
                fixed(ln.qty, 3),
                ln.unitPriceGross?.let { fixed(it, 2) } ?: "",
                if (ln.voided) "1" else "0",
                ln.modifiers.joinToString(",", transform = SafeSaleMessagePart),
            ).joinToString("|")
        }
        // The M record is always written, even with no member: null fields become empty, giving
        // "M|||". The member id is lowercased; the token and phone keep their case.
        val dRecord = listOf("M", safe(member?.token), safe(member?.phone), safe((member?.memberId ?: "").lowercase()))
            .joinToString("|")
        // Record order is part of the signed bytes, so reordering lines or tenders changes the
        // signature. There is no trailing newline.
        return (listOf(VERSION, head, dRecord) + lineRecords + tenderRecords(tender))
            .joinToString("\n")
            .toByteArray(Charsets.UTF_8)
    }

    /** Refund canonical bytes. */
    fun refundMessage(
        originalOrderId: String,
        clientRef: String,
        receiptNo: String,
        at: Instant,
        chain: String,
        seq: Long,
        prev: String,
        restock: Boolean,
        waste: Boolean,
        lines: List<Returned>,
        tender: List<Tender>,
    ): ByteArray {
        val head = listOf(
            "R",
            safe(originalOrderId.lowercase()),
            safe(clientRef),
            safe(receiptNo),
            epochMs(at).toString(),
            safe(chain),
            seq.toString(),
            safe(prev),
            if (restock) "1" else "0",
            if (waste) "1" else "0",
        ).joinToString("|")
        // Original line ids are lowercased, matching sale order ids.
        val lineRecords = lines.map { ln ->
            listOf("C", safe(ln.originalLineId.lowercase()), fixed(ln.qty, 3)).joinToString("|")
        }
        // Refunds carry no M record; C records follow the header directly.
        return (listOf(VERSION, head) + lineRecords + tenderRecords(tender))
            .joinToString("\n")
            .toByteArray(Charsets.UTF_8)
    }

    /**
     * Sale and refund share this P record format, with the amount fixed to 2 places.
     */
    private fun tenderRecords(tender: List<Tender>): List<String> =
        tender.map { t ->
            listOf("P", safe(t.method), safe(t.methodKey), fixed(t.amount, 2)).joinToString("|")
        }

    private fun hmac(key: ByteArray, message: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(message)
    }

    private fun hex(bytes: ByteArray): String =
        bytes.joinToString("", transform = SealHexByte)
}
