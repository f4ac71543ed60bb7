/*
 * Renders the print station window as Compose UI: a pairing-code card until paired, then cards for
 * status, printer settings, autostart and unpairing. StationContent reads the persisted language
 * and the system dark setting, then provides a matching Configuration, locale state and layout
 * direction to everything below it. Live state comes from StationEngine.ui, collected as state;
 * the cards read that snapshot and send user actions back through StationEngine.save, test and
 * unpairHere. stationLine folds the relay flags and standby reason into one of four lines, checked
 * in a fixed order so an earlier condition wins. PrintersCard keeps its own editable copies of the
 * relay settings so that incoming updates do not overwrite typing.
 */
package sa.zentatro.aloke.pos.desktop.station

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.desktop.PrinterChoice
import com.tornenex.pos.ui.theme.LoyaltyTheme
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The Print Station window's content. The station is always one of four lines:
 *
 *  * UNAVAILABLE — the relay is not available on this computer.
 *  * OFF         — the relay is turned off.
 *  * STANDBY     — the relay is on but standing by (there is a standby reason).
 *  * READY       — on and listening.
 */
fun stationLine(ui: StationUi): StationLine = when {
    // The order matters: an unavailable relay shows UNAVAILABLE even if it is enabled, and a
    // disabled relay shows OFF even when a standby reason is set.
    !ui.relay.available -> StationLine.UNAVAILABLE
    !ui.relay.enabled -> StationLine.OFF
    // A null, empty or whitespace-only standby reason counts as no reason. For example,
    // standbyReason = " " on an available, enabled relay gives READY.
    !ui.standbyReason.isNullOrBlank() -> StationLine.STANDBY
    else -> StationLine.READY
}

/**
 * Top-level window content. It recomposes when the language toggle writes langState and on every
 * new StationUi emitted by StationEngine.ui.
 */
@Composable
fun StationContent() {
    val store = StationEngine.store
    // The persisted language is the live one; anything but "en" lays out in Arabic.
    val langState = remember { mutableStateOf(store.lang) }
    val lang = langState.value
    // Any stored value other than exactly "en" is treated as Arabic, including an empty or
    // unexpected one.
    val isAr = lang != "en"

    // Keyed on lang, so a fresh LocaleState is built and switched only when the language changes,
    // not on every recomposition.
    val locale = remember(lang) { LocaleState().apply { switchTo(lang) } }

    // The system's day/night setting drives the theme.
    val dark = isSystemInDarkTheme()

    // Rebuilt only when language or dark mode changes, so code reading LocalConfiguration sees the
    // same language and night mode as this window.
    val configuration = remember(lang, dark) {
        Configuration().apply {
            setLocale(Locale(lang))
            // The UI mode combines the normal type with exactly one night flag, chosen from the
            // system dark setting.
            uiMode = if (dark) Configuration.UI_MODE_TYPE_NORMAL or Configuration.UI_MODE_NIGHT_YES
                     else Configuration.UI_MODE_TYPE_NORMAL or Configuration.UI_MODE_NIGHT_NO
        }
    }

    // These providers wrap the theme and every card, so all children inherit the RTL direction
    // while Arabic is active.
    CompositionLocalProvider(
        LocalConfiguration provides configuration,
        LocalLocaleState provides locale,
        LocalLayoutDirection provides if (isAr) LayoutDirection.Rtl else LayoutDirection.Ltr,
    ) {
        LoyaltyTheme(darkTheme = dark) {
            // Collected inside the providers; each emission recomposes the cards with the new
            // snapshot.
            val ui by StationEngine.ui.collectAsState()

            Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(32.dp)
                        .widthIn(max = 720.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The weighted title takes the remaining width, which pushes the language
                        // button to the end edge; under RTL that edge is the left.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                StationText.TITLE.of(isAr),
                                modifier = Modifier.weight(1f),
                                fontSize = 30.sp,
                                fontWeight = FontWeight.Bold,
                                color = MaterialTheme.colorScheme.primary,
                            )
                            // The language flips in place and is persisted.
                            OutlinedButton(
                                onClick = {
                                    val picked = if (langState.value == "en") "ar" else "en"
                                    store.lang = picked
                                    langState.value = picked
                                },
                                modifier = Modifier.testTag("station.langToggle"),
                            ) { Text(StationText.LANGUAGE.of(isAr)) }
                        }
                        Text(
                            StationText.SUB.of(isAr),
                            fontSize = 15.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }

                    // Only the PAIRED phase shows settings; every other phase shows the pairing
                    // code.
                    if (ui.phase == StationPhase.PAIRED) PairedCards(ui, isAr) else CodeCard(ui, isAr)
                }
            }
        }
    }
}

/** A rounded-card surface. */
@Composable
private fun Card(content: @Composable () -> Unit) {
    // Shared card container: full width, a 20dp rounded surface background, and 12dp spacing
    // between the children passed in.
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) { content() }
}

/**
 * The pairing card. The code is laid out LTR inside an RTL tree, because it is not text and must
 * not be shaped like any.
 */
@Composable
private fun CodeCard(ui: StationUi, isAr: Boolean) {
    Card {
        Text(
            StationText.CODE_TITLE.of(isAr),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Overrides the inherited RTL direction for the code text only, so its characters keep
        // left-to-right order.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Text(
                ui.code,
                modifier = Modifier.testTag("station.code"),
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        Text(
            StationText.CODE_HOW.of(isAr),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 15.sp,
            lineHeight = 23.sp,
        )
        // No action is offered here; the window switches to the paired cards only when ui.phase
        // becomes PAIRED.
        Text(
            StationText.CODE_WAIT.of(isAr),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
        )
    }
}

/**
 * Paired layout: a status card, then the printer card unless the relay is unavailable, then
 * autostart where supported, and always the unpair row.
 */
@Composable
private fun PairedCards(ui: StationUi, isAr: Boolean) {
    val line = stationLine(ui)

    Card {
        // This is an exhaustive mapping used as an expression, so a new StationLine value will not
        // compile until it gets a label here.
        val status = when (line) {
            StationLine.UNAVAILABLE -> StationText.UNAVAILABLE
            StationLine.OFF -> StationText.OFF
            StationLine.STANDBY -> StationText.STANDBY
            StationLine.READY -> StationText.READY
        }
        // Only READY uses the primary colour; the other three lines share the plain surface text
        // colour.
        Text(
            status.of(isAr),
            modifier = Modifier.testTag("station.state"),
            color = if (line == StationLine.READY) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
        )

        // While standing by, name who is printing instead.
        if (line == StationLine.STANDBY && ui.printingBy.isNotBlank()) {
            // PRINTING_BY is used as a format string, with printingBy as its single argument.
            Text(
                String.format(StationText.PRINTING_BY.of(isAr), ui.printingBy),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 15.sp,
            )
        }

        // Nothing about printing is shown until at least one print has happened.
        if (ui.printedCount > 0) {
            // The clock is LTR — isolate it inside the sentence.
            val at = ui.lastPrintedAt?.let {
                "\u2066" + DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it)) + "\u2069"
            }.orEmpty()
            // The time uses the default locale's short time style, wrapped in Unicode
            // left-to-right isolate marks so an RTL sentence cannot reorder it. When lastPrintedAt
            // is null the time text is "", so printedCount 3 formats PRINTED with 3 and an empty
            // string.
            Text(
                String.format(StationText.PRINTED.of(isAr), ui.printedCount, at),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
            )
        }
        // Null, empty and whitespace-only errors all show nothing.
        ui.lastError?.takeIf { it.isNotBlank() }?.let { err ->
            Text(err, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
        }
    }

    // Printer settings are hidden only for UNAVAILABLE. OFF and STANDBY still show them, so the
    // relay can be switched on and reconfigured.
    if (line != StationLine.UNAVAILABLE) {
        PrintersCard(ui, isAr)
    }

    // ── Autostart — only where the platform supports it.
    if (Autostart.supported) AutostartRow(isAr)

    // ── Unpair ─────────────────────────────────────────────────────────────────────────────────
    UnpairRow(isAr)
}

/** Start this station at login. */
@Composable
private fun AutostartRow(isAr: Boolean) {
    // Read only on first composition; a change made outside this window is not picked up while
    // this row stays composed.
    val onState = remember { mutableStateOf(Autostart.isOn()) }
    Card {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                StationText.AUTOSTART.of(isAr),
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
            )
            // The switch moves only when Autostart.set returns true; on false the shown state
            // stays as it was.
            Switch(
                checked = onState.value,
                onCheckedChange = { if (Autostart.set(it)) onState.value = it },
                modifier = Modifier.testTag("station.autostart"),
            )
        }
    }
}

/**
 * Editable printer settings are seeded from ui.relay, saved through StationEngine.save and checked
 * through StationEngine.test. A single busy flag disables both buttons while either call runs.
 */
@Composable
private fun PrintersCard(ui: StationUi, isAr: Boolean) {
    val scope = rememberCoroutineScope()
    // Each field is remembered once, so later snapshots do not reset it; only the LaunchedEffect
    // below merges relay updates in. Widths default to 80 when that printer is absent.
    val enabledState = remember { mutableStateOf(ui.relay.enabled) }
    val receiptState = remember { mutableStateOf(ui.relay.receipt?.host.orEmpty()) }
    val receiptWidthState = remember { mutableStateOf(ui.relay.receipt?.widthMm ?: 80) }
    val kitchenState = remember { mutableStateOf(ui.relay.kitchen?.host.orEmpty()) }
    val kitchenWidthState = remember { mutableStateOf(ui.relay.kitchen?.widthMm ?: 80) }
    val busyState = remember { mutableStateOf(false) }
    val noteState = remember { mutableStateOf<String?>(null) }
    val errorState = remember { mutableStateOf<String?>(null) }

    /** A typed address becomes a port-9100 printer, or nothing — a blank field is "no printer". */
    fun printer(host: String, width: Int): StationPrinter? {
        // Input is trimmed first, so a whitespace-only field also means no printer, and "
        // printer-1  " becomes host "printer-1". The return inside ifEmpty leaves printer itself.
        val clean = host.trim().ifEmpty { return null }
        return StationPrinter(clean, 9100, width)
    }

    // Pick up relay changes without clobbering what the owner is typing: only an EMPTY field
    // adopts a newly-known address. Keyed on the relay config, not the whole ui.
    LaunchedEffect(ui.relay) {
        // The enabled switch always follows the relay, unlike the address fields, so an unsaved
        // toggle is replaced whenever the relay config changes.
        enabledState.value = ui.relay.enabled
        if (receiptState.value.isEmpty()) receiptState.value = ui.relay.receipt?.host.orEmpty()
        if (kitchenState.value.isEmpty()) kitchenState.value = ui.relay.kitchen?.host.orEmpty()
        // A width is adopted whenever the relay has that printer, even over a chip the owner
        // picked. A removed printer leaves the chosen width as it is.
        ui.relay.receipt?.let { receiptWidthState.value = it.widthMm }
        ui.relay.kitchen?.let { kitchenWidthState.value = it.widthMm }
    }

    Card {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                StationText.ENABLE.of(isAr),
                modifier = Modifier.weight(1f),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Toggling changes only local state; nothing reaches the relay until Save.
            Switch(
                checked = enabledState.value,
                onCheckedChange = { enabledState.value = it },
                modifier = Modifier.testTag("station.enable"),
            )
        }

        // Each field gets its state value and a setter, so the text box, the printer choice and
        // the width chips all write the same state.
        PrinterField(StationText.RECEIPT.of(isAr), receiptState.value, { receiptState.value = it },
            receiptWidthState.value, { receiptWidthState.value = it }, isAr)
        PrinterField(StationText.KITCHEN.of(isAr), kitchenState.value, { kitchenState.value = it },
            kitchenWidthState.value, { kitchenWidthState.value = it }, isAr)

        Text(
            StationText.KITCHEN_HINT.of(isAr),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
        )

        // After an action at most one of note and error is set, because both are cleared before
        // each call.
        noteState.value?.let { Text(it, color = MaterialTheme.colorScheme.primary, fontSize = 14.sp) }
        errorState.value?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 14.sp) }

        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Button(
                onClick = {
                    scope.launch {
                        busyState.value = true
                        noteState.value = null
                        errorState.value = null
                        try {
                            // save returns a nullable message. error() turns a non-null message
                            // into an exception, so it takes the same failure path as a thrown one
                            // and the message itself is not shown.
                            StationEngine.save(
                                enabledState.value,
                                printer(receiptState.value, receiptWidthState.value),
                                printer(kitchenState.value, kitchenWidthState.value),
                            )?.let { error(it) }
                            // Reached only when save returned null and nothing threw.
                            noteState.value = StationText.SAVED.of(isAr)
                        } catch (e: Exception) {
                            // Every exception, including one raised from a returned message, maps
                            // to the same fixed SAVE_FAILED text.
                            errorState.value = StationText.SAVE_FAILED.of(isAr)
                        } finally {
                            // The finally block re-enables both buttons whether the call succeeded
                            // or failed.
                            busyState.value = false
                        }
                    }
                },
                modifier = Modifier.heightIn(min = 48.dp).testTag("station.save"),
                enabled = !busyState.value,
            ) { Text(StationText.SAVE.of(isAr)) }

            // Test the RECEIPT printer if there is one, else the kitchen one.
            val testPrinter = printer(receiptState.value, receiptWidthState.value)
                ?: printer(kitchenState.value, kitchenWidthState.value)
            // testPrinter is built from the typed fields, not from the saved relay, so an unsaved
            // address can be tested. It is null only when both fields are blank, which also
            // disables this button.
            OutlinedButton(
                onClick = {
                    scope.launch {
                        busyState.value = true
                        noteState.value = null
                        errorState.value = null
                        try {
                            // The role is "receipt" whenever the receipt field is not blank, which
                            // matches the printer chosen above because printer() treats a blank
                            // field as absent. The !! holds because the button is enabled only
                            // while testPrinter is non-null.
                            StationEngine.test(testPrinter!!, if (receiptState.value.isNotBlank()) "receipt" else "kitchen")?.let { error(it) }
                            noteState.value = StationText.TEST_SENT.of(isAr)
                        } catch (e: Exception) {
                            // As with saving, a returned message and a thrown exception both end
                            // in the fixed TEST_FAILED text.
                            errorState.value = StationText.TEST_FAILED.of(isAr)
                        } finally {
                            busyState.value = false
                        }
                    }
                },
                modifier = Modifier.heightIn(min = 48.dp),
                enabled = !busyState.value && testPrinter != null,
            ) { Text(StationText.TEST.of(isAr)) }
        }
    }
}

/**
 * Input for one printer: a free-text host field, a PrinterChoice bound to the same host setter,
 * and width chips. It holds no state of its own.
 */
@Composable
private fun PrinterField(
    label: String,
    host: String,
    onHost: (String) -> Unit,
    widthMm: Int,
    onWidth: (Int) -> Unit,
    isAr: Boolean,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(label, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        // The address field is forced left-to-right so typed hosts keep their character order
        // under Arabic.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            OutlinedTextField(
                value = host,
                onValueChange = { onHost(it) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                placeholder = { Text(StationText.ADDRESS.of(isAr), color = MaterialTheme.colorScheme.onSurfaceVariant) },
            )
        }
        // PrinterChoice receives the current host and may replace it through onHost, the same path
        // as typing.
        PrinterChoice(host, { onHost(it) })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(StationText.WIDTH.of(isAr), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
            // Only these two widths are offered, and the chip equal to widthMm shows as selected.
            // Any other width leaves neither chip selected.
            listOf(80, 58).forEach { mm ->
                // Pin the width LTR inside an RTL sentence.
                FilterChip(
                    selected = widthMm == mm,
                    onClick = { onWidth(mm) },
                    label = { Text("\u2066$mm mm\u2069") },
                )
            }
        }
    }
}

/**
 * An unpair link at the end edge, with a confirmation dialog before StationEngine.unpairHere runs.
 */
@Composable
private fun UnpairRow(isAr: Boolean) {
    val askingState = remember { mutableStateOf(false) }
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The weighted spacer pushes the button to the end edge, which is the left side under RTL.
        Spacer(Modifier.weight(1f))
        TextButton(onClick = { askingState.value = true }) {
            Text(StationText.UNPAIR.of(isAr), color = MaterialTheme.colorScheme.error)
        }
    }
    // The dialog shows only while askingState is true; dismissing or cancelling just resets it.
    if (askingState.value) {
        // Ask before unpairing.
        AlertDialog(
            onDismissRequest = { askingState.value = false },
            confirmButton = {
                TextButton(onClick = { askingState.value = false; StationEngine.unpairHere() }) {
                    // Confirming closes the dialog first and then calls unpairHere. The same
                    // UNPAIR label serves the link, the title and this button.
                    Text(StationText.UNPAIR.of(isAr), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { askingState.value = false }) { Text(StationText.CANCEL.of(isAr)) } },
            title = { Text(StationText.UNPAIR.of(isAr)) },
            text = { Text(StationText.UNPAIR_SURE.of(isAr)) },
        )
    }
}
