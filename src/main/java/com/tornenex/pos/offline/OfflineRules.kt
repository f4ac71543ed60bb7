/*
 * Derives offline receipt numbers and call codes from a till code, a shop day and a counter, and
 * formats instants and random ids with shared formatters and one random source.
 */
package com.tornenex.pos.offline

import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The small rules of selling offline: temporary receipt numbers, call codes, the day a receipt
 * counts in, timestamps and random ids.
 */
object OfflineRules {
    /**
     * Riyadh has no daylight saving; an instant at 22:30 UTC is already 01:30 the next day there,
     * so it counts in the next shop day.
     */
    private val DAY = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))
    /**
     * Unlike Instant.toString, this always writes three fraction digits, even when the
     * milliseconds are zero.
     */
    private val ISO_MILLIS =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).withZone(ZoneOffset.UTC)
    /**
     * One shared SecureRandom serves every randomHex32 call.
     */
    private val random = SecureRandom()

    /** The shop day (Asia/Riyadh) of [at], "yyyyMMdd"; the receipt counter restarts each day. */
    fun dayOf(at: Instant): String = DAY.format(at)

    /** [at] as a UTC ISO-8601 instant that always carries milliseconds. */
    fun isoMillis(at: Instant): String = ISO_MILLIS.format(at)

    /** 16 random bytes as 32 lowercase hex digits. */
    fun randomHex32(): String =
        ByteArray(16).also(random::nextBytes).joinToString("", transform = RandomIdHexByte)

    /**
     * The temporary receipt number: "T", the till code when known, the shop day and the day's
     * counter, joined by dashes ("T-K3-20261214-7").
     */
    fun receiptNo(tillCode: String?, at: Instant, n: Int): String =
        listOfNotNull("T", tillCode?.trim()?.takeIf { it.isNotEmpty() }, dayOf(at), n.toString()).joinToString("-")

    /**
     * The code the customer is called by: the one the order already has, else the till code
     * (or "T") and the day's counter ("K3-7").
     */
    fun callCode(knownCode: String?, tillCode: String?, n: Int): String =
        knownCode?.trim()?.takeIf { it.isNotEmpty() }
            ?: "${tillCode?.trim()?.takeIf { it.isNotEmpty() } ?: "T"}-$n"
}
