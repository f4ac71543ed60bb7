package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.PosShellAccess
import com.tornenex.pos.R
import com.tornenex.pos.data.InventoryModes
import com.tornenex.pos.data.TaxStates
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.ManagementViewModel
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * The Manage tab: the rows the place's permissions allow. Settings and
 * printer open their sheets through the callbacks; every other row opens
 * its screen in place, and that screen's back returns to the list.
 */
@Composable
fun ManagementScreen(place: TillPlace, onOpenSettings: () -> Unit, onOpenPrinter: () -> Unit) {
    val app = LocalContext.current.applicationContext as Application
    val vm: ManagementViewModel = viewModel(factory = PosViewModelFactory(app))
    // The shop's tax and inventory mode decide which rows show.
    LaunchedEffect(place.placeId) { vm.refreshTax(place.placeId) }
    val modes by InventoryModes.views.collectAsState()
    val taxes by TaxStates.views.collectAsState()
    val advanced = modes[place.placeId]?.advanced ?: true
    val vatOn = taxes[place.placeId]?.vat == true
    val open = remember(place.placeId) { mutableStateOf("") }
    val back = { open.value = "" }
    when (open.value) {
        "tables" -> HallDesignerScreen(place, stringResource(R.string.manage_tables_title), onBack = back)
        else -> {
            val items = remember(place, advanced, vatOn) { manageEntries(PosShellAccess(place), place, advanced, vatOn) }
            Column(Modifier.fillMaxSize()) {
                PosTopBar(title = stringResource(R.string.mg_manage))
                LazyColumn(
                    Modifier.widthIn(max = 720.dp),
                    contentPadding = PaddingValues(24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(
                        items.size,
                        ManagementScreensManagementScreenInvokeInlinedItemsDefaultClosure19x1x2(ManagementScreensManagementScreenClosure19x1x1, items),
                        ManagementScreensManagementScreenInvokeInlinedItemsDefaultClosure19x1x3(ManagementScreensManagementScreenInvokeInlinedItemsDefaultClosure19x1x1, items),
                        ManagementScreensManagementScreenInvokeInlinedItemsDefaultClosure19x1x4(items, onOpenSettings, onOpenPrinter, open),
                    )
                }
            }
        }
    }
}

/**
 * The manage rows in order, each behind its permission keys (owners pass
 * every gate). Simple-mode shops get the simple stock rows, advanced ones
 * the full stock and purchasing rows; the e-invoicing rows need VAT.
 */
internal fun manageEntries(access: PosShellAccess, place: TillPlace, advanced: Boolean, vatOn: Boolean): List<ManageEntry> = buildList {
    fun may(vararg keys: String) = place.isOwner || keys.any { place.can(it) }
    if (advanced) {
        if (may("pos_inventory", "pos_stock_count")) add(ManageEntry("stock", R.string.mg_stock, R.string.mg_levels_what_is_running_out_waste_and_adjustm, AlokeIcon.Stock))
        if (may("pos_purchasing")) add(ManageEntry("purchasing", R.string.mg_purchasing, R.string.mg_suppliers_and_purchase_orders, AlokeIcon.Stock))
        if (may("pos_supplier_pay")) add(ManageEntry("payables", R.string.ix_payables, R.string.ix_payables_sub, AlokeIcon.Wallet))
        if (may("pos_recipes")) add(ManageEntry("recipes", R.string.mg_recipes, R.string.mg_what_each_item_is_made_of_and_its_cost, AlokeIcon.Recipe))
        if (may("pos_recipes", "pos_inventory")) add(ManageEntry("production", R.string.ix_production, R.string.ix_production_sub, AlokeIcon.Recipe))
        if (may("pos_stock_transfer")) add(ManageEntry("transfers", R.string.ix_transfers, R.string.ix_transfers_sub, AlokeIcon.Stock))
        if (may("pos_inventory", "pos_purchasing")) add(ManageEntry("reorder", R.string.ro_title, R.string.ro_intro, AlokeIcon.Stock))
    } else {
        if (may("pos_products", "pos_inventory")) add(ManageEntry("products", R.string.inv_products, R.string.inv_products_sub, AlokeIcon.Barcode))
        if (may("pos_inventory")) add(ManageEntry("stock", R.string.inv_stock, R.string.inv_stock_sub, AlokeIcon.Stock))
        if (may("pos_stock_count")) add(ManageEntry("stocktake", R.string.inv_stocktake, R.string.inv_stocktake_sub, AlokeIcon.Stock))
    }
    if (may("pos_purchasing", "pos_sell")) add(ManageEntry("quick_purchases", R.string.qp_title, R.string.mh_quick_purchases_sub, AlokeIcon.Invoice))
    if (may("pos_purchasing", "pos_inventory")) add(ManageEntry("stock_receipts", R.string.qp_stock_title, R.string.qp_stock_note, AlokeIcon.Stock))
    if (may("pos_reports")) add(ManageEntry("reports", R.string.mg_reports, R.string.mg_sales_cost_and_waste, AlokeIcon.Stats))
    if (vatOn && may("pos_tax")) add(ManageEntry("zatca", R.string.ztc_title, R.string.ztc_hub_sub, AlokeIcon.Vat))
    if (may("pos_tax")) add(ManageEntry("tax_rates", R.string.ztc_rate_title, R.string.ztc_rate_sub, AlokeIcon.Vat))
    if (may("pos_tables")) add(ManageEntry("tables", R.string.manage_tables_title, R.string.manage_tables_sub, AlokeIcon.Table))
    if (may("cash_safe", "cash_deposit", "petty_cash")) add(ManageEntry("cash", R.string.cash_page_title, R.string.cash_page_sub, AlokeIcon.CashDrawer))
    if (access.settings) add(ManageEntry(
        "settings", R.string.mg_settings,
        if (vatOn) R.string.mg_printer_order_types_devices_and_tax_identity else R.string.mg_printer_order_types_and_devices,
        AlokeIcon.Manage,
    ))
    if (access.printerRow) add(ManageEntry("printer", R.string.printer_title, R.string.printer_sub, AlokeIcon.Printer))
}
