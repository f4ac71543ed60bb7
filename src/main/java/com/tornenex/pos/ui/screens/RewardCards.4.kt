package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.tornenex.pos.R
import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.components.LocalizedDialog
import com.tornenex.pos.ui.components.SoftCard
import com.tornenex.pos.util.PayWithRules
import com.tornenex.pos.util.RewardPick

@Composable
fun RewardPicker(
    ask: RewardPickerAsk,
    echo: List<OrderLine>,
    products: List<Product>,
    lang: String,
    onDone: (List<RewardPick>) -> Unit,
    onCancel: () -> Unit,
) {
    // Options and budget are recomputed whenever ask, echo, products or lang change, not on every
    // recomposition.
    val (options, budget) = remember(ask, echo, products, lang) {
        PayWithRules.picker(ask.source, echo, products, lang)
    }
    // The picks start from the initial allocation; the running total is always derived from them.
    var chosen by remember(ask) { mutableStateOf(PayWithRules.initialPicks(options, budget)) }
    val total = PayWithRules.pickTotal(chosen)
    val single = PayWithRules.single(options, budget)

    // The platform default width is turned off so the card's own 680.dp cap sets the dialog width.
    LocalizedDialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        SoftCard(
            modifier = Modifier
                .padding(16.dp)
                .widthIn(max = 680.dp)
                .testTag("pay.picker"),
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                Text(
                    text = pickerTitle(ask),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // Shows the running total against the budget, both formatted by fmtMoney.
                Text(
                    stringResource(
                        R.string.pay_picker_disc_budget,
                        fmtMoney(total), fmtMoney(budget)
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                )

                // Only the multi branch can change chosen. With a single option, confirm sends the
                // initial allocation unchanged.
                when {
                    options.isEmpty() -> Text(
                        stringResource(R.string.pay_picker_empty),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // A single option is filled in automatically, without multi-select.
                    single -> RewardSingle(options, budget)
                    else -> RewardMulti(
                        options = options,
                        chosen = chosen,
                        onChosen = { chosen = it },
                        budget = budget,
                        total = total,
                        products = products,
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(RewardCardGap, Alignment.End),
                ) {
                    // Back and dismissing outside the dialog both call onCancel, so neither path
                    // sends picks.
                    TextButton(onClick = onCancel) {
                        Text(stringResource(R.string.pay_picker_back))
                    }
                    // Ids in chosen with no matching option are dropped, so picks left over after
                    // the options are recomputed never reach onDone. Category comes from the
                    // option and quantity from chosen.
                    Button(
                        onClick = {
                            val picks = chosen.mapNotNull { (id, q) ->
                                options.firstOrNull { it.id == id }?.let { o ->
                                    RewardPick(o.id, o.category, q)
                                }
                            }
                            onDone(picks)
                        },
                    ) { Text(stringResource(R.string.pay_picker_confirm)) }
                }
            }
        }
    }
}
