/*
 * Hosts the Manage tab as a small router: a remembered string names the open page, an empty or
 * unknown value shows the row list, and each known key swaps the whole tab for that page.
 * manageEntries builds the rows and ManageRowContent draws them, and a row click writes its key
 * into the string. Every page gets the same back action, which clears the string and returns to
 * the list. The inventory-mode and tax flows decide which rows appear and which stock page opens.
 */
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

/**
 * The Manage tab: the rows the place's permissions allow. Settings and
 * printer open their sheets through the callbacks; every other row opens
 * its screen in place, and that screen's back returns to the list.
 */
@Composable
fun ManagementScreen(place: TillPlace, onOpenSettings: () -> Unit, onOpenPrinter: () -> Unit) {
    // PosViewModelFactory needs the Application, taken from the context's applicationContext.
    val app = LocalContext.current.applicationContext as Application
    val vm: ManagementViewModel = viewModel(factory = PosViewModelFactory(app))
    // The shop's tax and inventory mode decide which rows show.
    LaunchedEffect(place.placeId) { vm.refreshTax(place.placeId) }
    val modes by InventoryModes.views.collectAsState()
    val taxes by TaxStates.views.collectAsState()
    // A place with no entry in InventoryModes yet is treated as advanced, so the advanced rows
    // show first. VAT defaults to off instead, hiding the zatca row until TaxStates reports vat as
    // true.
    val advanced = modes[place.placeId]?.advanced ?: true
    val vatOn = taxes[place.placeId]?.vat == true
    // Keyed on placeId, so switching place drops back to the list instead of keeping the previous
    // place's open page.
    val open = remember(place.placeId) { mutableStateOf("") }
    // Every page receives this as onBack; clearing the key falls through to the list branch below.
    val back = { open.value = "" }
    // Branch keys must match the keys manageEntries produces; "settings" and "printer" never
    // arrive here because the row click hands them to the callbacks.
    when (open.value) {
        "tables" -> HallDesignerScreen(place, stringResource(R.string.manage_tables_title), onBack = back)
        "payables" -> com.tornenex.pos.ui.inventory.PayablesScreen(place, onBack = back)
        "production" -> com.tornenex.pos.ui.inventory.ProductionScreen(place, onBack = back)
        "transfers" -> com.tornenex.pos.ui.inventory.TransfersScreen(place, onBack = back)
        "reorder" -> ReorderScreen(place, onBack = back)
        "quick_purchases" -> QuickPurchasesScreen(place, onBack = back)
        "stock_receipts" -> StockReceiptsScreen(place, onBack = back)
        "supplier_invoices" -> SupplierInvoicesScreen(place, onBack = back)
        "recipes" -> com.tornenex.pos.ui.inventory.RecipesListScreen(place, onBack = back)
        "purchasing" -> com.tornenex.pos.ui.inventory.PurchasingListScreen(place, onBack = back)
        "reports" -> com.tornenex.pos.ui.shift.ReportsPage(place, onBack = back)
        "zatca" -> com.tornenex.pos.ui.zatca.ZatcaScreen(place, onBack = back)
        "tax_rates" -> com.tornenex.pos.ui.zatca.TaxScheduleScreen(place, onBack = back)
        "cash" -> CashConsoleScreen(place, onBack = back)
        "stock" -> if (advanced) com.tornenex.pos.ui.inventory.AdvancedStockScreen(place, onBack = back, onReorder = { open.value = "reorder" })
            else SimpleInventoryScreen(place, onBack = back)
        "stocktake" -> StockCountScreen(place, onBack = back)
        "products" -> StockProductsScreen(place, onBack = back)
        else -> {
            // Rebuilt when place, advanced or vatOn changes, so a mode switch or VAT change
            // updates the rows at once.
            val items = remember(place, advanced, vatOn) { manageEntries(PosShellAccess(place), place, advanced, vatOn) }
            Column(Modifier.fillMaxSize()) {
                PosTopBar(title = stringResource(R.string.mg_manage))
                // Width is capped at 720dp so rows do not stretch across wide screens.
                LazyColumn(
                    Modifier.widthIn(max = 720.dp),
                    contentPadding = PaddingValues(24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // One row renderer is built for each pass of this content block and shared by
                    // every item; keys come from the entry keys, so rows keep their identity when
                    // the list changes.
                    val row = ManageRowContent(items, onOpenSettings, onOpenPrinter, open)
                    // The row is called through its own class, whose composable invoke is the lowered one.
                    items(
                        items.size,
                        ManageRowKeyAt(ManageRowKey, items),
                        ManageRowContentTypeAt(ManageRowNoContentType, items),
                    ) { index -> row(this, index) }
                }
            }
        }
    }
}
