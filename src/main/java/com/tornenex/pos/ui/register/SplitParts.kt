/*
 * Builds the bill-splitting controls shown at payment: an equal split across a number of people,
 * or a split that gives each unit of the order lines to one person. SplitBillCard holds no state
 * of its own. It shows chips and per-person shares from SplitTender.State and reports changes
 * through onPeople and onSplitItems. SplitItemsSheet keeps a local people count and a map from
 * unit id to person number. It rebuilds the groups through SplitTender on every recomposition and
 * passes them to onSplit only when they are non-null. AmountCard is a separate decimal entry field
 * whose placeholder shows the amount still due.
 */
package com.tornenex.pos.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.SplitGroup
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.Haptics
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.pickLang

/** Split the bill into N equal parts or by line items. */
@Composable
fun SplitBillCard(
    state: SplitTender.State,
    canSplitItems: Boolean,
    onPeople: (Int) -> Unit,
    onSplitItems: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SectionCard(stringResource(R.string.split_title), modifier.fillMaxWidth().testTag("pay.split"),
        icon = AlokeIcon.Members) {
        // Split shape choice: equal parts or by items.
        FlowChips {
            // The even chip toggles the people count between 1 and 2, and the items chip appears
            // only when canSplitItems is true.
            splitBillChips(state, canSplitItems, onSplitItems, onPeople)
        }

        // A count of 1 means no equal split, so the stepper and shares are hidden. The stepper
        // cannot reach 1 on its own, so turning the split off only happens through the even chip.
        if (state.people > 1) {
            PeopleStepper(state.people, onPeople, tagPrefix = "pay.split")
            FlowChips {
                // Each entry in state.shares gets one chip, and the chip for state.person is lit.
                splitBillPeopleChips(state)
            }
        }
    }
}

/**
 * The caller owns the count, and each button sends a clamped value back. Less never sends below 2,
 * so at 2 it sends 2 again. More never sends above max, so at the default max of 20 it sends 20
 * again.
 */
@Composable
fun PeopleStepper(
    people: Int,
    onPeople: (Int) -> Unit,
    tagPrefix: String,
    max: Int = 20,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The weighted box takes the leftover width, which pushes the two buttons and the count to
        // the end of the row.
        Box(Modifier.weight(1f)) {
            Text(stringResource(R.string.split_people), color = Palette.muted, style = PosType.bodyM)
        }
        PosIconButton(
            onClick = { onPeople(maxOf(2, people - 1)) },
            modifier = Modifier.size(40.dp).clip(CircleShape).background(Palette.accentWeak)
                .testTag("$tagPrefix.less"),
        ) { lessIcon() }
        // The fixed width and tabular figures keep the buttons from shifting when the count goes
        // from 9 to 10.
        Text("$people", style = PosType.priceM.copy(fontSize = 20.sp).tabular(),
            color = Palette.accent, textAlign = TextAlign.Center,
            modifier = Modifier.width(36.dp).testTag("$tagPrefix.people"))
        PosIconButton(
            onClick = { onPeople(minOf(max, people + 1)) },
            modifier = Modifier.size(40.dp).clip(CircleShape).background(Palette.accentWeak)
                .testTag("$tagPrefix.more"),
        ) { moreIcon() }
    }
}

/**
 * The text is the caller's raw string and is not parsed here. The field gets focus at once and
 * uses a decimal keyboard.
 */
@Composable
fun AmountCard(
    due: Double,
    text: String,
    onText: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    SectionCard(stringResource(R.string.split_amount), modifier.fillMaxWidth(),
        icon = AlokeIcon.CreditCard, subtitle = stringResource(R.string.split_amount_hint)) {
        LoyaltyTextField(
            text, onText, Modifier.fillMaxWidth().testTag("pay.amount"),
            placeholder = { amountDueHint(due) },
            singleLine = true,
            autoFocus = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            textAlign = TextAlign.Center,
            textStyle = PosType.priceM.copy(fontSize = 24.sp, fontWeight = FontWeight.W600).tabular(),
            selectOnFocus = true,
        )
    }
}

/** The line-items split: each unit of the order is assigned to one of the people. */
@Composable
fun SplitItemsSheet(
    lines: List<OrderLine>,
    busy: Boolean,
    error: String?,
    isArabic: Boolean,
    onSplit: (List<SplitGroup>) -> Unit,
    onClose: () -> Unit,
) {
    // The units and the id lookup are rebuilt only when the lines list changes, not on every
    // assignment tap.
    val units = remember(lines) { SplitTender.units(lines) }
    val lang = LocalLocaleState.current.lang
    val byId = remember(lines) { lines.associateBy { it.id } }
    // The count and the assignments live only as long as the sheet stays in composition. The count
    // starts at 2.
    var people by remember { mutableStateOf(2) }
    // unit key -> person
    val assign = remember { mutableStateMapOf<String, Int>() }
    // The groups are recomputed from the current units, assignments and count on every
    // recomposition. A null result disables the split button and shows the needs-item note.
    val groups = SplitTender.groups(units, assign, people)
    val haptics = rememberHaptics()

    LocalizedSheet(onClose, skipPartiallyExpanded = true) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp).verticalScroll(rememberScrollState())
                .padding(bottom = 32.dp), verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            DisplayTitle(stringResource(R.string.split_items), onClose)
            Text(stringResource(R.string.split_items_intro), color = Palette.muted, style = PosType.smallM)

            // Changing the count clears all assignments, so no unit keeps a person number above
            // the new count. The max is capped by the number of units, so 5 units allow at most 5
            // people.
            PeopleStepper(people, onPeople = { people = it; assign.clear() },
                tagPrefix = "split", max = minOf(20, units.size))

            Column {
                units.forEach { u ->
                    Row(
                        Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            // The line's localized title is preferred. If the unit's lineId has no
                            // matching line, the unit's own Arabic or English name is chosen by
                            // isArabic.
                            Text(byId[u.lineId]?.title(lang) ?: pickLang(isArabic, u.nameAr, u.nameEn),
                                color = Palette.ink, style = PosType.bodyM)
                            // Part n of a line that was split into several units.
                            if (u.of > 1)
                                // For example, the second of three units cut from one line reads
                                // "2/3".
                                Text("${u.n}/${u.of}", color = Palette.muted,
                                    style = PosType.smallM.tabular())
                        }
                        FlowChips(modifier = Modifier.width(200.dp)) {
                        // Each unit row has one chip per person, and tapping a chip reassigns the
                        // unit.
                        splitGroupChips(people, assign, u, haptics)
                        }
                    }
                    HorizontalDivider(color = Palette.line)
                }
            }

            FlowChips {
            // These totals use the same defaulting as the chips, so they always match the selected
            // chips.
            splitSummaryChips(people, units, assign)
            }
            Text(stringResource(R.string.split_items_note), color = Palette.muted, style = PosType.smallM)

            // A refusal from the split call is shown above the button, and the assignments stay in
            // place for another try.
            error?.let { RefusalBanner(stringResource(R.string.split_title), it) }
            // The button is disabled while busy. onClick checks groups again before calling
            // onSplit.
            PrimaryButton(stringResource(R.string.split_go), enabled = groups != null && !busy, loading = busy,
                onClick = { groups?.let(onSplit) },
                modifier = Modifier.fillMaxWidth().testTag("split.go"))
            if (groups == null) Text(stringResource(R.string.split_needs_item), color = Palette.muted,
                style = PosType.smallM)
            Spacer(Modifier.size(4.dp))
        }
    }
}

/** Adds a test tag and makes the element clickable. */
private fun Modifier.clickableTag(tag: String, onClick: () -> Unit): Modifier =
    testTag(tag).clickable(onClick = onClick)

/** The split shape chips: equal parts (on while more than one person) and, where allowed, by items. */
@Composable
private fun splitBillChips(state: SplitTender.State, canSplitItems: Boolean, onSplitItems: () -> Unit, onPeople: (Int) -> Unit) {
    // Tapping even while it is on sends 1, which ends the split. While it is off, it sends 2.
    Chip(stringResource(R.string.split_even), Modifier.testTag("pay.split.even"), selected = state.people > 1,
        onClick = { onPeople(if (state.people > 1) 1 else 2) })
    if (canSplitItems) Chip(stringResource(R.string.split_items), Modifier.testTag("pay.split.items"), onClick = onSplitItems)
}

/** One chip per person with their share; the person paying now is lit. */
@Composable
private fun splitBillPeopleChips(state: SplitTender.State) {
    // The index starts at 0 but person numbers start at 1, so state.person is compared with i + 1.
    state.shares.forEachIndexed { i, share ->
        Chip(stringResource(R.string.split_person_bill, i + 1, MenuFormat.amount(share)),
            Modifier.testTag("pay.split.person${i + 1}"), selected = state.person == i + 1)
    }
}

/** One chip per person for unit [u]; tapping gives the unit to that person (unassigned is person 1). */
@Composable
private fun splitGroupChips(people: Int, assign: MutableMap<String, Int>, u: SplitTender.Unit, haptics: Haptics) {
    for (p in 1..people) {
        // A tap writes the person into assign under the unit id. An unassigned unit counts as
        // person 1, so chip 1 stays lit until another is chosen.
        Chip("$p", Modifier.clickableTag("split.${u.id}.$p") { haptics.tap(); assign[u.id] = p },
            selected = (assign[u.id] ?: 1) == p)
    }
}

/** What each person's bill comes to with the units given so far. */
@Composable
private fun splitSummaryChips(people: Int, units: List<SplitTender.Unit>, assign: Map<String, Int>) {
    for (p in 1..people) {
        // For example, take units with gross 10, 4 and 6 where only the 4 is assigned to person 2.
        // Person 1 shows 16 and person 2 shows 4.
        val sum = units.filter { (assign[it.id] ?: 1) == p }.sumOf { it.gross }
        Chip(stringResource(R.string.split_person_bill, p, MenuFormat.amount(sum)), Modifier.testTag("split.sum$p"))
    }
}

/**
 * The content description names the action for screen readers, because the glyph alone carries no
 * text.
 */
@Composable
private fun lessIcon() = Glyph(AlokeIcon.Minus, size = 18.dp, tint = Palette.accent, contentDescription = stringResource(R.string.split_fewer))

@Composable
private fun moreIcon() = Glyph(AlokeIcon.Add, size = 18.dp, tint = Palette.accent, contentDescription = stringResource(R.string.split_more))

/** The amount still due, shown in the empty amount field. */
@Composable
private fun amountDueHint(due: Double) =
    Text(MenuFormat.amount(due), color = Palette.muted, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth(),
        style = PosType.priceM.copy(fontSize = 24.sp).tabular())
