/*
 * Shows a bottom sheet that loads how one stock item is used, asks the user what to do with each
 * use that needs an answer, and hands the collected picks to a view model for saving. The item id
 * drives everything. It keys the view model, triggers the load and scopes the picks map. When
 * usage arrives it seeds the picks. Each UseCard writes its edits back into the picks map. Confirm
 * sends the asked uses, picks, replacements and pre-resolved error texts to the view model. When
 * the view model raises its done flag the sheet reports and closes, and closing is blocked while a
 * write is running.
 */
package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.DeactivateRules
import com.tornenex.pos.data.DeactivateTarget
import com.tornenex.pos.data.SimpleUnit
import com.tornenex.pos.data.StockItemUse
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.StockDeactivateViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.FlowChip
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.inventory.InvFlow
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat

/** The guided "deactivate an item that is tracked as stock" flow. */
@Composable
fun StockDeactivateSheet(
    target: DeactivateTarget,
    /** Candidate replacement rows; the target itself is filtered out. */
    choices: List<DeactivateTarget>,
    onDone: (String) -> Unit,
    onClose: () -> Unit,
) {
    // The view model factory needs an Application, so the application context is cast; the cast
    // throws if that context is not an Application.
    val ctx = LocalContext.current.applicationContext as Application
    // The key includes the item id, so each item gets its own view model instance within the same
    // owner instead of sharing state across items.
    val vm: StockDeactivateViewModel = viewModel(
        key = "deactivate-${target.id}", factory = PosViewModelFactory(ctx))
    // Collection pauses while the lifecycle is below STARTED, so the sheet only reacts to state
    // while visible.
    val state by vm.state.collectAsStateWithLifecycle()
    // The view model outlives the sheet (one per item for the whole run), so leaving clears it: the next
    // run for the same item starts clean, not on this run's done flag.
    DisposableEffect(vm) { onDispose { vm.reset() } }
    val ar = LocalLocaleState.current.isArabic
    val haptics = rememberHaptics()
    // Picks are keyed by use ref and held in a state map, so each write recomposes the affected
    // card; remembering on the item id gives a fresh map when the target changes.
    val picks = remember(target.id) { mutableStateMapOf<String, DeactivateRules.Choice>() }
    // The target cannot replace itself, so it is dropped from the candidate list used by both the
    // picker and confirm.
    val replacements = remember(choices, target.id) { choices.filterNot { it.id == target.id } }
    // These texts are resolved here because the confirm click runs outside composition, where
    // stringResource cannot be called.
    val errChoose = stringResource(R.string.inv_wiz_err_choose)
    val errPick = stringResource(R.string.inv_wiz_pick)
    val errQty = stringResource(R.string.inv_wiz_err_qty)

    // Keyed on the item id, the load reruns only when the target changes, not on every
    // recomposition.
    LaunchedEffect(target.id) { vm.load(target.id) }
    // Once the usage lands, seed every asked use without a pick yet with its current qty.
    LaunchedEffect(state.usage) {
        state.usage?.let { usage ->
            DeactivateRules.toAnswer(usage.uses).forEach { use ->
                if (use.ref !in picks) {
                    // A use with no current qty gets an empty qty text; the action stays at the
                    // Choice default.
                    picks[use.ref] = DeactivateRules.Choice(
                        qty = use.qty?.let { MenuFormat.qty(it) } ?: "",
                    )
                }
            }
        }
    }
    // The effect reruns only when the flag changes. When it turns true, the success haptic fires,
    // the caller gets the item name, and then the sheet closes, in that order.
    LaunchedEffect(state.done) {
        if (state.done) {
            haptics.success()
            onDone(target.name(ar))
            onClose()
        }
    }

    // Dismiss, back and the close button are all ignored while a write is running, so the sheet
    // cannot vanish mid-save.
    LocalizedSheet(
        onDismissRequest = { if (!state.writing) onClose() },
        closeEnabled = true,
        onBack = { if (!state.writing) onClose() },
    ) {
        // The outer column scrolls and spans the sheet, while the inner one caps content at 560dp
        // and is centred on wide screens.
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                Modifier.widthIn(max = 560.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The weighted box takes all width the close button leaves, so long titles
                    // wrap instead of pushing the button off.
                    Box(Modifier.weight(1f)) {
                        Text(stringResource(R.string.inv_wiz_title_fmt, target.name(ar)),
                            color = Palette.ink, style = PosType.display)
                    }
                    PosIconButton(AlokeIcon.Close, stringResource(R.string.close), onClose,
                        enabled = !state.writing, tint = Palette.muted)
                }
                val usage = state.usage
                // A load error is checked first, so it shows even if usage is present, and its
                // action retries the same load. Without usage a spinner shows; otherwise the form
                // shows.
                when {
                    state.loadError != null -> ErrorBanner(state.loadError!!,
                        actionLabel = stringResource(R.string.refresh), onAction = { vm.load(target.id) })
                    usage == null -> LoadingView()
                    else -> {
                        val left = usage.onHand?.qty
                        // The on-hand notice is skipped when the quantity is unknown or exactly
                        // zero; any other value, negative included, is shown with the item's unit
                        // word.
                        if (left != null && left != 0.0) {
                            NoticeBanner(stringResource(R.string.inv_wiz_on_hand_fmt,
                                MenuFormat.qty(left) + " " + SimpleUnit.word(target.unit, ar)))
                        }
                        // Only uses that need an answer get cards. The same list is passed to
                        // confirm, so cards and validation stay in step, and an empty list
                        // switches the heading to the no-uses text.
                        val asked = DeactivateRules.toAnswer(usage.uses)
                        Text(stringResource(
                            if (asked.isEmpty()) R.string.inv_wiz_no_uses else R.string.inv_wiz_uses_head),
                            style = PosType.bodyM,
                            color = if (asked.isEmpty()) Palette.muted else Palette.ink)
                        asked.forEach { use ->
                            val choice = picks[use.ref] ?: DeactivateRules.Choice()
                            UseCard(use, choice, replacements, ar, !state.writing) { picks[use.ref] = it }
                        }
                        // This checks all uses, not just the asked ones, so the note can appear
                        // even when no card does.
                        if (usage.uses.any { it.kind == "output" }) {
                            Text(stringResource(R.string.inv_wiz_output_note), style = PosType.smallM,
                                color = Palette.muted)
                        }
                        state.writeError?.let { ErrorBanner(it) }
                        // The button is disabled and shows loading during a write, so confirm
                        // cannot be sent twice from here.
                        PrimaryButton(stringResource(R.string.inv_wiz_confirm), {
                            vm.confirm(asked, picks, replacements, errChoose, errPick, errQty)
                        }, Modifier.fillMaxWidth(), enabled = !state.writing, loading = state.writing)
                    }
                }
            }
        }
    }
}

/**
 * Draws one use as a card whose chips come from DeactivateRules.actionsFor. Every edit is sent up
 * as a copy of the current pick with one field changed, and the caller stores it. Recipe uses also
 * show their current quantity as a footnote.
 */
@Composable
private fun UseCard(
    use: StockItemUse,
    pick: DeactivateRules.Choice,
    replacements: List<DeactivateTarget>,
    ar: Boolean,
    enabled: Boolean,
    onPick: (DeactivateRules.Choice) -> Unit,
) {
    SectionCard(
        title = useTitle(use, ar),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Recipe,
        footnote = if (use.kind == "recipe") use.qty?.let {
            stringResource(R.string.inv_wiz_uses_now_fmt, MenuFormat.qty(it) + " " + SimpleUnit.word(use.unit, ar))
        } else null,
    ) {
        InvFlow {
            DeactivateRules.actionsFor(use).forEach { action ->
                FlowChip(
                    label = stringResource(when (action) {
                        "replace" -> R.string.inv_wiz_action_replace
                        "clear" -> R.string.inv_wiz_action_clear
                        else -> R.string.inv_wiz_action_remove
                    }),
                    selected = pick.action == action,
                    enabled = enabled,
                ) { onPick(pick.copy(action = action)) }
            }
        }
        // Choosing a replacement also sets the unit to that item's unit. If the id is not found in
        // the list, the unit becomes empty.
        if (pick.action == "replace") {
            ReplacementPicker(replacements, pick.withItem, ar, enabled) { id ->
                onPick(pick.copy(withItem = id, unit = replacements.firstOrNull { it.id == id }?.unit.orEmpty()))
            }
            val withItem = replacements.firstOrNull { it.id == pick.withItem }
            // The quantity field and unit chips only appear for recipe uses, and only once a
            // replacement that exists in the list is chosen.
            if (use.kind == "recipe" && withItem != null) {
                LoyaltyTextField(
                    value = pick.qty, onValueChange = { onPick(pick.copy(qty = it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.inv_wiz_uses_then)) },
                    compact = true, singleLine = true, enabled = enabled,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                // Unit chips only show when SimpleUnit.like offers more than one unit. An empty
                // pick unit counts as the replacement's own unit for highlighting.
                val units = SimpleUnit.like(withItem.unit)
                if (units.size > 1) {
                    InvFlow {
                        units.forEach { u ->
                            FlowChip(u.label(ar), pick.unit.ifEmpty { withItem.unit } == u.code, enabled) {
                                onPick(pick.copy(unit = u.code))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A tappable row opens a dropdown of candidates. A selection reports the item id and closes the
 * menu. The row shows the chosen item with its unit word, or the pick prompt in muted colour when
 * nothing matches.
 */
@Composable
private fun ReplacementPicker(
    items: List<DeactivateTarget>,
    selected: String?,
    ar: Boolean,
    enabled: Boolean,
    onPick: (String) -> Unit,
) {
    // The open flag is local to this picker, so each card's menu opens and closes on its own.
    var open by remember { mutableStateOf(false) }
    // An id that is not in the list, or a null one, leaves chosen empty, so the prompt is shown.
    val chosen = items.firstOrNull { it.id == selected }
    Box(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = 44.dp).clip(RoundedCornerShape(14.dp))
                .background(Palette.surface).clickable(enabled = enabled, role = Role.Button) { open = true }
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.weight(1f)) {
                Text(
                    chosen?.let { it.name(ar) + " (" + SimpleUnit.word(it.unit, ar) + ")" }
                        ?: stringResource(R.string.inv_wiz_pick),
                    style = PosType.bodyM, maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = if (chosen == null) Palette.muted else Palette.ink,
                )
            }
            Glyph(AlokeIcon.Disclosure, size = 14.dp, tint = Palette.muted)
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text(item.name(ar) + " (" + SimpleUnit.word(item.unit, ar) + ")") },
                    onClick = { onPick(item.id); open = false },
                )
            }
        }
    }
}

/**
 * Builds a card title. Self and branch uses get their own formats. Any other kind joins each
 * holder's formatted name with an Arabic comma when ar is set, so holders addon A and recipe B
 * give their two formatted names separated by a comma. With no holders, the title falls back to
 * the use's own name.
 */
@Composable
private fun useTitle(use: StockItemUse, ar: Boolean): String = when (use.kind) {
    "self" -> stringResource(R.string.inv_wiz_self_fmt, use.name(ar))
    "branch" -> stringResource(R.string.inv_wiz_branch_fmt, use.name(ar))
    else -> use.holders.map { h ->
        when (h.type) {
            "addon" -> stringResource(R.string.inv_wiz_addon_fmt, h.name(ar))
            "recipe" -> stringResource(R.string.inv_wiz_recipe_fmt, h.name(ar))
            else -> h.name(ar)
        }
    }.joinToString(if (ar) "، " else ", ").ifEmpty { use.name(ar) }
}
