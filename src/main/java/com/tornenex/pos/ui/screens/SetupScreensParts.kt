/*
 * Small composables for setup cards: a branch card body, a labelled pairing code and an expiry
 * day. The code and the day are drawn with tabular digits, so every digit takes the same width and
 * the numbers line up.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular

/** A branch card's body: the place's tile, name and grant summary. */
@Composable
internal fun ColumnScope.BranchCardContent(place: TillPlace) {
    // BranchCardBody returns content with a ColumnScope receiver; invoking it on this scope lays
    // its children into the caller's column.
    BranchCardBody(place).invoke(this)
}

/** A freshly minted pairing code, large and with tabular digits, under its label. */
@Composable
internal fun MintedCode(code: String) {
    // The muted small label sits above the code, which is drawn larger in ink.
    Text(stringResource(R.string.pair_minted), color = Palette.muted, style = PosType.smallM)
    Text(
        code,
        color = Palette.ink,
        style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.W600, lineHeight = 30.sp).tabular(),
    )
}

/** The certificate's expiry day as the server sent it, with tabular digits. */
@Composable
internal fun ExpiryDay(day: String) {
    Text(day, color = Palette.ink, style = PosType.smallM.tabular())
}
