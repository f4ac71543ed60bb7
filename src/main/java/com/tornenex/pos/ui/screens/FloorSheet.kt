/*
 * Draws the register's dine-in table picker. It has two parts: a ticket chip that shows the seated
 * or typed table, and a bottom sheet that lays out the picked hall's tables on a scaled grid. The
 * sheet reads its floor data from RegisterUiState and asks the view model to refresh whenever live
 * dine-in or order changes arrive. The picked hall index is kept as local state. Tapping a usable
 * tile closes the sheet before seating. stateWord and swatch map the same state strings to labels
 * and colours for both the legend and the tiles.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.Floor
import com.tornenex.pos.data.FloorHall
import com.tornenex.pos.data.FloorTable
import com.tornenex.pos.data.LiveHub
import com.tornenex.pos.data.TillModes
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shift.SheetBar
import com.tornenex.pos.ui.register.WaiterRules

/** Ticket chip showing the seated or typed table; hidden when there is nothing to pick from. */
@Composable
fun TableChip(vm: RegisterViewModel, state: RegisterUiState) {
    // A blank table id counts as not seated, the same as null.
    val seated = state.tableId?.takeIf { it.isNotBlank() }
    val mode by TillModes.mode.collectAsStateWithLifecycle()
    // The typed text goes through WaiterRules.number. A null result is treated as if nothing was
    // typed.
    val typed = state.typedTable?.let { WaiterRules.number(it) }
    // A null flagOn counts as on. A null floor or an empty table list makes this false, because
    // the safe-call comparison with true fails.
    val hasTables = state.floor?.flagOn != false && state.floor?.tables?.isNotEmpty() == true
    // The chip is hidden only when all four tests fail: no tables, no seat, no typed number, and a
    // mode other than "waiter".
    if (!hasTables && seated == null && typed == null && mode != "waiter") return

    // The floor's label for the seated id is preferred. If that id is not found on the floor, the
    // typed number is used instead, even while seated is non-null.
    val label = seated?.let { id -> state.floor?.table(id)?.label } ?: typed
    val text = if (seated == null && typed == null) {
        stringResource(R.string.dinein_table)
    } else {
        // label can still be null here, when the seated id is missing from the floor and nothing
        // was typed. An ellipsis is shown in that case.
        stringResource(R.string.dinein_table_n, label ?: "\u2026")
    }
    // The chip looks selected when a seat or typed number exists. A tap opens the floor plan when
    // there are tables, and typed entry otherwise.
    Chip(
        text,
        Modifier.heightIn(min = 44.dp).testTag("ticket.table"),
        AlokeIcon.Table,
        seated != null || typed != null,
        onClick = if (hasTables) vm::openFloor else vm::openTypedTable
    )
}

@Composable
fun FloorSheet(vm: RegisterViewModel, state: RegisterUiState) {
    val haptics = rememberHaptics()
    // This is the index of the hall on view, starting at the first. It is not reset when the floor
    // reloads, which is why it is clamped where it is used.
    var hall by remember { mutableIntStateOf(0) }
    // The string is resolved during composition because the tap lambda below runs outside
    // composition, where stringResource cannot be called.
    val fromRegister = stringResource(R.string.reg_held_from_register)

    // Keep the floor in step with live dine-in and order changes.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so a single collector runs while the sheet is shown and is cancelled when
        // the sheet leaves composition. Every emitted change triggers a full floor refresh.
        LiveHub.changes(setOf("dinein", "orders")).collect { vm.refreshFloor() }
    }

    LocalizedSheet(vm::closeFloor, skipPartiallyExpanded = true) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
                .testTag("register.floor.sheet")
        ) {
            // The unseat action appears in the bar only when the ticket holds a non-blank table
            // id.
            val unseat: (@Composable () -> Unit)? = if (!state.tableId.isNullOrBlank()) {
                { SecondaryButton(stringResource(R.string.dinein_unseat), vm::unseatTable) }
            } else {
                null
            }
            SheetBar(
                stringResource(R.string.dinein_hall_title),
                stringResource(R.string.close),
                { vm.closeFloor() },
                trailing = unseat
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // This banner is independent of the floor content and sits above whatever branch
                // follows.
                if (state.tableOff) {
                    RefusalBanner(
                        stringResource(R.string.reg_table_off),
                        stringResource(R.string.reg_table_off_hint)
                    )
                }
                val floor = state.floor
                // The spinner shows only before any floor has loaded. A floor already held stays
                // on screen while a re-read is in progress.
                if (floor == null && state.floorReading) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 48.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = Palette.accent)
                    }
                } else if (floor != null && floor.halls.isNotEmpty()) {
                    // Segments are shown only when there are two or more halls; a single hall
                    // needs no switcher.
                    if (floor.halls.size > 1) {
                        HallSegments(
                            floor.halls.map { it.name },
                            hall,
                            remember<(Int) -> Unit> { { hall = it } }
                        )
                    }
                    Legend(floor)
                    // Clamping keeps the index valid if a refresh removes halls. For example, hall
                    // 2 with two halls left becomes index 1. This branch guarantees halls is
                    // non-empty, so the range is never inverted.
                    FloorPlan(floor.halls[hall.coerceIn(0, floor.halls.size - 1)]) { t ->
                        if (t.hub != "off") {
                            haptics.mediumTap()
                            // The sheet is closed first, and the table is seated afterwards.
                            vm.closeFloor()
                            // An already open table passes null. Any other table passes the "held
                            // from register" text.
                            vm.sitAtTable(t.id, t.label, if (t.open) null else fromRegister)
                        }
                    }
                    Text(
                        stringResource(R.string.dinein_tap_hint),
                        Modifier.fillMaxWidth(),
                        color = Palette.muted,
                        textAlign = TextAlign.Center,
                        style = PosType.smallM
                    )
                } else {
                    // The empty state covers two cases: no floor and no read in progress, or a
                    // floor that has no halls.
                    EmptyStateView(
                        AlokeIcon.Table,
                        stringResource(R.string.dinein_no_hall),
                        hint = stringResource(R.string.dinein_no_hall_hint)
                    )
                }
                // Typed table entry is always offered, whichever branch was drawn above.
                SecondaryButton(
                    stringResource(R.string.wm_type_table),
                    vm::openTypedTable,
                    Modifier
                        .fillMaxWidth()
                        .testTag("floor.typed"),
                    icon = AlokeIcon.Table
                )
            }
        }
    }
}

@Composable
private fun HallSegments(names: List<String>, picked: Int, onPick: (Int) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Palette.surface2)
            .padding(2.dp)
    ) {
        // Every segment gets equal weight, so they share the width evenly. A tap reports its
        // index, and only the index equal to picked is highlighted.
        names.forEachIndexed { i, name ->
            val on = i == picked
            Box(
                Modifier
                    .weight(1f)
                    .heightIn(min = 36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (on) Palette.surface else Color.Transparent)
                    .clickable(role = Role.Tab) { onPick(i) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    name,
                    color = if (on) Palette.ink else Palette.muted,
                    maxLines = 1,
                    style = PosType.labelM
                )
            }
        }
    }
}

/**
 * Any unrecognised state, including "free", falls back to the free label.
 */
@Composable
internal fun stateWord(state: String): String = stringResource(
    when (state) {
        "off" -> R.string.dinein_state_off
        "open" -> R.string.dinein_state_open
        "ordering" -> R.string.dinein_state_ordering
        else -> R.string.dinein_state_free
    }
)

/**
 * The same fallback applies here. Free tiles use the plan's own surface colour, so only their
 * border sets them apart.
 */
@Composable
internal fun swatch(state: String): Color = when (state) {
    "off" -> Palette.line
    "open" -> Palette.accent
    "ordering" -> Palette.gold
    else -> Palette.surface
}

@Composable
private fun Legend(floor: Floor) {
    Row(
        Modifier
            .padding(top = 8.dp)
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The order is fixed, and a state missing from counts shows 0.
        listOf("ordering", "open", "free", "off").forEach { st ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .size(12.dp)
                        .background(swatch(st), RoundedCornerShape(3.dp))
                        .border(1.dp, Palette.line, RoundedCornerShape(3.dp))
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    "${stateWord(st)} ${floor.counts[st] ?: 0}",
                    color = Palette.muted,
                    style = PosType.smallM
                )
            }
        }
    }
}

@Composable
private fun FloorPlan(h: FloorHall, onTable: (FloorTable) -> Unit) {
    // Margin around the grid, in cells.
    val pad = 0.6f
    val cols = h.cols + pad * 2
    val rows = h.rows + pad * 2
    val freeEdge = Palette.muted.copy(alpha = 0.5f)
    val ink = Palette.ink
    // The plan mirrors the physical room, so it is never flipped for RTL.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        BoxWithConstraints(
            Modifier
                .fillMaxWidth()
                .aspectRatio(cols / rows)
                .background(Palette.surface, RoundedCornerShape(18.dp))
        ) {
            // The cell size comes from the width alone. The box's aspect ratio matches the padded
            // grid, so cells come out square and fill the height exactly.
            val cell = maxWidth / cols
            h.tables.forEach { t ->
                val live = t.open || t.hub != "off"
                val s = stateWord(t.hub)
                Box(
                    Modifier
                        .offset(cell * (t.wx + pad), cell * (t.wy + pad))
                        .size(cell * t.ww, cell * t.wh)
                        .then(if (live) Modifier.clickable(role = Role.Button) { onTable(t) } else Modifier)
                        .semantics(mergeDescendants = true) {
                            // The tile's children are merged so screen readers announce one
                            // phrase: the label followed by the state word.
                            contentDescription = "${t.label}, $s"
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        Modifier
                            .fillMaxSize()
                            .padding(1.dp)
                            .background(swatch(t.hub), RoundedCornerShape(5.dp))
                            .border(1.dp, if (live) Palette.line else freeEdge, RoundedCornerShape(5.dp))
                            .padding(horizontal = 3.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = t.label,
                            color = ink,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = PosType.smallM
                        )
                        // Open tables get an extra "seated" line under the label. It may be cut
                        // off with an ellipsis on small tiles.
                        if (t.open) {
                            Text(
                                text = "● " + stringResource(R.string.dinein_seated),
                                color = Palette.accent,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = PosType.smallM
                            )
                        }
                    }
                }
            }
        }
    }
}
