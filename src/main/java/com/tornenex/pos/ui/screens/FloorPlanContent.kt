/*
 * Renders the dine-in floor plan inside a BoxWithConstraints. The hall outline is painted on a
 * Canvas behind everything, then each table becomes a positioned, clickable Box whose look depends
 * on its state string. Positions come from FloorRules.footprint in grid cells and are converted to
 * dp from the measured width, so the whole plan scales with the space it gets. Tapping a table
 * passes it to onTable. Each Box also carries accessibility text built from its label and state
 * word, plus a test tag.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.data.FloorHall
import com.tornenex.pos.data.FloorRules
import com.tornenex.pos.data.FloorTable
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.theme.InkOnGold as inkOnGold
import com.tornenex.pos.util.MenuFormat

// Body of the floor plan: the hall drawn on one canvas, then every table
// placed on the cell grid (cell size = maxWidth / cols), coloured by state,
// with its label and, when it has a bill, the amount and a partly-paid badge.
internal class FloorPlanContent(
    private val cols: Float,
    private val ink: Color,
    private val hall: FloorHall,
    private val pad: Float,
    private val freeEdge: Color,
    private val onTable: (FloorTable) -> Unit,
) {
    /**
     * This must run inside a BoxWithConstraintsScope, because maxWidth from the constraints sets
     * the cell size for everything drawn.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // with(scope) brings maxWidth and matchParentSize into reach for the code below.
        with(scope) {
            // Pixel cell size for the canvas and dp cell size for the boxes come from the same
            // maxWidth, so walls and tables line up; with 10 columns on 400dp, each cell is 40dp.
            val cellPx = with(LocalDensity.current) { maxWidth.toPx() } / cols
            // cellDp scales every footprint. A table with footprint [2, 3, 4, 4] on 40dp cells is
            // 80dp wide and 40dp tall.
            val cellDp = maxWidth / cols
            val wall = ink
            // The floor tint is fixed to the palette's weak accent, while the wall colour follows
            // the ink passed in.
            val floorTint = Palette.accentWeak
            // Hall floor and walls under the tables.
            Canvas(Modifier.matchParentSize(), DrawHallOutline(hall, floorTint, wall, cellPx, pad))
            // Tables are drawn in list order, so a later table in hall.tables sits above an
            // earlier one where they overlap.
            hall.tables.forEach { t ->
                val r = FloorRules.footprint(t)
                // Any shape other than "round" or "booth" falls back to 6dp corners.
                val shape = if (t.shape == "round") {
                    CircleShape
                } else {
                    RoundedCornerShape(if (t.shape == "booth") 10.dp else 6.dp)
                }
                // swatch maps the state string to the fill colour. The same fill is also the
                // border colour for states other than free and ordering, so those tables show no
                // separate ring.
                val fill = swatch(t.state)
                // Label colour follows the fill so the text stays readable on open and ordering
                // swatches.
                val labelColor = when (t.state) {
                    "open" -> Color.White
                    "ordering" -> inkOnGold
                    else -> ink
                }
                // Tables in the off state draw at 45% opacity. The label fades with them, because
                // alpha applies to the whole Box.
                val word = stateWord(t.state)
                // tableWord and word are computed outside the remember blocks and used as their
                // keys, so the semantics object is rebuilt only when the label or state text
                // changes. Keying the click handler on onTable and t likewise keeps one handler
                // per table.
                val tableWord = stringResource(R.string.dinein_table_n, t.label)
                // Footprint r is [left, top, right, bottom] in cells; offset adds pad on both
                // axes, so a table at cell 2 with pad 0.5 starts 2.5 cells in. Width is r[2]-r[0]
                // cells.
                Box(
                    Modifier
                        .offset(cellDp * (r[0].toFloat() + pad), cellDp * (r[1].toFloat() + pad))
                        .alpha(if (t.state == "off") 0.45f else 1f)
                        .size(cellDp * (r[2] - r[0]).toFloat(), cellDp * (r[3] - r[1]).toFloat())
                        .background(
                            fill,
                            shape,
                        )
                        .border(
                            BorderStroke(
                                if (t.state == "ordering") 3.dp else 2.dp,
                                when (t.state) {
                                    "free" -> freeEdge
                                    // Ordering in progress: the ink ring thickens.
                                    "ordering" -> ink
                                    else -> fill
                                },
                            ),
                            shape,
                        )
                        .clickable(onClick = remember(onTable, t) { PickTableAction(onTable, t) })
                        .semantics(properties = remember(tableWord, word) { TableSemantics(tableWord, word) })
                        // Stable test handle per table.
                        .testTag("floor.table.${t.label}"),
                    contentAlignment = Alignment.Center,
                ) {
                    // The Column centres the label over the optional amount and badge lines inside
                    // the table shape.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The label is held to one line at 15sp bold, so a long label is cut
                        // rather than wrapped.
                        Text(t.label, color = labelColor, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                        // Amount and badge show only when the bill total is above zero; a bill
                        // with zero total shows just the label.
                        t.bill?.takeIf { it.totalSar > 0.0 }?.let { b ->
                            Text(MenuFormat.amount(b.totalSar), color = labelColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                            // Any payment above zero while a total remains marks the table partly
                            // paid.
                            if (b.paidSar > 0.0) {
                                // The badge has its own test tag, so tests can find partly paid
                                // tables apart from the per-table tag.
                                Text(stringResource(R.string.wm_partly_paid), modifier = Modifier.testTag("floor.partly"), color = labelColor, fontSize = 9.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                            }
                        }
                    }
                }
            }
        }
    }
}
