/*
 * Gathers the cash console's client side: which pages a person may open, the server path for every
 * read and move, shop-time date strings, lenient reading of typed amounts, and the serializable
 * shape of each page. tabs reads a decoded Me to choose pages, Path builds the URL each page or
 * move goes to with every id encoded, and typed feeds Tally, which turns per-denomination text
 * into counts and a rounded total. Nothing here holds state: every function rebuilds its result
 * from its arguments.
 */
package com.tornenex.pos.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The place's cash book: the safe, petty-cash funds, bank deposits, the audit trail and the cash
 * reports, as the cash console reads them, with the paths it reads them from.
 */
object CashBook {

    /** The console's pages. */
    enum class Tab { OVERVIEW, SAFE, PETTY, DEPOSITS, AUDIT, REPORTS }

    /** The pages [me] may open: the overview always, the others by permission (the owner sees all). */
    fun tabs(me: Me): List<Tab> = buildList {
        // The overview is added unconditionally, so the list is never empty, and the other pages
        // follow in enum order. A non-owner with cashSafe and reports gets OVERVIEW, SAFE,
        // REPORTS.
        add(Tab.OVERVIEW)
        // Each of these pages needs either owner or its own permission flag, and the checks are
        // independent, so any mix of flags is possible.
        if (me.owner || me.cashSafe) add(Tab.SAFE)
        if (me.owner || me.pettyCash) add(Tab.PETTY)
        if (me.owner || me.cashDeposit) add(Tab.DEPOSITS)
        // Audit has no permission flag of its own, so only the owner gets it.
        if (me.owner) add(Tab.AUDIT)
        // Reports come last, so an owner sees all six pages in the enum's order.
        if (me.owner || me.reports) add(Tab.REPORTS)
    }

    /** Where each page is read; every path is under the place on the POS base. */
    object Path {
        /**
         * URLEncoder turns a slash into %2F, so an id always stays one path segment and cannot
         * reach a sibling path.
         */
        private fun enc(v: String): String = java.net.URLEncoder.encode(v, "UTF-8")
        /**
         * Every page and move path is built on this root, so changing it moves them all. Place p1
         * gives /shops/p1/cash-book.
         */
        private fun book(placeId: String) = "/shops/${enc(placeId)}/cash-book"

        /**
         * The overview is read from the book root itself, with no suffix.
         */
        fun overview(placeId: String) = book(placeId)
        /**
         * The four page paths are the root plus a fixed segment, so p1's safe page is
         * /shops/p1/cash-book/safe.
         */
        fun safe(placeId: String) = "${book(placeId)}/safe"
        fun petty(placeId: String) = "${book(placeId)}/petty"
        fun deposits(placeId: String) = "${book(placeId)}/deposits"
        fun audit(placeId: String) = "${book(placeId)}/audit"

        /** Where the book's moves are sent (through [PosApi.cashSend]): the safe switched on (PUT), moved, counted. */
        fun safeMoves(placeId: String) = "${safe(placeId)}/moves"
        /**
         * Counting the safe posts to a sibling of moves: p1 gives /shops/p1/cash-book/safe/count.
         */
        fun safeCount(placeId: String) = "${safe(placeId)}/count"

        /** The petty funds: a new fund, one fund (PATCH), its top-up from the safe, its return, its count, its vouchers. */
        fun funds(placeId: String) = "${petty(placeId)}/funds"
        /**
         * A fund's own path, which top-up, return, count and vouchers all extend. Fund f1 of p1
         * tops up at /shops/p1/cash-book/petty/funds/f1/topup.
         */
        fun fund(placeId: String, fundId: String) = "${funds(placeId)}/${enc(fundId)}"
        fun topup(placeId: String, fundId: String) = "${fund(placeId, fundId)}/topup"
        fun pettyReturn(placeId: String, fundId: String) = "${fund(placeId, fundId)}/return"
        fun fundCount(placeId: String, fundId: String) = "${fund(placeId, fundId)}/count"
        fun vouchers(placeId: String, fundId: String) = "${fund(placeId, fundId)}/vouchers"
        /**
         * Voucher paths sit directly under petty, not under a fund, so voiding or listing
         * documents needs only the voucher id.
         */
        fun voidVoucher(placeId: String, voucherId: String) = "${petty(placeId)}/vouchers/${enc(voucherId)}/void"
        fun voucherDocuments(placeId: String, voucherId: String) = "${petty(placeId)}/vouchers/${enc(voucherId)}/documents"

        /** A deposit's bank confirmation, or its cancelling (the bag back into the safe). */
        fun depositConfirm(placeId: String, depositId: String) = "${deposits(placeId)}/${enc(depositId)}/confirm"
        /**
         * Confirm and cancel share the deposit's path and differ only in the last segment.
         */
        fun depositCancel(placeId: String, depositId: String) = "${deposits(placeId)}/${enc(depositId)}/cancel"

        /** The place's people, on the owner API base (read through [LoyaltyApi.cashPeople]). */
        fun people(placeId: String) = "/owner/places/${enc(placeId)}/cash/people"

        /** One report of [kind]; a blank bound is left out. */
        fun report(placeId: String, kind: String, from: String? = null, to: String? = null): String {
            // Null or blank bounds are dropped before joining, so from alone gives "from=…" with
            // no stray ampersand, and no bounds give an empty string.
            val q = listOfNotNull(
                from?.takeIf { it.isNotBlank() }?.let { "from=${enc(it)}" },
                to?.takeIf { it.isNotBlank() }?.let { "to=${enc(it)}" },
            ).joinToString("&")
            // The question mark is added only when there is a query. Kind daily with from "a" and
            // no to gives /shops/p1/cash-book/reports/daily?from=a.
            return "${book(placeId)}/reports/${enc(kind)}" + if (q.isEmpty()) "" else "?$q"
        }
    }

    /**
     * SimpleDateFormat keeps mutable state, so a fresh one per call shares nothing between
     * threads. Locale.US keeps the digits Latin. The fixed zone makes the result the shop's day
     * whatever the device zone, so an instant at 22:00 UTC is already the next day here. Digits in
     * a pattern are not pattern letters and print as written, which is how monthStart pins the day
     * to 01.
     */
    private fun riyadh(pattern: String) =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Riyadh") }

    /** The first day of [date]'s month in the shop's time, "yyyy-MM-01". */
    fun monthStart(date: Date): String = riyadh("yyyy-MM-01").format(date)

    /** [date]'s day in the shop's time, "yyyy-MM-dd". */
    fun day(date: Date): String = riyadh("yyyy-MM-dd").format(date)

    /**
     * A typed amount: Arabic-Indic or Persian digits and the Arabic decimal mark or a comma are
     * read like Latin ones; null when the text is blank or not a number.
     */
    fun typed(text: String): Double? {
        val folded = text.trim().map { ch ->
            when (ch) {
                in '\u0660'..'\u0669' -> '0' + (ch - '\u0660')
                in '\u06F0'..'\u06F9' -> '0' + (ch - '\u06F0')
                '\u066B', ',' -> '.'
                else -> ch
            }
        }.joinToString("")
        if (folded.isEmpty() || folded.any { !it.isDigit() && it != '.' && it != '-' }) return null
        // A digit string too long for a Double parses to Infinity, and isFinite turns that into
        // null too.
        return folded.toDoubleOrNull()?.takeIf { it.isFinite() }
    }

    /** What the signed-in person may do in the book. */
    @Serializable
    data class Me(
        val owner: Boolean = false,
        @SerialName("cash_safe") val cashSafe: Boolean = false,
        @SerialName("cash_deposit") val cashDeposit: Boolean = false,
        @SerialName("petty_cash") val pettyCash: Boolean = false,
        val reports: Boolean = false,
    )

    /** The place's cash rules. */
    @Serializable
    data class Settings(
        @SerialName("safe_enabled") val safeEnabled: Boolean = false,
        @SerialName("blind_count") val blindCount: Boolean = false,
        @SerialName("safe_limit") val safeLimit: Double? = null,
        @SerialName("voucher_photo_over") val voucherPhotoOver: Double? = null,
    )

    /** One note or coin the place counts in. */
    @Serializable
    data class Denomination(
        val key: String = "",
        val value: Double = 0.0,
        val kind: String = "note",
    )

    /** The book's front page: who may do what, the rules, the denominations and the funds. */
    @Serializable
    data class Overview(
        val me: Me = Me(),
        val settings: Settings = Settings(),
        val denominations: List<Denomination> = emptyList(),
        val funds: List<Fund> = emptyList(),
        val position: Position? = null,
    )

    /** Where the place's cash is: drawers, safe, petty funds and in transit to the bank. */
    @Serializable
    data class Position(
        val drawers: Double = 0.0,
        val safe: Double = 0.0,
        val petty: Double = 0.0,
        @SerialName("in_transit") val inTransit: Double = 0.0,
        val total: Double = 0.0,
    )

    /** One cash report: its kind and range, the position when asked for, and its free-form rows. */
    @Serializable
    data class Report(
        val kind: String = "",
        val from: String? = null,
        val to: String? = null,
        val position: Position? = null,
        val rows: List<JsonObject> = emptyList(),
        val totals: JsonObject? = null,
    )

    /** A cash fund: the safe or a petty-cash float, with its balance and ceiling. */
    @Serializable
    data class Fund(
        val id: String = "",
        val kind: String = "petty",
        val name: String = "",
        val holder: String? = null,
        val balance: Double = 0.0,
        val ceiling: Double? = null,
        val open: Boolean = true,
    )

    /** The safe page: the safe fund and its latest moves. */
    @Serializable
    data class SafePage(
        val fund: Fund? = null,
        val moves: List<JsonObject> = emptyList(),
    )

    /** The petty-cash page: the funds, their vouchers and the expense categories. */
    @Serializable
    data class PettyPage(
        val funds: List<Fund> = emptyList(),
        val vouchers: List<Voucher> = emptyList(),
        val categories: List<Category> = emptyList(),
    )

    /** One petty-cash expense voucher. */
    @Serializable
    data class Voucher(
        val id: String = "",
        @SerialName("fund_id") val fundId: String = "",
        val amount: Double = 0.0,
        @SerialName("vat_amount") val vatAmount: Double = 0.0,
        val description: String = "",
        val category: String = "",
        @SerialName("recorded_by_name") val recordedByName: String = "",
        @SerialName("recorded_at") val recordedAt: String? = null,
        val voided: Boolean = false,
        val reimbursed: Boolean = false,
        /** How many receipt photos are attached. */
        val documents: Int = 0,
    )

    /** An expense category of petty cash. */
    @Serializable
    data class Category(
        val key: String = "",
        @SerialName("label_ar") val labelAr: String = "",
        @SerialName("label_en") val labelEn: String? = null,
    ) {
        // When the picked text is empty, the category's key is shown instead, so a label is never
        // blank while the key is set.
        fun label(arabic: Boolean): String =
            com.tornenex.pos.util.pickLang(arabic, labelAr, labelEn).ifEmpty { key }
    }

    /** A bank deposit, from bagging to the bank's confirmation. */
    @Serializable
    data class Deposit(
        val id: String = "",
        val amount: Double = 0.0,
        @SerialName("bag_no") val bagNo: String? = null,
        val status: String = "awaiting",
        @SerialName("created_at") val createdAt: String? = null,
        @SerialName("confirmed_at") val confirmedAt: String? = null,
    )

    /** The deposits page. */
    @Serializable
    data class DepositsPage(
        val deposits: List<Deposit> = emptyList(),
        @SerialName("in_transit") val inTransit: Double = 0.0,
    )

    /** The audit page: every cash event, newest first, as free-form rows. */
    @Serializable
    data class AuditPage(
        val events: List<JsonObject> = emptyList(),
    )

    /** The receipt photos kept with a voucher. */
    @Serializable
    data class Documents(
        val documents: List<PosDocument> = emptyList(),
    )

    /** A person of the place, to pick who holds a fund. */
    @Serializable
    data class Person(
        @SerialName("account_id") val accountId: String = "",
        val name: String = "",
    )

    /** The place's people. */
    @Serializable
    data class People(
        val people: List<Person> = emptyList(),
    )

    /** A drawer or fund counted piece by piece: the typed count of each denomination, by key. */
    data class Tally(
        val counts: Map<String, String> = emptyMap(),
    ) {
        /**
         * Blank text counts as 0 and a key missing from counts gives null. Otherwise the text must
         * parse through typed to a whole number of zero or more: "3" gives 3, while "2.5" and "-1"
         * give null and are listed by bad. isEmpty and total read null as 0, so counts "3" of a
         * 0.5 coin and "2" of a 100 note total 201.5.
         */
        private fun count(text: String?): Int? =
            text?.trim()?.let { t -> if (t.isEmpty()) 0 else typed(t)?.takeIf { it >= 0 && it == Math.floor(it) }?.toInt() }

        /** The denominations whose typed count is not a whole number of zero or more. */
        fun bad(dens: List<Denomination>): List<Denomination> = dens.filter { count(counts[it.key]) == null }

        /** True when no denomination has a positive count. */
        fun isEmpty(dens: List<Denomination>): Boolean = dens.none { (count(counts[it.key]) ?: 0) > 0 }

        /** The counted total, to the halala. */
        fun total(dens: List<Denomination>): Double =
            Math.round(dens.sumOf { (count(counts[it.key]) ?: 0) * it.value } * 100) / 100.0
    }
}
