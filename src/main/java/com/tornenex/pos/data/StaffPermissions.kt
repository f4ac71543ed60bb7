package com.tornenex.pos.data

/**
 * The grantable permission keys a business owner can assign to each staff member.
 *
 * An unknown key is ignored by [effective] and dropped by [clampToBound].
 */
object StaffPermissions {
    /**
     * Each value is stored as the permission key, so renaming a string orphans keys already saved
     * for existing staff.
     */
    const val TILL_EARN = "till_earn"                 // earn points / stamps
    const val TILL_REDEEM = "till_redeem"             // redeem a reward
    const val BUNDLE_SELL = "bundle_sell"             // sell a course
    const val BUNDLE_USE = "bundle_use"               // take a session off a course
    const val AVAILABILITY = "availability"           // open / close online booking
    const val KITCHEN = "kitchen"                     // mark a pre-ordered meal prepared
    const val HANDOVER = "handover"                   // hand over a prepared order
    const val REMIND = "remind"                       // send "your order is ready"
    const val NO_SHOW = "no_show"                     // give up on an order
    const val APPOINTMENT_BOOK = "appointment_book"   // book / reschedule / cancel appointments
    const val GIFT_GRANT = "gift_grant"               // grant a gift
    const val LOYALTY_MANUAL = "loyalty_manual"       // points / stamps / sessions by hand
    const val CUSTOMER_PHONE_FIX = "customer_phone_fix"
    const val FEEDBACK = "feedback"                   // read feedback
    const val SCAN_LOG = "scan_log"                   // read the check-in history
    const val INSIGHTS = "insights"
    const val MENU = "menu"                           // edit menu items
    const val MENU_PRICES = "menu_prices"             // change menu prices
    const val PROGRAM = "program"                     // the programme rules
    const val CARD_DESIGN = "card_design"
    const val PACKAGES = "packages"
    const val OFFERS = "offers"
    const val APPOINTMENTS_SETUP = "appointments_setup"   // appointment settings
    const val PREORDER_SETTINGS = "preorder_settings"     // pre-order settings
    const val BUSINESS = "business"
    const val BROADCAST = "broadcast"                 // message customers
    const val STAFF = "staff"                         // manage staff and their permissions
    const val SPOTLIGHT = "spotlight"
    const val ACCOUNTING = "accounting"
    const val PAYROLL = "payroll"
    const val FINANCIAL_REPORTS = "financial_reports"
    const val PAYROLL_VIEW = "payroll_view"
    const val PREORDER_REPORTS = "preorder_reports"
    const val PREORDER_REFUND = "preorder_refund"     // refund a pre-order
    const val NETWORK_VIEW = "network_view"
    const val NETWORK_MANAGE = "network_manage"
    const val FRANCHISE_MANAGE = "franchise_manage"
    const val FRANCHISE_ROYALTIES = "franchise_royalties"
    const val GOV_DOCS = "gov_docs"
    const val GOV_DOCS_PEOPLE = "gov_docs_people"
    const val SCREEN_SAVER = "screen_saver"           // idle-screen media
    /**
     * Keys in this run start with "pos_" and therefore appear in POS_KEYS.
     */
    const val POS_SELL = "pos_sell"                 // ring up a sale
    const val POS_REFUND = "pos_refund"             // refund a bill
    const val POS_VOID = "pos_void"                 // void an order
    const val POS_DISCOUNT = "pos_discount"         // apply a cashier discount
    const val POS_DRAWER = "pos_drawer"             // open the cash drawer / cash in-out
    const val POS_SHIFT_CLOSE = "pos_shift_close"   // close the shift
    const val POS_INVENTORY = "pos_inventory"
    const val POS_STOCK_COUNT = "pos_stock_count"     // stock count
    const val POS_STOCK_ADJUST = "pos_stock_adjust"   // adjust stock quantities manually
    const val POS_STOCK_TRANSFER = "pos_stock_transfer" // move stock between locations
    const val POS_RECIPES = "pos_recipes"
    const val POS_STOCK_COST = "pos_stock_cost"       // see item costs and margins
    const val POS_PURCHASING = "pos_purchasing"
    const val POS_SUPPLIER_PAY = "pos_supplier_pay"   // pay supplier invoices
    const val POS_REORDER = "pos_reorder"
    const val POS_REPORTS = "pos_reports"           // view sales / reports
    const val POS_SETTINGS = "pos_settings"         // POS settings
    const val POS_PRODUCTS = "pos_products"         // maintain the POS product catalogue
    const val POS_DEVICES = "pos_devices"           // manage paired devices
    const val POS_TAX = "pos_tax"                   // tax settings
    const val POS_TABLES = "pos_tables"             // define tables
    /**
     * The cash keys are grouped under "pos" for display but lack the "pos_" prefix.
     */
    const val CASH_SAFE = "cash_safe"
    const val CASH_DEPOSIT = "cash_deposit"
    const val PETTY_CASH = "petty_cash"
    const val CASH_SETUP = "cash_setup"

    const val SIGNAGE = "signage"
    const val SCREEN_LOOK = "screen_look"
    const val SUPPORT = "support"
    const val SHARED_DEVICES = "shared_devices"
    // POS mode switchers.
    const val WAITER_MODE = "waiter_mode"
    /**
     * Although these are listed with the POS mode switchers, WAITER_MODE, WAITER_PAY and
     * MENU_REPLACE have no "pos_" prefix and are not in POS_KEYS.
     */
    const val WAITER_PAY = "waiter_pay"
    const val MENU_REPLACE = "menu_replace"

    /**
     * These keys were added after the earlier POS block; they sit at the end of ALL_KEYS but
     * inside the "pos" group, so catalogue order and display order differ for them.
     */
    const val POS_CLOSE_VARIANCE = "pos_close_variance"
    const val POS_SHIFT_HISTORY = "pos_shift_history"
    const val POS_STOCK_ITEMS = "pos_stock_items"
    const val POS_STOCK_RECEIVE = "pos_stock_receive"
    const val POS_STOCK_DEACTIVATE = "pos_stock_deactivate"
    const val POS_STOCK_COMPONENTS = "pos_stock_components"
    const val POS_SUPPLIER_INVOICES = "pos_supplier_invoices"
    /**
     * TEAM_PERFORMANCE and MARKETING come last in ALL_KEYS but are shown in the "console" group.
     */
    const val TEAM_PERFORMANCE = "team_performance"
    const val MARKETING = "marketing"

    /** Every key, in catalogue order. */
    val ALL_KEYS: List<String> = listOf(
        TILL_EARN, TILL_REDEEM, BUNDLE_SELL, BUNDLE_USE, AVAILABILITY, KITCHEN, HANDOVER, REMIND, NO_SHOW,
        APPOINTMENT_BOOK, GIFT_GRANT, LOYALTY_MANUAL, CUSTOMER_PHONE_FIX, FEEDBACK, SCAN_LOG, INSIGHTS, MENU,
        MENU_PRICES, PROGRAM, CARD_DESIGN, PACKAGES, OFFERS, APPOINTMENTS_SETUP, PREORDER_SETTINGS, BUSINESS,
        BROADCAST, STAFF, SPOTLIGHT, ACCOUNTING, PAYROLL, FINANCIAL_REPORTS, PAYROLL_VIEW, PREORDER_REPORTS,
        PREORDER_REFUND, NETWORK_VIEW, NETWORK_MANAGE, FRANCHISE_MANAGE, FRANCHISE_ROYALTIES, GOV_DOCS,
        GOV_DOCS_PEOPLE, SCREEN_SAVER, POS_SELL, POS_REFUND, POS_VOID, POS_DISCOUNT, POS_DRAWER, POS_SHIFT_CLOSE,
        POS_INVENTORY, POS_STOCK_COUNT, POS_STOCK_ADJUST, POS_STOCK_TRANSFER, POS_RECIPES, POS_STOCK_COST,
        POS_PURCHASING, POS_SUPPLIER_PAY, POS_REORDER, POS_REPORTS, POS_SETTINGS, POS_PRODUCTS, POS_DEVICES,
        POS_TAX, POS_TABLES, CASH_SAFE, CASH_DEPOSIT, PETTY_CASH, CASH_SETUP, SIGNAGE, SCREEN_LOOK, SUPPORT,
        SHARED_DEVICES, WAITER_MODE, WAITER_PAY, MENU_REPLACE, POS_CLOSE_VARIANCE, POS_SHIFT_HISTORY,
        POS_STOCK_ITEMS, POS_STOCK_RECEIVE, POS_STOCK_DEACTIVATE, POS_STOCK_COMPONENTS, POS_SUPPLIER_INVOICES,
        TEAM_PERFORMANCE, MARKETING,
    )

    /**
     * This is the source of truth for validity; a constant that is declared but not added to
     * ALL_KEYS is unknown to effective, inCatalogOrder and clampToBound and is silently dropped.
     */
    val KNOWN = ALL_KEYS.toSet()

    /** What a `staff` account gets when it has no stored permissions — the till, not the POS. */
    val FULL_TILL = setOf(TILL_EARN, TILL_REDEEM, BUNDLE_SELL, BUNDLE_USE, AVAILABILITY,
        KITCHEN, HANDOVER, REMIND, NO_SHOW, APPOINTMENT_BOOK)

    /**
     * This is a prefix match, so the cash keys (CASH_SAFE, CASH_DEPOSIT, PETTY_CASH, CASH_SETUP)
     * are left out even though they sit in the "pos" group, and any new key starting with "pos_"
     * joins automatically.
     */
    val POS_KEYS: List<String> = ALL_KEYS.filter { it.startsWith("pos_") }

    /** The preset for a POS cashier. */
    val PRESET_POS_CASHIER: List<String> = listOf(TILL_EARN, TILL_REDEEM, BUNDLE_USE, AVAILABILITY, POS_SELL, POS_VOID, POS_DRAWER)

    /** The keys grouped into named sections, in display order. */
    val SHIPPED_GROUPS: List<Pair<String, List<String>>> = listOf(
        "till" to listOf(TILL_EARN, TILL_REDEEM, BUNDLE_SELL, BUNDLE_USE, AVAILABILITY),
        "prearrival" to listOf(KITCHEN, HANDOVER, REMIND, NO_SHOW),
        "clinic" to listOf(APPOINTMENT_BOOK),
        "console" to listOf(GIFT_GRANT, LOYALTY_MANUAL, CUSTOMER_PHONE_FIX, FEEDBACK, SCAN_LOG,
            INSIGHTS, MENU, MENU_PRICES, PROGRAM, CARD_DESIGN, PACKAGES, OFFERS, APPOINTMENTS_SETUP, PREORDER_SETTINGS,
            BUSINESS, BROADCAST, STAFF, SPOTLIGHT, TEAM_PERFORMANCE, MARKETING),
        "finance" to listOf(ACCOUNTING, PAYROLL, FINANCIAL_REPORTS, PAYROLL_VIEW, PREORDER_REPORTS, PREORDER_REFUND),
        "network" to listOf(NETWORK_VIEW, NETWORK_MANAGE, FRANCHISE_MANAGE, FRANCHISE_ROYALTIES),
        "docs" to listOf(GOV_DOCS, GOV_DOCS_PEOPLE),
        "screens" to listOf(SCREEN_SAVER),
        "pos" to listOf(POS_SELL, POS_REFUND, POS_VOID, POS_DISCOUNT, POS_DRAWER, POS_SHIFT_CLOSE,
            POS_INVENTORY, POS_STOCK_COUNT, POS_STOCK_ADJUST, POS_STOCK_TRANSFER, POS_RECIPES,
            POS_STOCK_COST, POS_PURCHASING, POS_SUPPLIER_PAY, POS_REORDER, POS_REPORTS,
            POS_SETTINGS, POS_PRODUCTS, POS_DEVICES, POS_TAX, POS_TABLES,
            CASH_SAFE, CASH_DEPOSIT, PETTY_CASH, CASH_SETUP,
            POS_CLOSE_VARIANCE, POS_SHIFT_HISTORY, POS_STOCK_ITEMS, POS_STOCK_RECEIVE,
            POS_STOCK_DEACTIVATE, POS_STOCK_COMPONENTS, POS_SUPPLIER_INVOICES),
        "signage" to listOf(SIGNAGE, SCREEN_LOOK),
        "support" to listOf(SUPPORT),
        "devices" to listOf(SHARED_DEVICES),
        // The mode switchers.
        "waiter" to listOf(WAITER_MODE, WAITER_PAY),
        "replace" to listOf(MENU_REPLACE),
    )

    /**
     * What a user can actually exercise. Any role other than `staff` resolves to every known key; a `staff`
     * account with no stored set gets [FULL_TILL]; otherwise its stored set meets [KNOWN].
     */
    fun effective(role: String, raw: List<String>?): Set<String> = when {
        // Only the literal role "staff" is restricted; any other role string, including an empty
        // or misspelled one, gets every known key.
        role != "staff" -> KNOWN
        // A null list means nothing was ever stored and falls back to the till set, while an empty
        // list means no keys at all and yields an empty set.
        raw == null -> FULL_TILL
        else -> raw.toSet() intersect KNOWN
    }

    /**
     * Keep [keys], known ones only, in [ALL_KEYS] order — so a saved user always prints the same way regardless of
     * how it became a set.
     */
    fun inCatalogOrder(keys: Collection<String>): List<String> {
        // The keys are turned into a set first so each membership test is a hash lookup and
        // duplicates in the input cannot repeat in the output.
        val wanted = keys.toSet()
        return ALL_KEYS.filter { it in wanted }
    }

    /**
     * [picked] meet the known set, then, when given, meet [bound]; returned in [ALL_KEYS] order.
     */
    fun clampToBound(picked: Collection<String>, bound: Set<String>?): List<String> {
        // Unknown keys, such as ones from a newer catalogue or typos, are dropped here, and
        // duplicates collapse before ordering.
        val pass1 = picked.toSet() intersect KNOWN
        // A null bound means no ceiling, so only the known-key filter applies; an empty bound
        // clears every pick.
        val pass2 = if (bound == null) pass1 else pass1 intersect bound
        // The output order comes from ALL_KEYS, not from the input, so ["pos_sell", "till_earn"]
        // comes back as ["till_earn", "pos_sell"].
        return ALL_KEYS.filter { it in pass2 }
    }
}
