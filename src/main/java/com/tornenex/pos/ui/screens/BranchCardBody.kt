/*
 * Shows one TillPlace as the body of a card: a solid shop icon tile, the place name above its
 * grant summary, and a trailing disclosure glyph, laid out in one row. It is written as an object
 * implementing the composable ColumnScope content function type, so an instance can be passed
 * wherever such a content lambda is expected.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconTile
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.ui.shell.grantSummary

/** Card body: a shop tile, the place name, and its grant summary. */
internal class BranchCardBody(private val place: TillPlace) :
    @Composable (ColumnScope) -> Unit {
    /**
     * The card calls this with its column scope, and it emits a single row padded by 16 dp on
     * every side.
     */
    @Composable override fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            IconTile(icon = AlokeIcon.Shop, variant = IconVariant.SOLID, size = 40.dp)
            // Weight 1f gives the text column all width left after the 40 dp tile, the 15 dp glyph
            // and the 12 dp gaps, which keeps the glyph at the row's end.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = place.placeName, style = PosType.cardTitle, color = Palette.ink)
                // The summary line is derived from the whole place by grantSummary.
                Text(
                    text = grantSummary(place),
                    style = PosType.smallM,
                    color = Palette.muted,
                )
            }
            Glyph(AlokeIcon.Disclosure, size = 15.dp, tint = Palette.muted)
        }
    }
}
