/*
 * Draws the sections of a Z report as Compose blocks: payments by method, items sold, free items,
 * branch channels with gateway and loyalty, drawer movements, and per-cashier totals. Each public
 * block reads the current locale from LocalLocaleState and uses it to choose Arabic or non-Arabic
 * text. Figures arrive already computed in ZBlocks types or CashierLine, and are turned into text
 * with MenuFormat, so these functions only lay out and label values. Tables are Rows of weighted
 * Boxes, and PayCell is the shared way to draw number cells. Column and figure titles can come
 * from shift rules through ShiftRules.figureName, with the app's own strings as the fallback.
 */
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import com.tornenex.pos.ui.components.Text as RiyalText
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import com.tornenex.pos.util.LocalLocaleState as localLocaleState
import com.tornenex.pos.data.StationTime
import com.tornenex.pos.ui.screens.shiftFigureLabel
import com.tornenex.pos.data.CashierLine

/**
 * Payments table with a header, one row per method and a total row, then an optional money-net
 * line and an optional breakdown by group, each shown only when its flag on p is set.
 */
@Composable
fun ZPaymentsBlock(p: ZBlocks.Payments) {
    val ar = LocalLocaleState.current.isArabic
    Column(
        Modifier.fillMaxWidth().testTag("z.payments"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(stringResource(R.string.zr_pay_title),
            color = Palette.ink, style = PosType.labelM)
        // The header, the method rows and the total row all test the same anyRefund flag, so they
        // drop the refunded column together and their cells stay lined up.
        val noRefunds = !p.anyRefund
        PayTableRow(
            stringResource(R.string.zr_col_method),
            stringResource(R.string.zr_col_count),
            stringResource(R.string.zr_col_received),
            if (p.anyRefund) stringResource(R.string.zr_col_refunded) else null,
            stringResource(R.string.zr_col_net),
            header = true,
        )
        // The count is converted to Double because MenuFormat.qty is called with a Double here.
        p.rows.forEach { r ->
            PayTableRow(
                r.name.pick(ar),
                MenuFormat.qty(r.count.toDouble()),
                MenuFormat.money(r.received),
                if (noRefunds) null else MenuFormat.money(r.refunded),
                MenuFormat.money(r.net),
            )
        }
        PayTableRow(
            stringResource(R.string.zr_total),
            MenuFormat.qty(p.count.toDouble()),
            MenuFormat.money(p.received),
            if (noRefunds) null else MenuFormat.money(p.refunded),
            MenuFormat.money(p.net),
            strong = true,
        )
        // FigureLine receives the raw moneyNet value and formats it itself, unlike the table
        // cells, which get text that is already formatted.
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

// Lays out one row of payment figures (name, count, received, refunded, net) as cells;
// the refunded column is left out when it is null.
@Composable
private fun PayTableRow(
    name: String,
    count: String,
    received: String,
    refunded: String?,
    net: String,
    header: Boolean = false,
    strong: Boolean = false,
) {
    // Header takes precedence over strong, so a row passed both flags gets the caption style.
    val style = when {
        header -> PosType.captionStrong
        strong -> PosType.labelM
        else -> PosType.smallM
    }
    val color = if (header) Palette.muted else Palette.ink
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The weights are 1.3, 0.7, 1, 1 and 1, so the name gets 1.3/5 = 26% of the weighted width
        // when the refunded column is present and 1.3/4 = 32.5% when it is absent. The header and
        // body rows line up only if they are all given the same refunded nullness.
        Box(Modifier.weight(1.3f), contentAlignment = Alignment.TopStart) {
            RiyalText(name, color = color, style = style)
        }
        // A fixed 4dp gap sits between the name and the first number column, and it is taken from
        // the width before the weights are shared out.
        Spacer(Modifier.width(4.dp))
        Box(Modifier.weight(0.7f), contentAlignment = Alignment.CenterEnd) {
            PayCell(count, header, strong)
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            PayCell(received, header, strong)
        }
        if (refunded != null) {
            Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                PayCell(refunded, header, strong)
            }
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            PayCell(net, header, strong)
        }
    }
}

// ============================================================================
//  Z-REPORT BLOCK CARDS — VALUE-BLOCK / WARN-BLOCK / ITEM TABLE / PAYMENT
//  TABLE / EXCESS BLOCK. Numeric cells are forced to LTR text direction so
//  digits keep their order inside an RTL layout. Each block carries a
//  `testTag("z.…")`.
// ============================================================================

@Composable
private fun PayCell(text: String, header: Boolean, strong: Boolean) {
    // Header cells hold words rather than amounts, so they keep the caption style and get no
    // tabular-figure or LTR settings.
    if (header) {
        Text(
            text = text,
            style = PosType.captionStrong,
            color = Palette.muted,
            textAlign = TextAlign.End,
        )
    } else {
        // With "tnum", every digit has the same width, so amounts that are aligned to the end line
        // up digit by digit from row to row.
        Text(
            text = text,
            style = (if (strong) PosType.labelM else PosType.smallM).copy(
                fontFeatureSettings = "tnum",
                textDirection = TextDirection.Ltr,
            ),
            color = Palette.ink,
            textAlign = TextAlign.End,
        )
    }
}

/** Items table: item / quantity / amount columns over item, add-on and total lines. */
@Composable
fun ZItemsBlock(items: ZBlocks.Items) {
    // A single locale read supplies the Arabic flag that both keys the remembered lines and is
    // passed on to ZBlocks.itemLines.
    val stamp = LocalLocaleState.current
    val arabic = stamp.isArabic
    // The line list is kept across recompositions and is rebuilt only when the items object or the
    // language changes.
    val lines = remember(items, arabic) { ZBlocks.itemLines(items, arabic) }
    Column(
        modifier = Modifier.fillMaxWidth().testTag("z.items"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(stringResource(R.string.zi_title), style = PosType.labelM, color = Palette.ink)
        ItemTableRow(
            stringResource(R.string.zi_col_item),
            stringResource(R.string.zi_col_qty),
            stringResource(R.string.zi_col_amount),
            header = true,
        )
        for (line in lines) {
            // The count text is the quantity, followed by the free and settled counts only when
            // they are not zero. For example, qty 3, free 1 and settled 0 gives
            // MenuFormat.qty(3.0), a space, and zi_free_count filled with MenuFormat.qty(1.0).
            val count = buildString {
                append(MenuFormat.qty(line.qty))
                if (line.free != 0.0) append(" " + stringResource(R.string.zi_free_count, MenuFormat.qty(line.free)))
                if (line.settled != 0.0) append(" " + stringResource(R.string.zr2_settled_count, MenuFormat.qty(line.settled)))
            }
            // TOTAL rows show the zr_total label and ignore line.label. Any other kind draws
            // nothing for that line.
            when (line.kind) {
                ZBlocks.ItemKind.ITEM -> ItemTableRow(line.label.orEmpty(), count, MenuFormat.money(line.amount))
                ZBlocks.ItemKind.ADDON -> ItemTableRow(line.label.orEmpty(), count, MenuFormat.money(line.amount), sub = true)
                ZBlocks.ItemKind.TOTAL -> ItemTableRow(
                    stringResource(R.string.zr_total), count, MenuFormat.money(line.amount),
                    strong = true,
                )
                else -> Unit
            }
        }
    }
}

@Composable
private fun ItemTableRow(
    name: String,
    count: String,
    amount: String,
    header: Boolean = false,
    strong: Boolean = false,
    sub: Boolean = false,
) {
    // The amount cell has no weight, so it is measured first at its own width, and the name and
    // count then share the remaining space 2:1.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Sub rows, which are add-ons, get a "+ " prefix and are muted. In the color choice,
        // strong is tested before sub, so a row with both flags is drawn in ink.
        Text(
            text = if (sub) "+ $name" else name,
            style = if (header) PosType.captionStrong else if (strong) PosType.labelM else PosType.smallM,
            color = when {
                header -> Palette.muted
                strong -> Palette.ink
                sub -> Palette.muted
                else -> Palette.ink
            },
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start,
            modifier = Modifier.weight(2f),
        )
        // The count column is centered and always muted, even in the header and total rows.
        Text(
            text = count,
            style = PosType.smallM.copy(fontFeatureSettings = "tnum"),
            color = Palette.muted,
            textAlign = TextAlign.Center,
            modifier = Modifier.weight(1f),
        )
        PayCell(amount, header = header, strong = strong)
    }
}

// ─── Block F — Free Items Audit (منتجات مجانية) ─────────────────────────
//
// Header row, one row per free item, then a totals row. Discount and net are
// shown signed; values use MenuFormat.money.

@Composable
fun ZFreeBlock(
    free: ZBlocks.FreeItems,
    labelsAr: Map<String, String> = emptyMap(),
    labelsEn: Map<String, String> = emptyMap(),
) {
    // isAr chooses each row's own label. lang and the two label maps decide only the title and the
    // column headings, through zfWord.
    val isAr = localLocaleState.current.isArabic
    val lang = localLocaleState.current.lang

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("z.free"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The block title uses the "free_items" figure key and falls back to zf_title.
        Text(
            zfWord("free_items", R.string.zf_title, lang, labelsAr, labelsEn),
            style = PosType.labelM, color = Palette.ink
        )

        // Header row
        FreeTableRow(
            name = stringResource(R.string.zi_col_item),
            qty = zfWord("free_qty", R.string.zf_col_qty, lang, labelsAr, labelsEn),
            value = zfWord("free_value", R.string.zf_col_value, lang, labelsAr, labelsEn),
            discount = zfWord("free_discount", R.string.zf_col_discount, lang, labelsAr, labelsEn),
            net = zfWord("free_net", R.string.zf_col_net, lang, labelsAr, labelsEn),
            header = true,
        )
        // Per-item data rows
        for (r in free.rows) {
            // Discount and net go through ZBlocks.signed with MenuFormat.money as the formatter,
            // while quantity and value are formatted directly.
            FreeTableRow(
                name = r.label(isAr),
                qty = MenuFormat.qty(r.qty),
                value = MenuFormat.money(r.value),
                discount = ZBlocks.signed(r.discount, MenuFormat::money),
                net = ZBlocks.signed(r.net, MenuFormat::money),
            )
        }
        // Totals row
        FreeTableRow(
            name = stringResource(R.string.zr_total),
            qty = MenuFormat.qty(free.qty),
            value = MenuFormat.money(free.value),
            discount = ZBlocks.signed(free.discount, MenuFormat::money),
            net = ZBlocks.signed(free.net, MenuFormat::money),
            strong = true,
        )
    }
}

/** Column label from the shift rules' figure names, falling back to the app's own string. */
@Composable
private fun zfWord(
    key: String,
    own: Int,
    lang: String,
    labelsAr: Map<String, String>,
    labelsEn: Map<String, String>,
): String {
    // The app string is resolved first, inside composition. It serves both as the default passed
    // to figureName and as the result when figureName returns null.
    val mine = stringResource(own)
    return ShiftRules.figureName(key, lang, labelsAr, labelsEn, mine) ?: mine
}

/**
 * Branch section with a title, a note, the channel groups, a gateway part shown only when it has
 * lines, and a loyalty part whose title always appears.
 */
@Composable
fun ZBranchBlock(b: ZBlocks.Branch) {
    val locale = LocalLocaleState.current
    val arabic = locale.isArabic
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("z.branch"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Branch title
        Text(
            text = stringResource(R.string.zr_branch_title),
            color = Palette.ink,
            style = PosType.labelM,
        )
        // Branch note, followed by the late marker when the branch is late
        val baseNote = stringResource(R.string.zr_branch_note)
        // When the branch is late, the late marker is added after a single space. Otherwise the
        // note is the base text alone.
        val note = if (b.late) "$baseNote ${stringResource(R.string.zr_branch_late)}" else baseNote
        Text(
            text = note,
            color = Palette.muted,
            style = PosType.caption,
        )

        // Channel sub-groups
        b.channels.forEach { ch ->
            Text(
                text = ch.name.pick(arabic),
                modifier = Modifier.padding(top = 6.dp).testTag("z.channel.${ch.key}"),
                color = Palette.ink,
                style = PosType.labelM,
            )
            // Each channel's lines go through ZLineRow, so the labels come from zLineLabel.
            ch.lines.forEach { ZLineRow(it) }
        }

        // Gateway section
        if (b.gateway.isNotEmpty()) {
            // The gateway title, lines and note all sit inside this check, so gatewayNote has no
            // effect when gateway is empty.
            Text(
                text = stringResource(R.string.zr_gw_title),
                modifier = Modifier.padding(top = 6.dp).testTag("z.gateway"),
                color = Palette.ink,
                style = PosType.labelM,
            )
            b.gateway.forEach { ZLineRow(it) }
            // The gateway note follows the gateway lines only when the branch asks for it.
            if (b.gatewayNote) {
                Text(
                    text = stringResource(R.string.zr_gw_note),
                    color = Palette.muted,
                    style = PosType.caption,
                )
            }
        }

        // Loyalty section
        Text(
            text = stringResource(R.string.zr_loy_title),
            modifier = Modifier.padding(top = 6.dp).testTag("z.loyalty"),
            color = Palette.ink,
            style = PosType.labelM,
        )
        // Only the Lines case draws figures. Quiet and Unavailable each put a muted caption under
        // the loyalty title instead.
        when (val l = b.loyalty) {
            is ZBlocks.Loyalty.Lines -> l.lines.forEach { ZLineRow(it) }
            ZBlocks.Loyalty.Quiet -> Text(
                text = stringResource(R.string.zr_loy_quiet),
                color = Palette.muted,
                style = PosType.caption,
            )
            ZBlocks.Loyalty.Unavailable -> Text(
                text = stringResource(R.string.zr_loy_unavailable),
                color = Palette.muted,
                style = PosType.caption,
            )
        }
    }
}

// Renders one Line, indented when it is a prize title.
@Composable
private fun ZLineRow(line: ZBlocks.Line) {
    // Prize titles are indented 12dp at the start edge, and every other word gets no padding.
    val isPrizeTitle = line.word == ZBlocks.Word.PRIZE_TITLE
    FigureLine(
        label = zLineLabel(line),
        value = line.value,
        modifier = Modifier.padding(start = if (isPrizeTitle) 12.dp else 0.dp),
        isCount = line.isCount,
    )
}

/** Display label of a Z-report line, chosen by its word and localised for Arabic. */
@Composable
fun zLineLabel(line: ZBlocks.Line): String {
    // The locale read here decides which side of a method name is picked for the METHOD lines.
    val ar = LocalLocaleState.current.isArabic
    // times becomes text and falls back to "0" when it is null, and it is used only by the bonus
    // labels.
    val t = "${line.times ?: 0}"
    // This when is used as an expression and has no else branch, so it must cover every Word, and
    // a new Word value needs a branch here.
    return when (line.word) {
        ZBlocks.Word.ORDERS -> stringResource(R.string.zr_orders)
        ZBlocks.Word.SALES_VALUE -> stringResource(R.string.zr_sales_value)
        ZBlocks.Word.PAID_ONLINE -> stringResource(R.string.zr_paid_online)
        ZBlocks.Word.PAID_AT_TILL -> stringResource(R.string.zr_paid_at_till)
        ZBlocks.Word.PAID_STORED -> stringResource(R.string.zr_paid_stored)
        ZBlocks.Word.REFUNDS -> stringResource(R.string.zr_refunds)
        ZBlocks.Word.REFUNDS_VALUE -> stringResource(R.string.zr_refunds_value)
        ZBlocks.Word.REFUNDED_ONLINE -> stringResource(R.string.zr_refunded_online)
        ZBlocks.Word.REFUNDED_AT_TILL -> stringResource(R.string.zr_refunded_at_till)
        ZBlocks.Word.REFUNDED_STORED -> stringResource(R.string.zr_refunded_stored)
        // The method name is picked for the current language and becomes empty when the line has
        // no name.
        ZBlocks.Word.METHOD_AT_TILL ->
            stringResource(R.string.zr_method_at_till, line.name?.pick(ar).orEmpty())
        ZBlocks.Word.METHOD_IN_APP ->
            stringResource(R.string.zr_method_in_app, line.name?.pick(ar).orEmpty())
        ZBlocks.Word.GW_RECEIVED -> stringResource(R.string.zr_gw_received)
        ZBlocks.Word.GW_REFUNDED -> stringResource(R.string.zr_gw_refunded)
        // The commission label takes the line's text, or "—" when the text is null.
        ZBlocks.Word.GW_COMMISSION -> stringResource(R.string.zr_gw_commission, line.text ?: "—")
        ZBlocks.Word.GW_REFUND_FEES -> stringResource(R.string.zr_gw_fees)
        ZBlocks.Word.GW_TO_BANK -> stringResource(R.string.zr_gw_to_bank)
        ZBlocks.Word.STAMPS_GIVEN -> stringResource(R.string.zr_stamps_given)
        ZBlocks.Word.POINTS_GIVEN -> stringResource(R.string.zr_points_given)
        ZBlocks.Word.MEMBERS -> stringResource(R.string.zr_members)
        ZBlocks.Word.PRIZES_REDEEMED -> stringResource(R.string.zr_prizes)
        // A prize title shows the line's own text, with no string resource, and is empty when the
        // text is null.
        ZBlocks.Word.PRIZE_TITLE -> line.text.orEmpty()
        ZBlocks.Word.PRIZES_VALUE -> stringResource(R.string.zr_prizes_value)
        ZBlocks.Word.CB_EARNED -> stringResource(R.string.zr_cb_earned)
        ZBlocks.Word.CB_SPENT -> stringResource(R.string.zr_cb_spent)
        ZBlocks.Word.CB_RETURNED -> stringResource(R.string.zr_cb_returned)
        ZBlocks.Word.CB_HELD -> stringResource(R.string.zr_cb_held)
        ZBlocks.Word.PKG_SOLD -> stringResource(R.string.zr_pkg_sold)
        ZBlocks.Word.PKG_SOLD_VALUE -> stringResource(R.string.zr_pkg_sold_value)
        ZBlocks.Word.PKG_UNITS_USED -> stringResource(R.string.zr_pkg_used)
        ZBlocks.Word.PKG_USED_VALUE -> stringResource(R.string.zr_pkg_used_value)
        // The bonus labels insert the times text, so a null times reads as 0.
        ZBlocks.Word.BONUS_WELCOME -> stringResource(R.string.zr_bonus_welcome, t)
        ZBlocks.Word.BONUS_BIRTHDAY -> stringResource(R.string.zr_bonus_birthday, t)
        ZBlocks.Word.BONUS_REFERRAL -> stringResource(R.string.zr_bonus_referral, t)
        ZBlocks.Word.BONUS_OTHER -> stringResource(R.string.zr_bonus_other, t)
        // The staff bonus takes both the line's text (or "—") and the times text.
        ZBlocks.Word.BONUS_STAFF ->
            stringResource(R.string.zr_bonus_staff, line.text ?: "—", t)
    }
}

/**
 * The movements block of the Z report: a title, then one entry per drawer move with its
 * kind label (and bag number, if any), the signed amount, and a caption line holding the
 * station clock time and the reason when either is known.
 *
 * The title is always rendered, so an empty list still shows the block.
 */
@Composable
fun ZMovesBlock(
    moves: List<ZBlocks.DrawerMove>,
    labelsAr: Map<String, String> = emptyMap(),
    labelsEn: Map<String, String> = emptyMap(),
) {
    // The locale is read twice, once for the Arabic flag passed to m.label and once for the
    // language code passed to figureName.
    val arabic = LocalLocaleState.current.isArabic
    val lang = LocalLocaleState.current.lang
    Column(
        Modifier.fillMaxWidth().testTag("z.moves"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.zr2_moves_title), color = Palette.ink, style = PosType.labelM)
        moves.forEach { m ->
            val word = ShiftRules.figureName(m.kind, lang, labelsAr, labelsEn, shiftFigureLabel(m.kind))
            val label = m.label(
                arabic,
                word,
                m.bagNo?.let { stringResource(R.string.zr2_bag, it) },
            )
            Column(
                Modifier.fillMaxWidth().testTag("z.move"),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The label takes all the width that is left, and the amount keeps its own
                    // width after a fixed 8dp gap.
                    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        Text(
                            label,
                            color = Palette.ink,
                            style = PosType.smallM,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // The amount is signed by the move itself, using MenuFormat.money as the
                    // formatter, and is forced to LTR like the other number cells.
                    Text(
                        m.signedAmount(MenuFormat::money),
                        color = Palette.ink,
                        textAlign = TextAlign.End,
                        style = PosType.smallM.copy(fontFeatureSettings = "tnum", textDirection = TextDirection.Ltr),
                    )
                }
                // return@let null drops a time that cannot be parsed without skipping the move.
                // For example, a parsable time with a null reason gives just the clock text, and
                // when both are missing the detail is empty and no caption is drawn.
                val detail = listOfNotNull(m.at?.let { StationTime.clock(StationTime.parse(it) ?: return@let null) }, m.reason)
                    .joinToString(" · ")
                if (detail.isNotEmpty()) {
                    Text(detail, color = Palette.muted, style = PosType.caption)
                }
            }
        }
    }
}

/**
 * Per-cashier section with a header row, then for each cashier a name with their net, and one
 * caption line that breaks the figures down.
 */
@Composable
fun ZCashiersBlock(rows: List<CashierLine>) {
    // The optional debit / voucher parts appear only when some row
    // has a non-zero debit note / voucher.
    val showDebits = rows.any { it.debitNotes != 0.0 }
    // Both flags look across all rows. Once any row has debit notes, every row shows a debits
    // entry, including rows where the amount is 0.
    val showVouchers = rows.any { it.vouchers != 0 }
    Column(
        Modifier.fillMaxWidth().testTag("z.cashiers"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            stringResource(R.string.ac_by_employee),
            style = PosType.labelM,
            color = Palette.ink,
        )
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                Text(
                    stringResource(R.string.zr2_col_employee),
                    style = PosType.captionStrong,
                    color = Palette.muted,
                )
            }
            // The net heading has no weight, so it takes its own width at the end of the row.
            Text(
                stringResource(R.string.zr2_col_net),
                style = PosType.captionStrong,
                color = Palette.muted,
            )
        }
        rows.forEach { c ->
            Column(
                Modifier.testTag("z.cashier"),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Identity: the employee's name, else the last 4
                // characters of the account id, else the no-cashier label.
                val name =
                    c.name ?: c.accountId?.let {
                        // Only the last four characters of the account id are shown. For example,
                        // "abcdef" gives "cdef", and an id shorter than four characters is shown
                        // whole.
                        stringResource(R.string.ac_cashier_tail, it.takeLast(4))
                    }
                    ?: stringResource(R.string.ac_no_cashier)
                // The figure shown is netShown, not a value derived from sales and refunds here.
                FigureLine(name, c.netShown)
                // This cashier's breakdown, joined into one caption line.
                val parts = buildList {
                    // The invoices, sales and refunds entries appear for every cashier, even when
                    // they are zero.
                    add(stringResource(R.string.ac_invoices, c.invoices.toString()))
                    add(stringResource(R.string.zr2_sales_x, MenuFormat.amount(c.sales)))
                    add(stringResource(R.string.zr2_refunds_x, MenuFormat.amount(c.refunds)))
                    if (showDebits) {
                        add(stringResource(
                            R.string.zr2_debits_x, MenuFormat.amount(c.debitNotes),
                        ))
                    }
                    // Unlike debits, the vouchers entry is also left out of any row whose own
                    // voucher count is zero, even when other rows show it.
                    if (showVouchers && c.vouchers != 0) {
                        add(stringResource(
                            R.string.zr2_vouchers_x, c.vouchers.toString(),
                            MenuFormat.amount(c.vouchersTotal),
                        ))
                    }
                }.joinToString(" · ")
                // The entries are joined with " · " into a single muted caption under the
                // cashier's net line.
                Text(parts, style = PosType.caption, color = Palette.muted)
            }
        }
    }
}
