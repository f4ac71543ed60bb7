/*
 * Runs a drawer-count sheet. Piece counts are kept as raw text in a state map keyed by
 * denomination, loose change as text, and each recomposition reparses them into a CashCount, or
 * into null when any field fails. A null count disables the done button and turns the bad fields
 * red, so onDone only ever receives a fully parsed count. The total shown comes from
 * CashCount.total over the same denominations list.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.CashCount
import com.tornenex.pos.data.CashDenomination
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.util.MenuFormat

/**
 * Counts the drawer piece by piece: how many of each of the branch's [denominations], plus loose
 * change as an amount. [initialCount] reopens an earlier count; [onDone] gets the count.
 */
@Composable
fun DenominationSheet(
    title: String,
    denominations: List<CashDenomination>,
    initialCount: CashCount?,
    onDone: (CashCount) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no keys, so the map is filled from initialCount once; a different initialCount
    // passed to the same sheet later is ignored. Zero counts are skipped, so those fields start
    // blank rather than "0".
    val pieces = remember {
        mutableStateMapOf<String, String>().apply {
            initialCount?.pieces?.forEach { (k, n) -> if (n > 0) put(k, n.toString()) }
        }
    }
    // Loose change of zero or less starts as an empty field; a positive amount is shown through
    // MenuFormat.amount.
    var looseText by remember {
        mutableStateOf(initialCount?.loose?.takeIf { it > 0 }?.let(MenuFormat::amount) ?: "")
    }
    // A count field takes whole pieces only; anything else leaves the count unusable.
    val counts = pieces.mapValues { (_, t) -> if (t.isBlank()) 0 else t.trim().toIntOrNull()?.takeIf { it >= 0 } }
    // Blank loose change counts as 0.0; otherwise ShiftRules.cashAmount decides, and a null from
    // it marks the field red and makes the whole count null.
    val loose = if (looseText.isBlank()) 0.0 else ShiftRules.cashAmount(looseText)
    // Example: texts {a:"3", b:"", c:"x"} parse to {a:3, b:0, c:null}, and the null makes count
    // null. Once c is fixed, the CashCount keeps only a→3 and any other positive entries, because
    // zeros are filtered out.
    val count = if (counts.values.all { it != null } && loose != null) {
        CashCount(counts.mapValues { it.value ?: 0 }.filterValues { it > 0 }, loose)
    } else null

    LocalizedSheet(onDismissRequest = onDismiss, skipPartiallyExpanded = true) {
        SheetBar(title, stringResource(R.string.cancel), onDismiss)
        Column(
            Modifier.widthIn(max = 520.dp).fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // groupBy gives false and true keys, and toSortedMap puts false first, so notes are
            // listed before coins. A branch with only one kind shows only that heading.
            denominations.groupBy { it.kind == "coin" }.toSortedMap().forEach { (coins, group) ->
                Text(
                    stringResource(if (coins) R.string.cash_coins else R.string.cash_notes),
                    color = Palette.muted, style = PosType.smallM,
                )
                // Within each group, denominations keep the order of the given list.
                group.forEach { d ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) lets the value take up the free width, which pushes the 120dp
                        // count field to the row's end.
                        Box(Modifier.weight(1f)) { MoneyText(d.value, style = PosType.bodyM) }
                        // Edits are stored as typed. The red state needs the key to be in the map
                        // and its text to fail parsing, so a field never edited never shows red.
                        LoyaltyTextField(
                            pieces[d.key] ?: "",
                            { pieces[d.key] = it },
                            Modifier.width(120.dp).testTag("denom.${d.key}"),
                            singleLine = true,
                            isNumber = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            isError = d.key in counts && counts[d.key] == null,
                        )
                    }
                }
            }
            // The loose field takes decimal input, unlike the whole-piece count fields above.
            LoyaltyTextField(
                looseText,
                { looseText = it },
                Modifier.fillMaxWidth().testTag("denom.loose"),
                label = { Text(stringResource(R.string.cash_loose)) },
                singleLine = true,
                isNumber = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                isError = loose == null,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) {
                    Text(stringResource(R.string.cash_total), color = Palette.ink, style = PosType.cardTitle)
                }
                // While any field is invalid, the total reads 0.0 rather than a partial sum.
                MoneyText(count?.total(denominations) ?: 0.0, style = PosType.priceM.tabular())
            }
            // count?.let also guards the click itself, although the button is already disabled
            // whenever count is null.
            PrimaryButton(
                stringResource(R.string.cash_use_count),
                { count?.let(onDone) },
                Modifier.fillMaxWidth().testTag("denom.done"),
                enabled = count != null,
            )
        }
    }
}
