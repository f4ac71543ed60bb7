package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.StockReceipt
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

// Labelled row: muted label on the left, the given content pushed to the right.
@Composable
private fun Fact(label: String, value: @Composable () -> Unit) {
  // Centring vertically keeps the small label level with taller value content.
  Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
    Text(label, color = Palette.muted, style = PosType.smallM)
    // The weighted spacer takes all free width so value() sits flush right; the fixed 8dp spacer
    // keeps a minimum gap when the label and value fill the row.
    Spacer(Modifier.weight(1f)); Spacer(Modifier.width(8.dp))
    // Any composable can be passed here, so the value may be styled text or an icon.
    value()
  }
}

// Display text for where a stock receipt came from.
@Composable
private fun receiptSource(r: StockReceipt): String =
  when (r.source) {
    "quick_purchase" ->
      stringResource(R.string.qp_title) + " " + (r.quickPurchaseNumber ?: "")
    "supplier" -> r.supplierName ?: stringResource(R.string.paper_supplier)
    else -> stringResource(R.string.paper_delivery)
  }
