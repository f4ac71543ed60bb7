package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tornenex.pos.R
import com.tornenex.pos.data.GrnSourceKind
import com.tornenex.pos.data.StockReceipt
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.GlyphLabel
import com.tornenex.pos.ui.inventory.InvHeader

@Composable
fun StockReceiptsScreen(place: TillPlace, onBack: () -> Unit) {
    // One view model drives both the list state and the reloads triggered below.
    val vm = quickVm()
    val state by vm.state.collectAsStateWithLifecycle()
    // Holds only the id, not the receipt, so the sheet loads its own data and stays open across
    // list reloads.
    var openedReceiptId by remember { mutableStateOf<String?>(null) }
    // Keyed on placeId so switching till place reloads the list; recomposition with the same place
    // does not refetch.
    LaunchedEffect(place.placeId) { vm.loadReceipts(place.placeId) }

    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        InvHeader(stringResource(R.string.paper_receipts), onBack)
        // The refresh spinner follows listLoading, so a pull and the initial load share one
        // indicator.
        PullToRefresh(
            isRefreshing = state.listLoading,
            onRefresh = { vm.loadReceipts(place.placeId) },
            modifier = Modifier.fillMaxSize(),
        ) {
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Caps content at 720dp and centers it, so rows stay readable on wide tablet
                // screens.
                Column(
                    Modifier.widthIn(max = 720.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    state.listError?.let { ErrorBanner(it) }
                    val receipts = state.receipts
                    // Loading shows only while no receipts and no error exist; after an error with
                    // no list, just the banner shows, and a failed reload keeps the old receipts
                    // below the banner.
                    if (receipts == null && state.listError == null) {
                        LoadingView()
                    } else if (receipts != null) {
                        if (receipts.isEmpty()) {
                            EmptyStateView(
                                icon = AlokeIcon.Stock,
                                title = stringResource(R.string.ix_receipts_none_title),
                                message = stringResource(R.string.ix_receipts_none_message),
                                modifier = Modifier.heightIn(min = 320.dp),
                            )
                        } else {
                            receipts.forEach { r ->
                                // A receipt without supplier documents is flagged in the danger color
                                // instead of showing a document count.
                                val noInvoice = r.documentsCount == 0
                                Row(
                                    Modifier.fillMaxWidth()
                                        .clip(RoundedCornerShape(18.dp))
                                        .background(Palette.surface)
                                        .clickable { openedReceiptId = r.id }
                                        .padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Column(
                                        Modifier.weight(1f),
                                        verticalArrangement = Arrangement.spacedBy(4.dp),
                                    ) {
                                        // Number and source share one line and are ellipsized
                                        // together, so a long source label hides its own tail, not
                                        // the number.
                                        Text(
                                            r.number + " — " + receiptSource(r),
                                            color = Palette.ink, style = PosType.cardTitle,
                                            maxLines = 1, overflow = TextOverflow.Ellipsis,
                                        )
                                        // The count is passed as a string, so the resource formats
                                        // it without plural handling.
                                        Text(
                                            stringResource(R.string.ix_n_items, r.linesCount.toString()),
                                            color = Palette.muted, style = PosType.smallM,
                                        )
                                    }
                                    // Keeps the right-hand label from touching the text column,
                                    // which takes all remaining width through weight.
                                    Spacer(Modifier.width(8.dp))
                                    // Zero documents shows the warning text; any positive count
                                    // shows the count with an invoice glyph.
                                    if (noInvoice) {
                                        Text(
                                            stringResource(R.string.paper_no_invoice),
                                            color = Palette.danger, style = PosType.labelM,
                                        )
                                    } else {
                                        GlyphLabel(
                                            r.documentsCount.toString(),
                                            AlokeIcon.Invoice,
                                            style = PosType.smallM,
                                            color = Palette.muted,
                                            iconSize = 13.dp,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The sheet is drawn outside the list column so it is not clipped or scrolled with the
    // receipts; a null id means no sheet is open.
    openedReceiptId?.let { id ->
        StockReceiptDetailSheet(
            place = place,
            grnId = id,
            onClose = { addedPaper ->
                openedReceiptId = null
                // Reload the list when the sheet reports a change.
                if (addedPaper) vm.loadReceipts(place.placeId)
            },
        )
    }
}

/** Label for where a receipt came from, shown after its number. */
@Composable
private fun receiptSource(r: StockReceipt): String = when (r.sourceKind) {
    GrnSourceKind.Invoice -> stringResource(R.string.paper_source_invoice)
    GrnSourceKind.Import -> stringResource(R.string.paper_source_import)
    GrnSourceKind.Count -> stringResource(R.string.paper_source_count)
    // Return receipts reuse the returns tab title as their source label.
    GrnSourceKind.ReturnReceipt -> stringResource(R.string.paper_tab_returns)
    GrnSourceKind.InitialLoad -> stringResource(R.string.paper_source_initial)
    GrnSourceKind.EventOrder -> stringResource(R.string.paper_source_event)
    // Inbound balance adjustment.
    GrnSourceKind.InboundAdjustment -> stringResource(R.string.ip_rcv_kind_adjustment)
    // Receipt from a consignment.
    GrnSourceKind.Consignment -> stringResource(R.string.consignment_receipt_title)
    // Received against a purchase contract.
    GrnSourceKind.Contractual -> stringResource(R.string.contracts_one_off)
}
