/*
 * Renders the Z report's payment-method section: a title above a tinted, rounded panel with one
 * row per payment method. Row texts come from ZBlocks.paymentRows, which is computed once per
 * payments value and language flag. Each row puts the method at the start and three value cells at
 * the end. Rows flagged total have their method emphasized.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat

/** Payment-method table (method/sysvalue/surplus/deficit). */
@Composable
fun ZPaymentsBlock(payments: ZBlocks.Payments) {
    // The locale comes from the composition. When it reports a different language, the arabic key
    // changes and the rows are rebuilt.
    val stamp = LocalLocaleState.current
    val arabic = stamp.isArabic()
    // Rows are cached per payments value and Arabic flag, as paymentRows takes the flag.
    val rows = remember(payments, arabic) { ZBlocks.paymentRows(payments, arabic) }
    Column(
        modifier = Modifier.fillMaxWidth().testTag(ZTags.PAYMENTS),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The title sits outside the panel, so it has no tinted background.
        Text(stringResource(R.string.zp_title), style = PosType.labelM, color = Palette.ink)
        Column(
            modifier = Modifier.fillMaxWidth().background(
                Palette.faint,
                RoundedCornerShape(10.dp),
            ).padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // An empty rows list leaves only the title above an empty padded panel.
            for (row in rows) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    PayCell(row.method, header = false, strong = row.total)
                    // The weighted spacer pushes the system value, surplus and deficit to the end
                    // side, leaving the method name at the start.
                    Spacer(Modifier.weight(1f))
                    PayCell(row.sysValue, header = false, strong = false)
                    // Fixed 10dp gaps separate the three value cells. Only the spacer after the
                    // method stretches.
                    Spacer(Modifier.width(10.dp))
                    // A missing surplus or deficit shows a dash so the columns stay aligned.
                    PayCell(row.surplus ?: "—", header = false, strong = false)
                    Spacer(Modifier.width(10.dp))
                    // The deficit is emphasized only when one exists.
                    PayCell(row.deficit ?: "—", header = false, strong = row.deficit != null)
                }
            }
        }
    }
}
