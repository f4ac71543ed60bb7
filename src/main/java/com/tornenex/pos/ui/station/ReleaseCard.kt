/*
 * Renders the release list shown inside the picker's release card: a title and explanation, one
 * tappable name per operator who has a PIN, and a back link. It keeps no state of its own. Its
 * handlers write the two states the picker owns: releasing, which decides whether this card is
 * shown, and releaseFor, which opens the PIN pad in release mode. Picking a name therefore swaps
 * this card for the pad, and back only hides the card.
 */
package com.tornenex.pos.ui.station

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.StationOperator
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** Content of the release card: title, body, one entry per operator with a PIN, and a back link. */
internal class ReleaseCard(
    private val people: List<StationOperator>,
    private val releasing: MutableState<Boolean>,
    private val releaseFor: MutableState<StationOperator?>,
) : @Composable (ColumnScope) -> Unit {

    /**
     * The handlers are remembered inside this call, so they belong to this card's place in the
     * composition. When releasing turns false and the card leaves the screen, they are built again
     * the next time it opens.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The inner Column adds its own 20dp padding and 12dp spacing instead of relying on the
        // caller's ColumnScope, which is received but not used.
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The title uses the same string as the picker's release link, so the card is headed
            // by the label that was just tapped.
            Text(stringResource(R.string.stn_release_title), style = PosType.cardTitle, color = Palette.ink)
            Text(
                stringResource(R.string.stn_release_body),
                style = PosType.smallM, color = Palette.muted,
            )
            // Only operators with a PIN get an entry; an empty list or one with no PINs leaves
            // just the title, body and back link. Each entry hands its handler the operator plus
            // both shared states, so a tap can set releaseFor and releasing together.
            people.filter { it.hasPin }.forEach { p ->
                Text(
                    text = p.name,
                    style = PosType.bodyM, color = Palette.accent,
                    // Click handler is remembered per operator so it stays stable across recompositions.
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = remember(p) { ReleaseOperatorPick(p, releasing, releaseFor) })
                        .padding(vertical = 10.dp)
                        .testTag("station.release.${p.key}"),
                )
            }
            // Unlike the operator handlers, this one is remembered with no key and captures only
            // releasing, so it is built once for the life of the card.
            Text(
                stringResource(R.string.stn_back),
                style = PosType.labelM, color = Palette.muted,
                modifier = Modifier.clickable(onClick = remember { CloseReleaseAction(releasing) })
                    .padding(vertical = 8.dp),
            )
        }
    }
}
