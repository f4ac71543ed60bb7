package com.tornenex.pos.ui.register

import com.tornenex.pos.R
import com.tornenex.pos.data.Catalog
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption
import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.util.FreeItems
import com.tornenex.pos.util.TicketRules

/**
 * Checks an open cart against the current menu: flags lines that can no longer
 * be charged as they stand, and re-points lines at the live products and options.
 */
object MenuFollow {

    /** Debounce interval for menu refreshes, in milliseconds. */
    const val DEBOUNCE_MS = 2500L

    /** Server refusal codes that concern a single cart line. */
    val LINE_REFUSALS = setOf(
        "unavailable_line", "unknown_option",
        "unpriced_line",
        "modifier_unavailable", "unknown_modifier", "modifier_rule",
    )

    /** The menu may only be refreshed while not paying, issuing or splitting. */
    fun mayRefresh(paying: Boolean, issuing: Boolean, splitting: Boolean): Boolean =
        !paying && !issuing && !splitting

    /**
     * Ids match case-insensitively, and a null on either side never matches, not even another
     * null.
     */
    private fun same(a: String?, b: String?) = a != null && b != null && a.equals(b, true)

    private fun productOf(catalog: Catalog, id: String): Product? =
        catalog.products.firstOrNull { same(it.id, id) }

    /**
     * The product's on-sale option matching [id], or null when [id] is blank or
     * no on-sale option matches it.
     */
    private fun optionOf(product: Product, id: String?): ProductOption? {
        if (id.isNullOrBlank()) return null
        return product.onSaleOptions.firstOrNull { same(it.id, id) }
    }

    /** Why [line] can no longer be charged, or null if it still can. */
    fun flag(line: CartLine, catalog: Catalog): MenuFlag? {
        // The checks run from coarsest to finest, so a line reports only the first problem found.
        val p = productOf(catalog, line.product.id) ?: return MenuFlag.DISH_GONE
        if (!p.available) return MenuFlag.DISH_OUT

        // A line with no option chosen skips the option check; a line whose option is no longer on
        // sale is flagged OPTION_GONE.
        val option = if (line.optionId.isNullOrBlank()) null
        else optionOf(p, line.optionId) ?: return MenuFlag.OPTION_GONE

        // A null unit price means the product and option together give no chargeable amount.
        if (FreeItems.unit(
                p.isFree, p.freeValue, p.displayPrice, option?.price,
            ) == null
        ) return MenuFlag.UNPRICED

        if (line.modifiers.isEmpty()) return null

        // Every pick must still be offered by the product's add-on groups, and the
        // resolved picks must still satisfy the groups' rules.
        val groups = catalog.groupsFor(p)
        // Keyed by lowercased id so picks match regardless of case; if two groups offer the same
        // id, the later one wins.
        val offered = groups.flatMap { it.options }.associateBy { it.id.lowercase() }
        var addonGone = false
        for (m in line.modifiers) {
            // A pick no longer offered ends the check at once, while an unavailable pick is only
            // noted, so rule breaks outrank ADDON_OUT.
            val o = offered[m.lowercase()] ?: return MenuFlag.ADDONS_CHANGED
            if (!o.available) addonGone = true
        }
        // Picks are mapped to the catalog's own id spelling before the rules are judged.
        val resolved = line.modifiers.mapNotNull { offered[it.lowercase()]?.id }
        if (TicketRules.judge(groups, resolved, "ar").unmet != null) return MenuFlag.ADDONS_CHANGED
        return if (addonGone) MenuFlag.ADDON_OUT else null
    }

    /**
     * [cart] with each line pointed at the live product and option from [catalog]
     * where they still exist, keeping the line's own otherwise, and flagged.
     */
    fun follow(cart: List<CartLine>, catalog: Catalog): List<CartLine> = cart.map { line ->
        val fresh = productOf(catalog, line.product.id)
        // A blank or vanished option keeps the line's old option, and a vanished product keeps its
        // old product, so the line stays displayable while its flag says why.
        val option = fresh?.let { optionOf(it, line.optionId) } ?: line.option
        val product = fresh ?: line.product
        // The flag is computed from the original line, not from the re-pointed copy.
        line.copy(product = product, option = option, menuFlag = flag(line, catalog))
    }

    /**
     * True when a non-empty cart has a line whose dish or option is missing from
     * [catalog]; a missing catalog counts as missing.
     */
    fun anyMissing(cart: List<CartLine>, catalog: Catalog?): Boolean =
        cart.isNotEmpty() && (catalog == null || cart.any { line ->
            val p = productOf(catalog, line.product.id)
            // An option id that is set but no longer on sale counts as missing, just like a
            // vanished dish.
            p == null ||
                (!line.optionId.isNullOrBlank() && optionOf(p, line.optionId) == null)
        })

    /** The string resource describing [flag]. */
    fun textRes(flag: MenuFlag): Int = when (flag) {
        MenuFlag.DISH_GONE     -> R.string.reg_menu_dish_gone
        MenuFlag.DISH_OUT      -> R.string.reg_menu_dish_out
        MenuFlag.OPTION_GONE   -> R.string.reg_menu_option_gone
        MenuFlag.UNPRICED      -> R.string.reg_unpriced_line
        MenuFlag.ADDONS_CHANGED -> R.string.reg_menu_addons_changed
        MenuFlag.ADDON_OUT      -> R.string.reg_menu_addon_out
    }
}
