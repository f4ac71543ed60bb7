/*
 * Merges a newly fetched page onto the rows already shown and reads the next cursor from the
 * response headers. appended keeps the existing order and drops page rows whose id is already
 * present: rows 1..20 plus a page 20..39 gives 1..39, with 20 appearing once. A blank
 * x-next-before header counts as absent.
 */
package com.tornenex.pos.ui.shift

/**
 * Paging of the invoices list: pages are asked for with `before` = the last row's id.
 */
internal object InvoicePaging {
    /** The page size [ShiftDoors.invoicesPage] asks for. */
    const val PAGE = 20

    /** [rows] followed by the rows of [page] not already shown (same id). */
    fun appended(rows: List<InvoiceListRow>, page: List<InvoiceListRow>): List<InvoiceListRow> {
        val seen = rows.mapTo(HashSet()) { it.id }
        return rows + page.filter { it.id !in seen }
    }

    /**
     * The cursor for the next page: the server's `x-next-before` header when it sends one, else
     * null (no further page).
     */
    fun next(headers: Map<String, String>): String? = headers["x-next-before"]?.takeIf { it.isNotBlank() }
}
