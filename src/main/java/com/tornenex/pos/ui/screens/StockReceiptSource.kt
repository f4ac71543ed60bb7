/*
 * Turns a stock receipt's source kind into a localized label by matching on the receipt's
 * sourceKind and resolving the string resource for that case. Because it calls stringResource, it
 * is itself composable: it can only run during composition, and the text follows the current
 * locale and configuration.
 */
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

/** Label for where a receipt came from, shown after its number. */
@Composable
private fun receiptSource(r: StockReceipt): String = when (r.sourceKind) {
    // The when is used as an expression with no else branch, so it must cover every GrnSourceKind.
    // Adding a kind without a matching line here fails to compile rather than quietly showing no
    // label.
    GrnSourceKind.Invoice -> stringResource(R.string.paper_source_invoice)
    GrnSourceKind.Import -> stringResource(R.string.paper_source_import)
    GrnSourceKind.Count -> stringResource(R.string.paper_source_count)
    // Return receipts reuse the returns tab string rather than a dedicated source string, so any
    // change to that tab's wording also changes this label.
    GrnSourceKind.ReturnReceipt -> stringResource(R.string.paper_tab_returns)
    GrnSourceKind.InitialLoad -> stringResource(R.string.paper_source_initial)
    // Each branch returns only the label text, with no receipt number or separator. Placing it
    // after the number is left to whatever renders the result.
    GrnSourceKind.EventOrder -> stringResource(R.string.paper_source_event)
    // Inbound balance adjustment.
    GrnSourceKind.InboundAdjustment -> stringResource(R.string.ip_rcv_kind_adjustment)
    // Receipt from a consignment.
    GrnSourceKind.Consignment -> stringResource(R.string.consignment_receipt_title)
    // Received against a purchase contract.
    GrnSourceKind.Contractual -> stringResource(R.string.contracts_one_off)
}
