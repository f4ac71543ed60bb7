package com.tornenex.pos.ui.register

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.util.MenuFormat

/** A quick amount: a chip reading [amount] (whole riyals bare) that runs [onClick]. */
@Composable
fun AmountChip(amount: Double, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val label = MenuFormat.qty(amount)
    Chip(label = label, modifier = modifier.testTag("amount.$label"), onClick = onClick)
}
