package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon

/** The chip color + localized label for a PO status. */
@Composable
fun PoStatusChip(status: String) {
    // Unknown status strings are shown raw with the draft icon, so a new backend status still
    // renders instead of failing. Both "cancelled" and "canceled" spellings map to the same chip;
    // "closed" and "draft" use MetaChip's default colors.
    when (status) {
        "received" -> MetaChip(
            stringResource(R.string.ix_po_received), icon = AlokeIcon.Success,
            fg = Color.White, bg = Palette.accent, border = Color.Transparent,
        )
        "partial" -> MetaChip(
            stringResource(R.string.ix_po_partial), icon = AlokeIcon.Outstanding,
            fg = Palette.gold, bg = Palette.surface2, border = Color.Transparent,
        )
        "closed" -> MetaChip(stringResource(R.string.ix_po_closed), icon = AlokeIcon.Success)
        "sent" -> MetaChip(
            stringResource(R.string.ix_po_sent), icon = AlokeIcon.Send,
            fg = Palette.accent, bg = Palette.accentWeak, border = Color.Transparent,
        )
        "cancelled", "canceled" -> MetaChip(
            stringResource(R.string.ix_po_cancelled), icon = AlokeIcon.Warning,
            fg = Palette.danger, bg = Palette.danger.copy(alpha = 0.09f),
            border = Color.Transparent,
        )
        "draft" -> MetaChip(stringResource(R.string.ix_po_draft), icon = AlokeIcon.Edit)
        else -> MetaChip(status, icon = AlokeIcon.Edit)
    }
}

/** A document number, forced LTR and tabular; falls back to a localized placeholder when there is none. */
@Composable
private fun DocNumber(raw: String) {
    // A null result means there is no usable number, which selects the placeholder branch.
    val n = InventoryRules.number(raw)
    if (n != null) {
        // Forced LTR so digits and separators keep their order inside right-to-left layouts.
        Ltr {
            Text(
                text = n,
                style = PosType.cardTitle.tabular(),
                color = Palette.ink,
            )
        }
    } else {
        // The placeholder uses the plain card-title style without tabular digits, since it is
        // localized text rather than a number.
        Text(
            stringResource(R.string.ix_no_number),
            style = PosType.cardTitle,
            color = Palette.ink,
        )
    }
}

/** Looks up a supplier name; a missing or blank name falls back to the localized unknown-supplier label. */
@Composable
private fun supplierName(id: String, suppliers: List<Supplier>): String {
    // Matches on the first supplier with this id; a supplier present but with a blank name is
    // treated the same as a missing one.
    val fromList = suppliers.firstOrNull { it.id == id }?.name?.takeIf { it.isNotBlank() }
    return fromList ?: stringResource(R.string.ix_unknown_supplier)
}
