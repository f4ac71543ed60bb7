package com.tornenex.pos

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * Decides which shell tabs and manage-menu entries a [TillPlace] gets to see.
 * Owners see everything; everyone else is gated by their permission keys.
 */
class PosShellAccess(private val place: TillPlace) {

    // ---- Bottom-nav tabs -----
    val register: Boolean = place.isOwner || place.can("pos_sell")
    /**
     * pos_reports opens invoices but not shift.
     */
    val invoices: Boolean = place.isOwner || place.canAny(INVOICE_KEYS)
    /**
     * pos_drawer or pos_shift_close opens shift without selling rights.
     */
    val shift: Boolean = place.isOwner || place.canAny(SHIFT_KEYS)
    val kitchen: Boolean = place.isOwner || place.can("kitchen")
    /** Order preparation tab: any of the kitchen, handover, remind or
     *  no-show permissions opens it. */
    val preorders: Boolean = place.isOwner ||
        place.can("kitchen") ||
        place.can("handover") ||
        place.can("remind") ||
        place.can("no_show")
    /**
     * pos_sell alone opens manage, so every seller sees this tab.
     */
    val manage: Boolean = place.isOwner || place.canAny(MANAGE_KEYS)

    // ---- Entries rendered inside the manage menu only, not the bar
    val settings: Boolean = place.isOwner || place.can("pos_settings") || place.can("pos_devices") || place.can("pos_tax")
    /** The device-pairing block of the settings screen: owner OR `pos_devices`. */
    val mintsPairCodes: Boolean = place.isOwner || place.can("pos_devices")

    /** The printer row in manage: `pos_sell` holders who are not owners and
     *  lack `pos_settings`. Owners and `pos_settings` holders get the full
     *  settings screen instead. */
    val printerRow: Boolean = place.can("pos_sell") && !place.isOwner && !place.can("pos_settings")

    /**
     * Tab order here fixes both the bar order and which tab startRoute picks.
     */
    fun destinations(): List<NavDest> = buildList {
        if (register) add(NavDest("register", R.string.shell_tab_register, AlokeIcon.Register))
        if (invoices) add(NavDest("invoices", R.string.shell_tab_invoices, AlokeIcon.Invoice))
        if (shift) add(NavDest("shift", R.string.shell_tab_shift, AlokeIcon.Shift))
        if (kitchen) add(NavDest("kitchen", R.string.shell_tab_kitchen, AlokeIcon.Kitchen))
        if (preorders) add(NavDest("preorders", R.string.shell_tab_preorders, AlokeIcon.Preorders))
        if (manage) add(NavDest("manage", R.string.shell_tab_manage, AlokeIcon.Manage))
        // Account is always added last, whatever the permissions, so the list is never empty.
        add(NavDest("account", R.string.shell_tab_account, AlokeIcon.Account))
    }

    /** Landing tab: the first allowed destination in order (register,
     *  invoices, shift, kitchen, preorders, manage; account last).
     *  `account` is unconditional, so this can never be empty. */
    fun startRoute(): String = destinations().first().route

    /**
     * Each set is matched with canAny, so holding any one key is enough.
     */
    companion object {
        /** Keys that open the invoices tab. */
        val INVOICE_KEYS = setOf("pos_sell", "pos_reports")

        /** Keys that open the shift tab; `pos_reports` is not among them. */
        val SHIFT_KEYS = setOf("pos_sell", "pos_drawer", "pos_shift_close")

        /** Keys that open the manage tab: stock, purchasing, supplier
         *  payments, reports, settings, products, devices, tax, tables,
         *  cash boxes (safe, deposit, petty cash) and selling. */
        val MANAGE_KEYS = setOf(
            "pos_inventory", "pos_stock_count", "pos_stock_transfer", "pos_recipes",
            "pos_purchasing", "pos_supplier_pay", "pos_reports", "pos_settings", "pos_products",
            "pos_devices", "pos_tax",
            "pos_tables",
            "cash_safe", "cash_deposit", "petty_cash", "pos_sell",
        )
    }
}
