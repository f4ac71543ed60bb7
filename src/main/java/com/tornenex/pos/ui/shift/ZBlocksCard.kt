package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.pickLang

@Composable
fun ZPaymentsBlock(p: ZBlocks.Payments) {
    // Read once so every row picks the same language.
    val ar = LocalLocaleState.current.isArabic()
    Column(
        Modifier.fillMaxWidth().testTag("z.payments"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(stringResource(R.string.zr_pay_title),
            color = Palette.ink, style = PosType.labelM)
        val noRefunds = !p.anyRefund
        PayTableRow(
            stringResource(R.string.zr_col_method),
            stringResource(R.string.zr_col_count),
            stringResource(R.string.zr_col_received),
            if (p.anyRefund) stringResource(R.string.zr_col_refunded) else null,
            stringResource(R.string.zr_col_net),
            header = true,
        )
        // Each row lists its method's count, amounts received and refunded, and the net.
        p.rows.forEach { r ->
            PayTableRow(
                r.name.pick(ar),
                MenuFormat.qty(r.count),
                MenuFormat.money(r.received),
                if (noRefunds) null else MenuFormat.money(r.refunded),
                MenuFormat.money(r.net),
            )
        }
        // The total row uses the block's own aggregates rather than summing the rows here.
        PayTableRow(
            stringResource(R.string.zr_total),
            MenuFormat.qty(p.count),
            MenuFormat.money(p.received),
            if (noRefunds) null else MenuFormat.money(p.refunded),
            MenuFormat.money(p.net),
            strong = true,
        )
        // Money net and the groups breakdown are each drawn only when the block's flag says so.
        if (p.showsMoneyNet) {
            FigureLine(stringResource(R.string.zr_money_net), p.moneyNet)
        }
        if (p.showsGroups) {
            Text(stringResource(R.string.zr_where),
                Modifier.padding(top = 4.dp),
                color = Palette.ink, style = PosType.labelM)
            p.groups.forEach { g ->
                // Without a localized name, the drawer group gets its own label; others show the raw name.
                val locName = pickLang(ar, g.name.ar, g.name.en).ifEmpty {
                    if (g.group == "drawer") stringResource(R.string.zr_g_drawer)
                    else g.name.raw
                }
                FigureLine(locName, g.net)
            }
        }
    }
}
