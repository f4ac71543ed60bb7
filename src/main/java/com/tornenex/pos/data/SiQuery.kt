/*
 * Builds the relative list path for supplier invoices from optional filters, with an optional
 * before value placed last.
 */
package com.tornenex.pos.data

import java.net.URLEncoder

/** List filters for supplier invoices; blank filters are left out of the query string. */
data class SiQuery(
    val q: String = "",
    val from: String = "",
    val to: String = "",
    val supplierId: String = "",
    val branch: String = "",
    val includeReplaced: Boolean = false,
) {
    /**
     * Parameter order is fixed as q, from, to, supplier_id, branch, include_replaced, then before,
     * and a null before is dropped.
     */
    fun path(before: String? = null): String {
        val parts = mutableListOf<String>()
        fun add(k: String, v: String?) {
            val value = v?.trim().orEmpty()
            // Values are trimmed and form-encoded, so an inner space becomes a plus sign, while
            // keys stay unencoded.
            if (value.isNotEmpty()) parts.add("$k=" + URLEncoder.encode(value, "UTF-8"))
        }
        add("q", q); add("from", from); add("to", to)
        add("supplier_id", supplierId); add("branch", branch)
        if (includeReplaced) parts.add("include_replaced=true")
        add("before", before)
        // For example, q=" a b " with nothing else set gives /supplier-invoices?q=a+b.
        return "/supplier-invoices" + if (parts.isEmpty()) "" else "?" + parts.joinToString("&")
    }
}
