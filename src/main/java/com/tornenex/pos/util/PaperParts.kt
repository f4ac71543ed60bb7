package com.tornenex.pos.util

import com.tornenex.pos.R

/**
 * The printable sections on the receipt and kitchen ticket, in document order,
 * each tagged with its settings key and a string resource id:
 *
 *  • [HEADER] — the receipt header info lines.
 *  • [KITCHEN] — the kitchen ticket block.
 */
object PaperParts {

    /** (key, resource-id) pairs. */
    val HEADER: List<Pair<String, Int>> = listOf(
        "cr" to R.string.pp_cr,
        "address" to R.string.pp_address,
        "other_id" to R.string.pp_other_id,
        "hijri" to R.string.pp_hijri,
        "offline" to R.string.pp_offline,
        "device" to R.string.pp_device,
        "cashier" to R.string.pp_cashier,
        "order_type" to R.string.pp_order_type,
        "order_code" to R.string.pp_order_code,
    )

    /**
     * Both lists use "order_code" and "order_type", so keys are only unique within one list, and
     * clean needs the matching list.
     */
    val KITCHEN: List<Pair<String, Int>> = listOf(
        "station" to R.string.pk_station,
        "order_code" to R.string.pk_order_code,
        "ticket" to R.string.pk_ticket,
        "order_type" to R.string.pk_order_type,
        "table" to R.string.pk_table,
        "covers" to R.string.pk_covers,
        "course" to R.string.pk_course,
        "sent" to R.string.pk_sent,
        "order_note" to R.string.pk_order_note,
        "customer_note" to R.string.pk_customer_note,
        "items" to R.string.pk_items,
    )

    /** Drop unknown keys from a stored set, sorted; null stays null. */
    fun clean(keys: Set<String>?, parts: List<Pair<String, Int>>): List<String>? {
        // Null means nothing is stored, which stays distinct from an empty list.
        if (keys == null) return null
        val known = parts.map { it.first }.toSet()
        // Sorting gives a stable order for storage no matter what order the set iterates in.
        return keys.filter { it in known }.sorted()
    }

    /**
     * Flip one part's shown-state against the current hidden set (null is
     * treated as empty). Only hidden parts are stored.
     */
    fun flip(hidden: Set<String>?, key: String, shown: Boolean): Set<String> {
        // Only hidden keys are kept: showing a part removes its key, and hiding it adds the key;
        // repeating either call changes nothing.
        val set = hidden ?: emptySet()
        return if (shown) set - key else set + key
    }
}
