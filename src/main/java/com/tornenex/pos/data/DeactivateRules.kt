package com.tornenex.pos.data

/**
 * The pure logic behind answering for the dependent lines of an item
 * being deactivated: which lines need an answer, and how one admin
 * choice turns into a wire entry.
 *
 * Output lines are filtered out and never become a `replace`.
 */
object DeactivateRules {

    /** What the admin has chosen for one dependent line so far. */
    data class Choice(
        val action: String = "",      // "remove" or "replace"; empty until chosen
        val withItem: String = "",    // replacement item for "replace"
        val qty: String = "",         // recipe lines only
        val unit: String = "",        // recipe lines only
    )

    /** Every line that wants an answer. Output lines never do. */
    fun toAnswer(uses: List<StockItemUse>): List<StockItemUse> =
        uses.filter { it.kind != "output" }

    /**
     * The answers a line offers: any line can be removed; a line that is not the item's own
     * branch stock can instead be pointed at a replacement item.
     */
    fun actionsFor(use: StockItemUse): List<String> =
        if (use.kind == "branch") listOf("remove") else listOf("replace", "remove")

    /** Why a line cannot be wired yet. */
    enum class Problem { CHOOSE, PICK_ITEM, QTY }

    /**
     * Ok carries a ready wire entry, and Bad carries the first problem found for the line.
     */
    sealed class Wired {
        data class Ok(val change: ReplaceChange) : Wired()
        data class Bad(val problem: Problem) : Wired()
    }

    /**
     * The wire entry for one line, or the reason it is not ready. `remove`
     * needs nothing more; `replace` needs a picked item with a known unit
     * and, for a recipe line, a positive qty. A recipe line without its own
     * unit takes the picked item's unit.
     */
    fun wire(
        use: StockItemUse,
        c: Choice,
        unitOf: (String) -> String?,
        parse: (String) -> Double?,
    ): Wired = when (c.action) {
        "remove" -> Wired.Ok(ReplaceChange(use.ref, "remove"))
        "replace" -> {
            // unitOf is called even when withItem is empty, so it must accept an empty string; a
            // null result means the item's unit is unknown and the line is treated as not picked.
            val unit = unitOf(c.withItem)
            // The picked item is checked before the line kind, so a recipe line with no item
            // reports PICK_ITEM even when its qty is also missing.
            if (c.withItem.isEmpty() || unit == null) {
                Wired.Bad(Problem.PICK_ITEM)
            } else if (use.kind != "recipe") {
                Wired.Ok(ReplaceChange(use.ref, "replace", c.withItem))
            } else {
                // A null from parse and a qty of zero or below both give QTY, so the admin sees
                // one problem either way.
                val q = parse(c.qty)
                if (q == null || q <= 0) Wired.Bad(Problem.QTY)
                else Wired.Ok(ReplaceChange(
                    use.ref, "replace", c.withItem,
                    WireNumber.of(q, 4),
                    c.unit.ifEmpty { unit },
                ))
            }
        }
        else -> Wired.Bad(Problem.CHOOSE)
    }
}
