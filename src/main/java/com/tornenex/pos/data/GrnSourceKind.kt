/*
 * Maps the wire names of goods-receipt sources to enum entries, falling back to supplier invoice.
 * The match is exact and case-sensitive, so "Count" or "count " read as Invoice, while "count"
 * reads as Count.
 */
package com.tornenex.pos.data

/** The kind of paper a goods receipt stands on, by its wire name. */
enum class GrnSourceKind(val wire: String) {
    Invoice("invoice"),
    Import("import"),
    Count("count"),
    ReturnReceipt("return_receipt"),
    InitialLoad("initial_load"),
    EventOrder("event_order"),
    InboundAdjustment("inbound_adjustment"),
    Consignment("consignment"),
    Contractual("contractual");

    /**
     * The lookup is a linear scan of the nine entries, so the first entry whose wire equals the
     * name wins.
     */
    companion object {
        /** The kind named by [wire]; a blank or unknown name counts as a supplier [Invoice]. */
        fun of(wire: String?): GrnSourceKind = entries.firstOrNull { it.wire == wire } ?: Invoice
    }
}
