/*
 * Shared pieces of the reward picker: a composition-local flag, a spacing constant, a title
 * accessor and two composables. RewardSingle only lists each option's name and cost, and colours
 * the cost as danger when it exceeds the budget. RewardMulti shows each option with its chosen
 * count and minus and plus keys. The keys never write state themselves; they pass the map built by
 * PayWithRules to onChosen, so the caller owns the selection.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.PayWithRules
import com.tornenex.pos.util.displayName
import com.tornenex.pos.util.RewardOption

/** True under the rewards sheet, which the pay sheet opens. */
val LocalOnPaySheet = staticCompositionLocalOf { false }

/** Gap between the reward picker's buttons and rows. */
val RewardCardGap = 8.dp

/** The reward picker's title. */
fun pickerTitle(ask: RewardPickerAsk): String = ask.title

/** Only one pick fits the budget: the options are listed, and the pre-pick is confirmed as is. */
@Composable
internal fun RewardSingle(options: List<RewardOption>, budget: Int) {
    // Name and cost texts are direct children, so the gap also falls between an option's name and
    // its cost, not only between options.
    Column(verticalArrangement = Arrangement.spacedBy(RewardCardGap)) {
        for (o in options) {
            Text(o.name, color = Palette.ink, style = PosType.bodyM)
            // Example: with budget 10, a cost of 12 shows in danger colour, while a cost of 10
            // stays muted because the check is <=.
            Text(
                stringResource(R.string.rw_costs, o.cost.toString()),
                color = if (o.cost <= budget) Palette.muted else Palette.danger,
                style = PosType.smallM,
            )
        }
    }
}

/** Several picks fit: each option with its count and minus and plus keys. */
@Composable
internal fun RewardMulti(
    options: List<RewardOption>,
    chosen: Map<String, Int>,
    onChosen: (Map<String, Int>) -> Unit,
    budget: Int,
    total: Int,
    products: List<Product>,
) {
    // Used only to choose a product's display language when an option has a blank name.
    val lang = LocalLocaleState.current.lang
    Column(verticalArrangement = Arrangement.spacedBy(RewardCardGap)) {
        for (o in options) {
            // Options absent from the map count as zero, which disables the minus key.
            val n = chosen[o.id] ?: 0
            // A blank option name falls back to the matching product's display name; with no
            // matching product the label is empty.
            val name = o.name.ifBlank { products.firstOrNull { it.id == o.productId }?.displayName(lang).orEmpty() }
            Row(
                Modifier.fillMaxWidth().testTag("pay.picker.option"),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(RewardCardGap),
            ) {
                Column(Modifier.weight(1f)) {
                    Text(name, color = Palette.ink, style = PosType.bodyM)
                    // Unlike RewardSingle, the cost text here comes from costWords rather than
                    // from o.cost directly.
                    Text(stringResource(R.string.rw_costs, costWords(o, null)), color = Palette.muted, style = PosType.smallM)
                }
                // Minus is enabled only when n > 0, and minusOne gets the same map the count was
                // read from.
                StepKey(AlokeIcon.Minus, stringResource(R.string.rw_undo), n > 0) {
                    onChosen(PayWithRules.minusOne(o, chosen))
                }
                Text(n.toString(), color = Palette.ink, style = PosType.bodyM)
                // canAddOne and tap get identical arguments, so the plus key's enabled state is
                // worked out from the same inputs as the tap result.
                StepKey(AlokeIcon.Add, stringResource(R.string.rw_use), PayWithRules.canAddOne(o, chosen, options, budget)) {
                    onChosen(PayWithRules.tap(o, chosen, options, budget))
                }
            }
        }
    }
}
