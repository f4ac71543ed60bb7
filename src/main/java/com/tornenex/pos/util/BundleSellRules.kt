package com.tornenex.pos.util

import com.tornenex.pos.data.BundleOffer
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Sell a bundle / offer / combo as ONE line. Two paths:
 *   · STOCK bundle → a bound `bundle_id`
 *   · CUSTOM offer/combo → an explicit line array of live items
 * Pure · no IO · this builds the retail-priceable items and the request body, so the rules are unit-testable
 * without a network.
 */
object BundleSellRules {
    /** Defensive per-line quantity ceiling · finite (never a runaway). */
    const val MAX_LINE_QTY = 200

    /**
     * The `sell_bundle` request body. A STOCK bundle binds `bundle_id` · a CUSTOM offer sends an explicit `lines`
     * array. A linked `memberId` is sent instead of `phone` / `name`; a masked or blank phone is omitted.
     */
    fun body(
        bundleId: String?,
        lines: List<CustomBundleLine>,
        phone: String?,
        token: String?,
        name: String?,
        payments: List<PaymentIn>,
        memberId: String? = null,
    ): JsonObject = buildJsonObject {
        // The payment list (method + amount, plus tendered / reference when present).
        put("payments", buildJsonArray {
            payments.forEach { p ->
                add(buildJsonObject {
                    put("method", p.method)
                    put("amount", p.amount)
                    p.tendered?.let { put("tendered", it) }
                    // A blank reference is omitted, not sent as an empty string.
                    p.reference?.takeIf(String::isNotBlank)?.let { put("reference", it) }
                })
            }
        })
        // A non-blank bundle_id wins, and the lines list is then not sent at all.
        if (!bundleId.isNullOrBlank()) {
            put("bundle_id", bundleId)
        } else {
            put("lines", buildJsonArray {
                lines.forEach { l -> add(buildJsonObject {
                    // The sent qty is clamped to 1..MAX_LINE_QTY even if the held line says
                    // otherwise, so the server never gets zero or a negative.
                    put("ref", l.ref); put("qty", l.qty.coerceIn(1, MAX_LINE_QTY))
                    l.option?.takeIf { it.isNotBlank() }?.let { put("option", it) }
                    // The line's chosen modifiers.
                    if (l.picks.isNotEmpty()) put("modifiers", buildJsonArray {
                        l.picks.forEach { add(it) }
                    })
                }) }
            })
        }
        token?.takeIf { it.isNotBlank() }?.let { put("token", it) }
        // A linked member is sent by id · else the phone (unmasked only) + name path stands.
        val id = memberId?.trim()?.takeIf { it.isNotBlank() }
        // With a member id present, phone and name are left out entirely, even when both are
        // given.
        if (id != null) {
            put("member_id", id)
        } else {
            // A phone containing '*' is a masked display value, so it is never sent as a real
            // number.
            phone?.trim()?.takeIf { it.isNotBlank() && !it.contains('*') }?.let { put("phone", it) }
            name?.takeIf { it.isNotBlank() }?.let { put("name", it) }
        }
    }

    /**
     * The GROSS unit price of one live item at its chosen size (base + delta) · null when there is no positive
     * price. Without a size, the product's own gross price when above zero.
     */
    fun unitPrice(product: Product, option: ProductOption?): Double? = when {
        // A zero or negative own price counts as unpriced and gives null.
        option == null -> product.priceGross?.takeIf { it > 0.0 }
        else -> TicketRules.unitGross(product.priceGross, option.price)
    }

    /**
     * The charge for a custom bundle/offer = the SUM of each line's priced unit (with add-ons) × quantity.
     * Returns null when there are no lines or any line is unpriceable (a 0/null unit) · so the operator must type
     * a price.
     */
    fun courtesyTotal(lines: List<CustomBundleLine>): Double? {
        if (lines.isEmpty()) return null
        var sum = 0.0
        for (l in lines) {
            // A missing unit price makes the whole total unknown, not partial, so one unpriced
            // line forces the operator to type the charge.
            val u = l.unitWithAddOns ?: return null      // an un-sized line can't be priced → operator types
            if (u <= 0.0) return null                     // a free/zero unit would be a wrong charge → ask the operator
            // A negative qty counts as zero here rather than subtracting from the sum.
            sum += u * maxOf(0, l.qty)
        }
        return TicketRules.r2(sum)
    }

    /**
     * The price due · the offer's price when there is an offer, else the line sum ([courtesyTotal]).
     * Null = "no charge known".
     */
    fun priceDue(offer: BundleOffer?, lines: List<CustomBundleLine>): Double? =
        offer?.priceSar ?: courtesyTotal(lines)

    /**
     * Add one size of a product · MERGES into an existing line of the same item + size + the SAME [picks] (so +1 =
     * qty+1) else appends a fresh line carrying the unit price + its chosen [picks] (with a parallel human [pickNames])
     * + an [extra] add-on amount (never below zero). A product with no linked ref → the lines are returned unchanged.
     */
    fun adding(product: Product, option: ProductOption?, name: String, lines: List<CustomBundleLine>, picks: List<String> = emptyList(), pickNames: List<String> = emptyList(), extra: Double = 0.0): List<CustomBundleLine> {
        val ref = product.menuRef?.takeIf { it.isNotBlank() } ?: return lines
        val optionName = option?.menuOption?.trim()?.takeIf { it.isNotEmpty() }
        // Picks are compared as ordered lists, so the same modifiers chosen in a different order
        // start a separate line.
        val i = lines.indexOfFirst { it.ref == ref && it.option == optionName && it.picks == picks }
        // Merging adds one to the existing qty and holds it at MAX_LINE_QTY, so repeated adds past
        // 200 leave the line unchanged.
        return if (i >= 0) lines.toMutableList().also { it[i] = it[i].copy(qty = minOf(MAX_LINE_QTY, it[i].qty + 1)) }
        else lines + CustomBundleLine(ref, optionName, name, 1, unitPrice(product, option), picks, pickNames, maxOf(0.0, extra))
    }

    /**
     * The price a product LISTS at · its own gross price, else the lowest priced sellable size. Returns the list
     * price + whether it is a "from" (taken from the sizes) · null when nothing is priced.
     */
    fun listPrice(product: Product): Pair<Double, Boolean>? {
        // An own positive gross price is listed as exact; only when it is missing or zero are the
        // sizes used, giving a "from" price.
        product.priceGross?.takeIf { it > 0.0 }?.let { return it to false }
        // The cheapest positive sized price is taken, for example sizes at 12.0 and 9.5 list as
        // "from 9.5".
        val live = product.sellableOptions.mapNotNull { unitPrice(product, it) }.filter { it > 0 }.minOrNull()
        return live?.to(true)
    }

    /** Changes a line's qty by [delta] · drops the line at qty 0 or below · caps at [MAX_LINE_QTY] (unknown id → unchanged). */
    fun stepping(lines: List<CustomBundleLine>, id: String, delta: Int): List<CustomBundleLine> {
        val i = lines.indexOfFirst { it.id == id }; if (i < 0) return lines
        val next = lines[i].qty + delta
        val out = lines.toMutableList()
        // A step that lands on zero or below removes the line instead of keeping a zero-qty line;
        // a large positive delta is capped, for example 150 + 100 gives 200.
        if (next <= 0) out.removeAt(i) else out[i] = out[i].copy(qty = minOf(MAX_LINE_QTY, next))
        return out
    }

    /** Which live products are offerable as OFFER ITEMS · those with a linked ref that are not weighed. */
    fun offerable(products: List<Product>): List<Product> =
        products.filter { !it.menuRef.isNullOrBlank() && !it.isWeighed }.sortedBy { it.nameAr }

    /**
     * Is the payment collected for [due] under [method]? A CASH sale passes only when the TENDERED amount covers
     * the charge · change due is fine, being short is not · any other non-empty method passes. An empty method or a
     * null/non-positive due fails.
     */
    fun covered(method: String, tendered: Double?, due: Double?): Boolean = when {
        // With no known positive charge, nothing counts as paid, whatever the method.
        due == null || due <= 0.0 -> false
        method.isEmpty() -> false
        // Cash with no tendered amount counts as 0.0, so it fails for any positive due; tendering
        // more than due passes.
        method == "cash" -> (tendered ?: 0.0) >= due
        else -> true
    }
}
