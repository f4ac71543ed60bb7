/*
 * Renders the register's waiter-mode controls: the mode chip and settings tabs for picking cashier
 * or waiter, the pay and send row, the send banners, the typed-table and kitchen-note sheets, the
 * per-line note and kitchen marks, and the waiter badge. Mode is a plain string, and only "waiter"
 * is tested for. Several composables read the shared TillModes.mode flow, and the rest take it
 * from their callers. Screen data comes in through RegisterUiState. Every user action is passed on
 * to RegisterViewModel, and WaiterRules decides visibility and enablement.
 */
package com.tornenex.pos.ui.register

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.TillModes
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.icons.AlokeIcon
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.util.MenuFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.CompositionLocalProvider
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.shift.SheetBar
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.semantics.Role
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.icons.Glyph
import androidx.compose.material3.TextButton
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.util.displayName
import androidx.compose.foundation.layout.width
import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.ui.components.Text as RiyalText
import com.tornenex.pos.ui.icons.IconVariant
import androidx.compose.ui.graphics.Color

/**
 * Only the exact string "waiter" gets the waiter label, so any other value, including an unknown
 * or misspelled mode, is shown with the cashier word.
 */
@Composable
private fun modeWord(mode: String) = stringResource(if (mode == "waiter") R.string.wm_waiter else R.string.wm_cashier)

/** Current mode + menu. Hidden when the place has no place, or when switching isn't allowed and the till isn't in waiter mode. */
@Composable
fun ModeChip(vm: RegisterViewModel, state: RegisterUiState) {
    // Collected with lifecycle awareness, so the chip recomposes whenever the till's mode changes,
    // even if the caller's state has not.
    val mode by TillModes.mode.collectAsStateWithLifecycle()
    // With no place, the composable returns before drawing anything or creating the menu state.
    val place = state.place ?: return
    val allowed = WaiterRules.canSwitch(place)
    // Together with the check above, there are three outcomes: switching allowed draws a tappable
    // chip, not allowed but in waiter mode draws a read-only chip, and not allowed in cashier mode
    // draws nothing.
    if (!allowed && mode != "waiter") return
    // Kept with remember, not rememberSaveable, so an open menu closes again if the activity is
    // recreated.
    var open by remember { mutableStateOf(false) }
    // Used as the chip's content description, so screen readers hear this full "mode now" sentence
    // rather than only the bare mode word.
    val now = stringResource(R.string.wm_mode_now, modeWord(mode))
    Box {
        // When switching is not allowed, onClick is null, so the chip gets no tap handler and the
        // menu at 87 can never open.
        Chip(modeWord(mode), icon = AlokeIcon.Staff, selected = mode == "waiter", onClick = if (allowed) {
            { open = true }
        } else null, modifier = Modifier.heightIn(min = 44.dp).semantics { contentDescription = now }.testTag("ticket.mode"))
        // Each item calls vm.setMode and then closes the menu, even when the current mode is
        // picked again. Only the item equal to the collected mode gets the check glyph.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }, content = {
            listOf("cashier", "waiter").forEach { m ->
                DropdownMenuItem(
                    { Text(modeWord(m)) },
                    { vm.setMode(m); open = false },
                    Modifier.testTag("ticket.mode.$m"),
                    leadingIcon = if (m == mode) ({ Glyph(AlokeIcon.Success, size = 16.dp) }) else null,
                )
            }
        })
    }
}

/**
 * Lays out an optional Pay button and a send button that always appears. Whether a table is held
 * decides both buttons' labels and enablement.
 */
@Composable
fun WaiterActions(vm: RegisterViewModel, state: RegisterUiState, onPay: () -> Unit, modifier: Modifier = Modifier) {
    val mode by TillModes.mode.collectAsStateWithLifecycle()
    // "Seated" here means only that WaiterRules.holdLabel gives a non-null label for the current
    // state.
    val seated = WaiterRules.holdLabel(state) != null
    // Worked out on every recomposition, but it only affects the send button while seated.
    val canSend = WaiterRules.maySend(state.cart, true)
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Pay needs both a held table and mayPay for this place and mode. It is also disabled
        // while a round is sending, so a payment cannot start halfway through a send.
        if (seated && WaiterRules.mayPay(state.place, mode)) {
            SecondaryButton(stringResource(R.string.register_pay, MenuFormat.money(state.payable)), onPay,
                Modifier.weight(1f).testTag("ticket.pay"), enabled = state.canPay && !state.sending)
        }
        // The same vm::sendRound handler is wired whether the label reads send or pick table. The
        // 1.4 weight makes it about 58% of the row (1.4 of 2.4) when Pay is present.
        PrimaryButton(
            stringResource(if (seated) R.string.wm_send else R.string.wm_pick_table), vm::sendRound,
            Modifier.weight(1.4f).testTag("ticket.send"),
            enabled = !seated || (canSend && !state.sending),
            loading = state.sending, leadingIcon = if (seated) AlokeIcon.Kitchen else AlokeIcon.Table,
        )
    }
}

@Composable
fun WaiterBanners(state: RegisterUiState) {
    // The failure banner does not depend on the sent note, so both banners can show together.
    if (state.sendFailed) RefusalBanner(stringResource(R.string.wm_send_failed),
        stringResource(R.string.wm_send_failed_hint), Modifier.padding(horizontal = 12.dp).padding(bottom = 8.dp))
    val note = state.sentNote
    // The sent confirmation appears only while the cart is empty, so it disappears as soon as a
    // new item is added.
    if (note != null && state.cart.isEmpty()) {
        // If the note parses as a table number, it is shown through the table-n template;
        // otherwise the raw note text is placed in the sent message.
        val n = WaiterRules.number(note)
        val place = if (n != null) stringResource(R.string.dinein_table_n, n) else note
        NoticeBanner(stringResource(R.string.wm_sent, place), Modifier
            .padding(horizontal = 12.dp).padding(bottom = 8.dp).testTag("ticket.sentNote"))
    }
}

@Composable
internal fun TypedTableSheet(vm: RegisterViewModel) {
    // The typed number — local. Resets when the sheet closes (this
    // composable leaves composition).
    var number by rememberSaveable { mutableStateOf("") }
    // Swiping the sheet away and the bar's close action both call closeTypedTable, so there is a
    // single close path in the view model.
    LocalizedSheet(onDismiss = { vm.closeTypedTable() }, skipPartiallyExpanded = true) {
        Column(
            Modifier.fillMaxWidth().padding(bottom = 16.dp).testTag("register.typedTable"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SheetBar(
                title = stringResource(R.string.wm_type_table),
                dismissLabel = stringResource(R.string.close),
                onDismiss = { vm.closeTypedTable() },
            )
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The number, big; a dash while nothing is typed.
                val valueLabel = stringResource(R.string.wm_table_number)
                // The spoken description joins the label and the raw text. When nothing is typed
                // it reads the label with nothing after it, because the dash is only drawn, not
                // announced.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 64.dp) // the 64dp value-display floor
                        .clip(RoundedCornerShape(14.dp))
                        .background(Palette.surface2)
                        .semantics { contentDescription = "$valueLabel: $number" }
                        .testTag("typedTable.value"),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        if (number.isEmpty()) "—" else number,
                        style = PosType.titleM.copy(fontSize = 40.sp, fontWeight = FontWeight.Bold),
                        color = if (number.isEmpty()) Palette.muted else Palette.ink,
                    )
                }
                // Ltr island: the typed digits stay left-to-right inside the
                // localized sheet.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // Any edit is accepted as-is. The number keyboard is only a hint, so pasted or
                    // non-digit text still reaches number and is judged only by typedLabel below.
                    OutlinedTextField(
                        value = number,
                        onValueChange = { next -> number = next },
                        modifier = Modifier.fillMaxWidth().testTag("typedTable.field"),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done,
                        ),
                    )
                }
                val openLabel = stringResource(R.string.wm_open_table)
                // typedLabel runs once for enablement and again on click, so the click uses the
                // current text. The view model receives the derived label, never the raw field
                // text.
                PrimaryButton(
                    text = openLabel,
                    enabled = WaiterRules.typedLabel(number) != null,
                    onClick = { WaiterRules.typedLabel(number)?.let(vm::openTypedTable) },
                    modifier = Modifier.fillMaxWidth().testTag("typedTable.open"),
                )
            }
        }
    }
}

// Draws one key of the waiter's number pad (a digit, or the backspace key) and handles
// its tap. An empty key only reserves its space.
@Composable
private fun PadKey(
    k: String,
    modifier: Modifier,
    onTap: () -> Unit,
) {
    // The early return comes before rememberHaptics and the string lookup, so blank keys create
    // neither. The 56dp floor matches real keys so pad rows line up.
    if (k.isEmpty()) { Spacer(modifier.heightIn(min = 56.dp)); return }
    val haptics = rememberHaptics()
    // Looked up for every real key but used only when the key is the backspace symbol.
    val delete = stringResource(R.string.wm_delete_digit)
    Box(
        modifier = modifier
            .heightIn(min = 56.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Palette.surface2)
            .clickable(role = Role.Button) { haptics.tap(); onTap() }
            .then(if (k == "⌫") Modifier.semantics { contentDescription = delete } else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        if (k == "⌫") Glyph(AlokeIcon.Back, size = 20.dp, tint = Palette.ink)
        else Text(k, color = Palette.ink, style = PosType.titleM.copy(fontSize = 24.sp))
    }
}

@Composable
fun KitchenNoteSheet(vm: RegisterViewModel, state: RegisterUiState, lang: String) {
    // The sheet needs both a target key and a cart line with that key. If that line leaves the
    // cart, the sheet vanishes without closeNote being called.
    val key = state.noteFor ?: return
    val line = state.cart.find { it.key == key } ?: return
    // Draft note survives recreation; reset whenever a different cart line is edited.
    var text by rememberSaveable(key) { mutableStateOf(line.note ?: "") }
    // Dismissing calls closeNote without saving, so an unsaved draft is discarded.
    LocalizedSheet(onDismiss = vm::closeNote, skipPartiallyExpanded = true) {
        Column(Modifier.fillMaxWidth().padding(bottom = 16.dp).testTag("register.note")) {
            SheetBar(
                title = stringResource(R.string.wm_note_title),
                dismissLabel = stringResource(R.string.cancel),
                onDismiss = { vm.closeNote() },
            ) {
                // The draft goes to saveNote untrimmed, blank text included. Saving is tied to the
                // line's key, not its position in the cart.
                TextButton(onClick = { vm.saveNote(key, text) }) {
                    Text(stringResource(R.string.save))
                }
            }
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The product name is shown in the lang passed in, not necessarily the device
                // locale.
                Text(line.product.displayName(lang), color = Palette.ink, style = PosType.cardTitle)
                LoyaltyTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth().testTag("note.field"),
                    placeholder = { Text(stringResource(R.string.wm_note_placeholder)) },
                )
                Text(stringResource(R.string.wm_note_how), color = Palette.muted, style = PosType.smallM)
            }
        }
    }
}

// Waiter-mode marks shown beside a single cart line:
// the note indicator, the kitchen-sent status, and the add-note action.
@Composable
fun LineWaiterMarks(line: CartLine, waiter: Boolean, onNote: () -> Unit) {
    line.note?.takeIf(String::isNotBlank)?.let { note ->
        Row(
            Modifier.testTag("ticket.line.note"),
            verticalAlignment = Alignment.Top,
        ) {
            Glyph(AlokeIcon.Edit, variant = IconVariant.BADGE, size = 11.dp, weight = FontWeight.Bold, color = Palette.gold)
            Spacer(Modifier.width(4.dp))
            // The note is capped at three lines, so a long note cannot stretch the ticket row
            // without limit.
            RiyalText(
                note,
                style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold),
                color = Palette.ink,
                maxLines = 3,
            )
        }
    }
    // The kitchen status takes priority over the add action, so a sent line can show its note and
    // "in kitchen" but never the add-note row.
    if (line.kitchenSent) {
        Row(
            Modifier.testTag("ticket.line.sent"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Glyph(AlokeIcon.Kitchen, variant = IconVariant.BADGE, size = 11.dp, weight = FontWeight.Bold, color = Palette.muted)
            Spacer(Modifier.width(4.dp))
            RiyalText(
                stringResource(R.string.wm_in_kitchen),
                style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold),
                color = Palette.muted,
            )
        }
    } else if (waiter && line.note.isNullOrBlank()) {
        val label = stringResource(R.string.wm_note_title)
        val haptics = rememberHaptics()
        Row(
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClickLabel = label, role = Role.Button) {
                    haptics.tap()
                    onNote()
                }
                .padding(vertical = 6.dp)
                .padding(end = 10.dp)
                .testTag("ticket.line.addNote"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label is set both as the click label and as the glyph's description, so
            // assistive tools announce the action's purpose on this row.
            Glyph(AlokeIcon.Add, contentDescription = label, variant = IconVariant.BADGE, size = 11.dp, weight = FontWeight.Bold, color = Palette.accent)
            Spacer(Modifier.width(4.dp))
            RiyalText(
                stringResource(R.string.wm_note),
                style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold),
                color = Palette.accent,
            )
        }
    }
}

// Draws the cashier and waiter mode switch as a row of selectable tabs.
@Composable
fun ModeSegments(selected: String, enabled: Boolean, onPick: (String) -> Unit) {
    // The caller supplies the selection. If selected is neither mode string, neither tab is
    // highlighted.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Palette.surface2)
            .padding(2.dp),
    ) {
        for (m in listOf("cashier", "waiter")) {
            val on = m == selected
            Box(
                Modifier.weight(1f)
                    .heightIn(min = 40.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (on) Palette.surface else Color.Transparent)
                    .clickable(enabled = enabled, role = Role.Tab) { onPick(m) }
                    .testTag("settings.mode.$m"),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    modeWord(m),
                    style = PosType.labelM,
                    color = if (on) Palette.ink else Palette.muted,
                    maxLines = 1,
                )
            }
        }
    }
}

// Pill shown only while this till runs in waiter mode.
@Composable
fun TillModeBadge(modifier: Modifier = Modifier) {
    val mode by TillModes.mode.collectAsStateWithLifecycle()
    // Reads the shared mode flow itself, so the badge appears or disappears on mode changes
    // whatever its parent passes.
    if (mode != "waiter") return
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(Palette.accentWeak)
            .heightIn(min = 36.dp)
            .padding(horizontal = 14.dp)
            .testTag("picker.mode"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Glyph(AlokeIcon.Staff, variant = IconVariant.SOLID, size = 13.dp, tint = Palette.accent)
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(R.string.wm_this_till_waiter),
            style = PosType.labelM,
            color = Palette.accent,
        )
    }
}
