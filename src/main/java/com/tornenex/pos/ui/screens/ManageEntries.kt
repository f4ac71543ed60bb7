/*
 * Builds the ordered rows of the Manage hub from the place's permissions, its inventory mode and
 * whether VAT is on. List order is display order. Each row's key string is what ManagementScreen
 * matches to pick the page to open, and ManageRowKey uses it as the list key, so keys must stay
 * unique and match that screen's branches.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.PosShellAccess
import com.tornenex.pos.R
import com.tornenex.pos.data.SupplierInvoices
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * The manage rows in order, each behind its permission keys (owners pass
 * every gate). Simple-mode shops get the simple stock rows, advanced ones
 * the full stock and purchasing rows; the e-invoicing rows need VAT.
 */
internal fun manageEntries(access: PosShellAccess, place: TillPlace, advanced: Boolean, vatOn: Boolean): List<ManageEntry> = buildList {
    // One granted key is enough: may("pos_recipes", "pos_inventory") is true for a non-owner
    // holding only pos_inventory. An owner passes every call, and a call with no keys is false for
    // anyone else.
    fun may(vararg keys: String) = place.isOwner || keys.any { place.can(it) }
    // Both branches add a row keyed "stock", but only one branch runs, so the key stays unique;
    // ManagementScreen uses the same advanced flag to choose which stock page that key opens.
    if (advanced) {
        if (may("pos_inventory", "pos_stock_count")) add(ManageEntry("stock", R.string.mg_stock, R.string.mg_levels_what_is_running_out_waste_and_adjustm, AlokeIcon.Stock))
        if (may("pos_purchasing")) add(ManageEntry("purchasing", R.string.mg_purchasing, R.string.mg_suppliers_and_purchase_orders, AlokeIcon.Stock))
        if (may("pos_supplier_pay")) add(ManageEntry("payables", R.string.ix_payables, R.string.ix_payables_sub, AlokeIcon.Wallet))
        if (may("pos_recipes")) add(ManageEntry("recipes", R.string.mg_recipes, R.string.mg_what_each_item_is_made_of_and_its_cost, AlokeIcon.Recipe))
        if (may("pos_recipes", "pos_inventory")) add(ManageEntry("production", R.string.ix_production, R.string.ix_production_sub, AlokeIcon.Recipe))
        if (may("pos_stock_transfer")) add(ManageEntry("transfers", R.string.ix_transfers, R.string.ix_transfers_sub, AlokeIcon.Stock))
        // The advanced stock page can also jump to this "reorder" key through its onReorder
        // callback.
        if (may("pos_inventory", "pos_purchasing")) add(ManageEntry("reorder", R.string.ro_title, R.string.ro_empty_message, AlokeIcon.Stock))
    } else {
        if (may("pos_products", "pos_inventory")) add(ManageEntry("products", R.string.inv_products, R.string.inv_products_sub, AlokeIcon.Barcode))
        if (may("pos_inventory")) add(ManageEntry("stock", R.string.inv_stock, R.string.inv_stock_sub, AlokeIcon.Stock))
        if (may("pos_stock_count")) add(ManageEntry("stocktake", R.string.inv_stocktake, R.string.inv_stocktake_sub, AlokeIcon.Stock))
    }
    // Rows from here on appear in both modes, after the mode-specific ones.
    if (may("pos_purchasing", "pos_sell")) add(ManageEntry("quick_purchases", R.string.qp_title, R.string.mh_quick_purchases_sub, AlokeIcon.Invoice))
    if (may("pos_purchasing", "pos_inventory")) add(ManageEntry("stock_receipts", R.string.qp_stock_title, R.string.qp_stock_note, AlokeIcon.Stock))
    if (may(SupplierInvoices.KEY)) add(ManageEntry("supplier_invoices", R.string.si_in_archive, R.string.si_manage_sub, AlokeIcon.Invoice))
    if (may("pos_reports")) add(ManageEntry("reports", R.string.mg_reports, R.string.mg_sales_cost_and_waste, AlokeIcon.Stats))
    // zatca needs VAT on as well as pos_tax, while tax_rates below needs only pos_tax, so with VAT
    // off a pos_tax holder sees tax_rates alone.
    if (vatOn && may("pos_tax")) add(ManageEntry("zatca", R.string.ztc_title, R.string.ztc_hub_sub, AlokeIcon.Vat))
    if (may("pos_tax")) add(ManageEntry("tax_rates", R.string.ztc_rate_title, R.string.ztc_rate_sub, AlokeIcon.Vat))
    if (may("pos_tables")) add(ManageEntry("tables", R.string.manage_tables_title, R.string.manage_tables_sub, AlokeIcon.Table))
    // Any one of the three cash keys shows the single cash row.
    if (may("cash_safe", "cash_deposit", "petty_cash")) add(ManageEntry("cash", R.string.cash_page_title, R.string.cash_page_sub, AlokeIcon.CashDrawer))
    // Settings and printer are gated by the PosShellAccess flags rather than by may(); the
    // settings subtitle mentions tax identity only when VAT is on.
    if (access.settings) add(ManageEntry(
        "settings", R.string.mg_settings,
        if (vatOn) R.string.mg_printer_order_types_devices_and_tax_identity else R.string.mg_printer_order_types_and_devices,
        AlokeIcon.Manage,
    ))
    if (access.printerRow) add(ManageEntry("printer", R.string.printer_title, R.string.printer_sub, AlokeIcon.Printer))
}
