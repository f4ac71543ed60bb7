/*
 * Draws the order-type picker as a grid of equal-width tiles, one per OrderTypeChoice.
 * OrderTypeTiles.columns picks the column count from the grid's measured width and the number of
 * choices. The grid then splits the list into rows of that size, and each tile takes its icon from
 * the choice's key. The caller holds the selected key, and a tile counts as selected when its key
 * equals it. Taps go out through an OrderTypePick built from onPick and that tile's choice.
 */
package com.tornenex.pos.ui.register

import com.tornenex.pos.ui.icons.AlokeIcon
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant

/**
 * Order-type tiles: each choice is one fixed visual idiom, reached by exact key.
 */
object OrderTypeTiles {
    /** The icon is chosen by machine key, never by display name. */
    fun icon(key: String): AlokeIcon = when (key) {
        "dine_in" -> AlokeIcon.Table
        "takeaway" -> AlokeIcon.Shop
        "delivery" -> AlokeIcon.Directions
        else -> AlokeIcon.Register
    }

    /** Grid columns: up to 3 when [wide], else 2, no more than [count] and at least 1. */
    fun columns(count: Int, wide: Boolean): Int =
        minOf(count, if (wide) 3 else 2).coerceAtLeast(1)
}

/**
 * The shared "order type" picker: a responsive grid of tappable tiles (icon +
 * label). Pure presentational: no ViewModel, no navigation — the caller passes
 * the rows and owns the selection.
 */
@Composable
fun OrderTypeTilesGrid(
    types: List<OrderTypeChoice>,
    selected: String?,
    onPick: (String) -> Unit,
) {
    // The grid measures its own width, not the screen's, so the column count drops to 2 when the
    // picker sits in a pane narrower than 520dp.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Windows at least 520dp wide count as wide for the column choice.
        val cols = OrderTypeTiles.columns(types.size, maxWidth >= 520.dp)
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each row holds cols choices, and only the last row can be shorter. Five choices on a
            // wide grid give cols 3, so the rows hold 3 and 2. An empty list gives cols 1 and no
            // rows, so nothing is drawn.
            types.chunked(cols).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { t ->
                        val on = selected == t.key
                        // Keyed on onPick and the choice, so each tile keeps the same handler
                        // object across recompositions until either of them changes.
                        val onClick = remember(onPick, t) { OrderTypePick(onPick, t) }
                        OrderTypeTile(t, on, onClick, Modifier.weight(1f))
                    }
                    // Fills a short last row with weighted spacers so its tiles keep the width of
                    // tiles in full rows. In the 3-column example, the row of 2 gets one spacer.
                    repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

@Composable
private fun OrderTypeTile(t: OrderTypeChoice, on: Boolean, onClick: () -> Unit, modifier: Modifier) {
    val shape = RoundedCornerShape(14.dp)
    // Clip comes before background so the fill follows the rounded corners. Padding comes after
    // clickable so the padded area also takes taps. Selection reaches accessibility services
    // through the selected flag and the radio-button role.
    Row(
        modifier
            .heightIn(min = 68.dp)
            .clip(shape)
            .background(if (on) Palette.accentWeak else Palette.surface2)
            .border(if (on) BorderStroke(2.dp, Palette.accent) else BorderStroke(1.dp, Palette.line), shape)
            .semantics { selected = on }
            .clickable(role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .testTag("pay.type.${t.key}"),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(40.dp).clip(CircleShape).background(if (on) Palette.surface else Palette.bg),
            contentAlignment = Alignment.Center,
        ) {
            // Keys other than dine_in, takeaway and delivery show the Register icon.
            Glyph(OrderTypeTiles.icon(t.key), tone = if (on) Palette.accent else Palette.muted, size = 22.dp)
        }
        Column(Modifier.weight(1f)) {
            // Long names wrap onto a second line and are then cut off with an ellipsis.
            Text(t.name, color = Palette.ink, overflow = TextOverflow.Ellipsis, maxLines = 2, style = PosType.cardTitle)
            if (t.serviceCharge) {
                Text(stringResource(R.string.ot_service_charge_line), color = Palette.muted, style = PosType.smallM)
            }
        }
        // The check mark marks the selected tile by shape as well as by colour.
        if (on) {
            Glyph(AlokeIcon.Success, variant = IconVariant.SOLID, tone = Palette.accent, size = 20.dp)
        }
    }
}
