package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.localLocaleState
import com.tornenex.pos.util.MenuFormat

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
    // isAr picks the item's display name while lang picks column labels from the rules, so the two
    // follow the same locale but are read separately.
    val isAr = localLocaleState.current.isArabic()
    val lang = localLocaleState.current.lang

    // The "z.free" test tag lets UI tests find this block.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("z.free"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The title uses the same lookup as the columns, so the rules can rename it.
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
            // Discount and net go through ZBlocks.signed so their sign is shown; qty and value are
            // printed unsigned.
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
    // Resolved on every call, even when the rules supply a name, because stringResource can only
    // be called from a composable and the fallback must be ready.
    val mine = stringResource(own)
    // When figureName returns null, the app's own string is used, so the label is never null or
    // missing.
    return ShiftRules.figureName(key, lang, labelsAr, labelsEn, mine) ?: mine
}
