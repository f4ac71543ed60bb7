package com.tornenex.pos.util

import com.tornenex.pos.data.PreOrder

// Rules for alerting the cashier on a new pre-order/car/table order.
object PreOrderAlertRules {

    enum class Kind { PRE, CAR, TABLE }

    /** Alert kind for an order: table first, then car, otherwise a plain pre-order. */
    fun kind(o: PreOrder): Kind = when {
        // A row with both a table and a car counts as TABLE because table is checked first.
        o.tableOrNull != null -> Kind.TABLE
        o.carOrNull != null -> Kind.CAR
        else -> Kind.PRE
    }

    data class Step(val fresh: List<PreOrder>, val seen: List<String>, val open: Int)

    /**
     * One poll's diff. A row is new when its id is non-empty and not in [seen].
     *
     * [seen] == null means this is the first poll: existing rows are seeded silently and
     * `fresh` comes back empty. The returned seen list keeps only the last [keep] ids.
     */
    fun step(
        seen: List<String>?,
        rows: List<PreOrder>,
        keep: Int = 300,
    ): Step {
        /**
         * The seen set gives constant-time lookups while the list keeps arrival order for
         * trimming.
         */
        val known = (seen ?: emptyList()).toHashSet()
        val fresh = rows.filter { it.id.isNotEmpty() && it.id !in known }
        /**
         * Old ids drop off the front; with keep 300, 299 seen plus 3 fresh keeps the last 300, so
         * a very old id could alert again if it reappears.
         */
        val merged = ((seen ?: emptyList()) + fresh.map { it.id }).takeLast(keep)
        /**
         * open counts every row not ready, including those seeded on the first poll.
         */
        return Step(if (seen == null) emptyList() else fresh, merged, rows.count { !it.isReady })
    }

    /** Interval between repeated rings. */
    const val RING_EVERY_MS = 12_000L
}
