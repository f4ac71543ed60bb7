package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tornenex.pos.R
import com.tornenex.pos.data.KitchenRouting
import com.tornenex.pos.data.KitchenStation
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.ConfirmCard
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.softCardShadow
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.kitchen.KitchenAgeTone
import com.tornenex.pos.ui.kitchen.KitchenPassLine
import com.tornenex.pos.ui.kitchen.KitchenPassRules
import com.tornenex.pos.ui.kitchen.KitchenPassTicket
import com.tornenex.pos.ui.kitchen.KitchenPrintFault
import com.tornenex.pos.ui.kitchen.KitchenViewModel
import com.tornenex.pos.ui.manage.CarLine
import com.tornenex.pos.ui.manage.TableLine
import com.tornenex.pos.util.LocalLocaleState

/**
 * The kitchen pass — the live feed of orders waiting on a kitchen or bar.
 *
 * Every ticket the kitchen has not yet finished is one card on a responsive
 * grid. A card shows the order number, how long the order has been in the
 * kitchen, its station, every line in the till's own language, the
 * customer's note, and one button that moves it on.
 */
@Composable
fun KitchenTab(place: TillPlace, modifier: Modifier = Modifier) {
    val app = LocalContext.current.applicationContext as Application
    val vm: KitchenViewModel = viewModel(factory = KitchenViewModel.factory(app))
    val state by vm.state.collectAsStateWithLifecycle()
    val drift by vm.drift.collectAsStateWithLifecycle()

    // Start the feed for this place; stop it once the pass leaves the screen.
    LaunchedEffect(place.placeId) { vm.start(place.placeId) }
    // Keyed on placeId like the LaunchedEffect above, so a change of place stops the old feed
    // before the new one starts, and leaving the screen stops it for good.
    DisposableEffect(place.placeId) { onDispose { vm.stop() } }

    // Haptic feedback when a bump comes back.
    SuccessHaptic(state.bumped)

    Column(modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
        PosTopBar(
            title = stringResource(R.string.shell_tab_kitchen),
            actions = {
                PosIconButton(
                    AlokeIcon.Refresh,
                    stringResource(R.string.refresh),
                    vm::refresh,
                    Modifier.testTag("kitchen.refresh"),
                )
            },
        )

        state.error?.let {
            ErrorBanner(
                it,
                Modifier.padding(24.dp),
                retryLabel = stringResource(R.string.refresh),
                onRetry = vm::refresh,
            )
        }

        // A bad printer is news, not a stop sign: the pass keeps running.
        state.printFault?.let { fault ->
            ErrorBanner(
                printFaultText(fault),
                Modifier
                    .padding(horizontal = 24.dp)
                    .testTag("kitchen.printError"),
            )
        }

        // Serving every caught-up ticket in one step asks once before it
        // goes through.
        val confirmAll = rememberSaveable { mutableStateOf(false) }
        // The row stays up after a serve-all empties the clearable list, so the served count still
        // has somewhere to show; the button itself appears only while there is something to clear.
        if (state.clearable.isNotEmpty() || state.servedAll != null) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The count from the last serve-all.
                state.servedAll?.let { served ->
                    Text(
                        stringResource(R.string.ksa_served, served),
                        Modifier.testTag("kitchen.servedNote"),
                        style = PosType.caption,
                        color = Palette.muted,
                    )
                }
                Spacer(Modifier.weight(1f))
                if (state.clearable.isNotEmpty()) {
                    SecondaryButton(
                        stringResource(R.string.ksa_button),
                        onClick = { confirmAll.value = true },
                        busy = state.servingAll,
                        icon = AlokeIcon.Success,
                        modifier = Modifier.testTag("kitchen.serveAll"),
                    )
                }
            }
        }
        // Held in rememberSaveable, so an open confirmation survives rotation and process
        // recreation rather than silently vanishing.
        if (confirmAll.value) {
            ConfirmCard(
                stringResource(R.string.ksa_title),
                stringResource(R.string.ksa_button),
                {
                    // The card closes before the serve starts, so a second tap cannot fire
                    // serveAll twice; the button's busy state then covers the wait.
                    confirmAll.value = false
                    vm.serveAll()
                },
                { confirmAll.value = false },
                stringResource(R.string.ksa_body, state.clearable.size),
                false,
                AlokeIcon.Success,
                modifier = Modifier.testTag("kitchen.serveAll.confirm"),
            )
        }

        when {
            // The spinner shows only on a first load with nothing yet to show; a refresh over
            // existing tickets keeps the grid on screen.
            state.loading && state.tickets.isEmpty() -> LoadingView()
            // Reached either when loading has finished with no tickets or when a load failed; in
            // the failure case the error banner above sits over this empty view.
            state.tickets.isEmpty() -> EmptyStateView(
                AlokeIcon.Kitchen,
                stringResource(R.string.kp_empty_title),
                body = stringResource(R.string.kp_empty_body),
                modifier = Modifier
                    .weight(1f)
                    .testTag("kitchen.empty"),
            )
            else -> LazyVerticalGrid(
                columns = GridCells.Adaptive(260.dp),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keying by ticket id lets a card keep its place and state while tickets ahead of it
                // are bumped off the grid, instead of the next ticket taking over its slot; an order
                // sent twice, or to two stations, has several tickets, so its id is no key.
                items(
                    state.tickets,
                    key = { it.id },
                ) { ticket ->
                    TicketCard(
                        ticket = ticket,
                        stations = state.stations,
                        drift = drift,
                        busy = ticket.id in state.busy,
                        onBump = { vm.bump(ticket) },
                        onPrint = { vm.print(ticket) },
                    )
                }
            }
        }
    }
}

/** What the kitchen's printer said, in words a cashier can act on. */
@Composable
private fun printFaultText(fault: KitchenPrintFault): String = when (fault) {
    // The two printer faults have fixed wording on this till; a server fault shows the server's
    // own message as given.
    KitchenPrintFault.NoPrinter -> stringResource(R.string.printer_none)
    KitchenPrintFault.PrinterFailed -> stringResource(R.string.printer_failed)
    is KitchenPrintFault.Server -> fault.message
}

/**
 * Force left-to-right layout around [content], for numbers and codes that
 * should not follow the reader's direction.
 */
@Composable
private fun Ltr(content: @Composable () -> Unit) {
    // Only layout direction changes; the text itself and its locale stay as they are.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr, content)
}

/** One ticket on the pass. */
@Composable
private fun TicketCard(
    ticket: KitchenPassTicket,
    stations: List<KitchenStation>,
    drift: Int,
    busy: Boolean,
    onBump: () -> Unit,
    onPrint: () -> Unit,
) {
    // The drift from the view model is passed in so the age can be reckoned against the server's
    // clock rather than this till's, keeping all tills showing the same age.
    val ageMs = KitchenPassRules.age(ticket, drift)
    val tone = KitchenPassRules.tone(ageMs)
    val ageTint = when (tone) {
        KitchenAgeTone.OVERDUE -> Palette.danger
        KitchenAgeTone.LATE -> Palette.gold
        KitchenAgeTone.CALM -> Palette.muted
    }
    val cardShape = RoundedCornerShape(18.dp)
    Column(
        Modifier.fillMaxWidth().softCardShadow(cardShape)
            .clip(cardShape)
            .background(Palette.surface)
            // A late order wears a ring in its age colour as well.
            .then(
                if (KitchenPassRules.isLate(ageMs)) {
                    // The ring uses the same colour as the age text, so OVERDUE shows red and LATE
                    // gold; a calm order gets no ring at all.
                    Modifier.border(2.dp, ageTint.copy(alpha = 0.9f), cardShape)
                } else {
                    Modifier
                },
            )
            .padding(12.dp)
            .testTag("kitchen.card.${ticket.ticketNo}"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Head: the order number and the time it has been waiting. Both are
        // numerals, so both sit in LTR.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Ltr {
                Text(
                    ticket.ticketNo.toString(),
                    style = PosType.display.tabular(),
                    color = Palette.ink,
                )
            }
            Spacer(Modifier.weight(1f))
            Ltr {
                Text(
                    KitchenPassRules.ageText(ageMs),
                    Modifier.testTag("kitchen.age.${ticket.ticketNo}"),
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 20.sp,
                    ).tabular(),
                    color = ageTint,
                )
            }
        }

        // Where it is, and how far along. Chips wrap, so a long station name
        // stacks instead of being cut off.
        if (
            ticket.station.isNotBlank() ||
            ticket.course?.takeIf { it.isNotBlank() } != null ||
            ticket.stage != "new" ||
            ticket.isPrearrival
        ) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                if (ticket.station.isNotBlank()) {
                    Chip(
                        KitchenRouting.name(
                            ticket.station,
                            stations,
                            LocalLocaleState.current.isArabic,
                        ),
                        Modifier.testTag("kitchen.station.${ticket.ticketNo}"),
                        icon = AlokeIcon.Kitchen,
                    )
                }
                ticket.course?.takeIf { it.isNotBlank() }?.let { Chip(it) }
                // A ticket still at "new" gets no stage chip, since every ticket starts there and
                // the chip would add nothing.
                if (ticket.stage != "new") {
                    Chip(statusWord(ticket.stage), selected = true)
                }
                if (ticket.isPrearrival) {
                    Chip(
                        stringResource(R.string.kp_prearrival),
                        Modifier.testTag("kitchen.prearrival.${ticket.ticketNo}"),
                        icon = AlokeIcon.Preorders,
                    )
                }
            }
        }

        // Where to bring it: the car, or the table it came off.
        ticket.carOrNull?.let { car ->
            CarLine(car, Modifier.testTag("kitchen.car.${ticket.ticketNo}"))
        }
        ticket.tableOrNull?.let { table ->
            TableLine(
                table,
                Modifier.testTag("kitchen.table.${ticket.ticketNo}"),
                16,
            )
        }

        HorizontalDivider(color = Palette.line)

        // The order's lines, in the language this till is running in.
        val lang = LocalLocaleState.current.lang
        // Keyed on both the lines and the language, so switching the till's language re-renders
        // the card in the new language without waiting for the next feed update.
        val lines = remember(ticket.lines, lang) { ticket.linesIn(lang) }
        lines.forEachIndexed { index, line ->
            if (index > 0) HorizontalDivider(color = Palette.line)
            LineRow(line)
        }

        // The customer's note for the kitchen.
        if (ticket.customerNote.isNotBlank()) {
            CustomerNoteBox(
                ticket.customerNote,
                Modifier.testTag("kitchen.customer_note.${ticket.ticketNo}"),
            )
        }

        HorizontalDivider(color = Palette.line)

        // The bump to the next stage, when there is one, and a reprint.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Where next returns null there is no stage to move to, so no bump button is drawn and
            // the reprint button alone fills the row.
            KitchenPassRules.next(ticket.status)?.let { next ->
                PrimaryButton(
                    text = bumpWord(next),
                    onClick = onBump,
                    busy = busy,
                    enabled = !busy,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("kitchen.bump.${ticket.ticketNo}"),
                )
            }
            // Both buttons carry weight 1, so they split the row evenly when both show.
            PrintButton(
                onClick = onPrint,
                modifier = Modifier
                    .weight(1f)
                    .testTag("kitchen.print.${ticket.ticketNo}"),
            )
        }
    }
}

/**
 * One line of a ticket: the count, the item, and anything the kitchen must
 * read before it is made — a variation, its picks, the line's own note, a
 * hall seat.
 */
@Composable
private fun LineRow(line: KitchenPassLine) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The count is a numeral, so it sits in LTR.
        Ltr {
            // The fixed minimum width with end alignment lines up counts of one and two digits in
            // a column down the card.
            Box(
                Modifier
                    .widthIn(min = 34.dp)
                    .alignByBaseline(),
                contentAlignment = Alignment.CenterEnd,
            ) {
                Text(
                    line.qty,
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 26.sp,
                    ).tabular(),
                    color = Palette.accent,
                    textAlign = TextAlign.End,
                )
            }
        }
        Column(
            Modifier
                .weight(1f)
                .alignByBaseline(),
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            Text(line.name, style = PosType.cardTitle, color = Palette.ink)
            if (line.option.isNotBlank()) {
                Text(
                    line.option,
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 20.sp,
                    ),
                    color = Palette.ink,
                )
            }
            line.modifiers.forEach { pick ->
                Text(
                    "+ $pick",
                    style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold),
                    color = Palette.accent,
                )
            }
            // The line's own note is drawn in the danger colour so the kitchen reads it before
            // making the item.
            if (line.note.isNotBlank()) {
                Text(
                    stringResource(R.string.kp_note, line.note),
                    style = PosType.smallM,
                    color = Palette.danger,
                )
            }
            if (line.seat.isNotBlank()) {
                Text(
                    stringResource(R.string.kp_seat, line.seat),
                    style = PosType.caption,
                    color = Palette.muted,
                )
            }
        }
    }
}

/** The reprint button. */
@Composable
private fun PrintButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier
            .heightIn(min = 48.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .clip(RoundedCornerShape(50))
            .background(Palette.accentWeak),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph carries the only content description, so screen readers announce the button by
        // that label.
        Glyph(
            AlokeIcon.Printer,
            size = 18.dp,
            tint = Palette.accent,
            contentDescription = stringResource(R.string.kp_print),
        )
    }
}

/** The chip word for a ticket's stage. */
@Composable
private fun statusWord(stage: String): String = stringResource(
    when (stage) {
        "preparing" -> R.string.kp_status_preparing
        "ready" -> R.string.kp_status_ready
        "served" -> R.string.kp_status_served
        else -> R.string.kp_status_queued
    },
)

/** What the next bump will call the move — the button names what happens next. */
@Composable
private fun bumpWord(next: String): String = stringResource(
    when (next) {
        "preparing" -> R.string.kp_bump_preparing
        "ready" -> R.string.kp_bump_ready
        else -> R.string.kp_bump_served
    },
)

/** The customer's note, in a gold box with its heading. */
@Composable
fun CustomerNoteBox(note: String, modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(10.dp)
    Column(
        modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Palette.gold.copy(alpha = 0.18f))
            .border(1.dp, Palette.gold.copy(alpha = 0.55f), shape)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            stringResource(R.string.kp_customer_note),
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
            ),
            color = Palette.ink,
        )
        Text(
            note,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 22.sp,
            ),
            color = Palette.ink,
        )
    }
}
