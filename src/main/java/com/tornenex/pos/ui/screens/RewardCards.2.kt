package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.PayLadder
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.ui.register.unitsPhrase
import com.tornenex.pos.util.PayWithRules

// Ladder card of the reward screen: the reward tier summary, the balance line
// and the pick or short-of-points button.
@Composable
private fun LadderCard(
    ladder: PayLadder,
    echo: List<OrderLine>,
    busy: Boolean,
    products: List<Product>,
    lang: String,
    onPick: () -> Unit,
) {
    // Options come from the ladder together with the current order lines, the product list and the
    // language, so any of these changing recomputes them.
    val dishes = PayWithRules.ladderOptions(ladder, echo, products, lang)
    // Compares each option's own cost, not the tier cost, against the balance left.
    val redeemable = dishes.any { it.cost <= ladder.left }
    // A tier only counts when it is flagged affordable, costs more than zero and fits in the
    // balance left. With 40 left and tier costs 0, 50 and 120, reach is false.
    val reach = ladder.tiers.any { it.affordable && it.cost > 0 && it.cost <= ladder.left }
    // Zero-cost tiers are left out, so with the same costs this gives 50. It is null when no tier
    // has a positive cost, and the nearest-cost line is then not shown.
    val cheapest = ladder.tiers.map { it.cost }.filter { it > 0 }.minOrNull()

    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Palette.surface2)
            .border(1.dp, Palette.line, RoundedCornerShape(14.dp))
            .padding(12.dp)
            .testTag("pay.ladder"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Balance header with a reward mark.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Palette.accentWeak),
                contentAlignment = Alignment.Center,
            ) { Glyph(AlokeIcon.Reward, variant = IconVariant.SOLID, tint = Palette.accent, size = 18.dp) }
            Spacer(Modifier.width(10.dp))
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    stringResource(
                        if (ladder.unit == "points") R.string.rw_ladder_points
                        else R.string.rw_ladder_stamps
                    ),
                    modifier = Modifier
                        .clip(RoundedCornerShape(percent = 50))
                        .background(Palette.accentWeak)
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Palette.accent,
                    style = PosType.caption.copy(fontWeight = FontWeight.Bold),
                )
                Text(
                    stringResource(
                        R.string.rw_balance,
                        unitsPhrase(ladder.unit, ladder.left),
                    ),
                    color = Palette.ink,
                    style = PosType.bodyM.tabular().copy(fontWeight = FontWeight.Bold),
                )
            }
        }

        // With no tier in reach, shows the cost of the cheapest tier; the button below is then disabled.
        if (!reach && cheapest != null) {
            Text(
                stringResource(R.string.rw_nearest, unitsPhrase(ladder.unit, cheapest)),
                color = Palette.muted,
                style = PosType.smallM.tabular(),
            )
        }
        // Both checks are needed. A tier can be in reach while no dish option fits the balance,
        // and that case falls to the disabled button with the no-item label.
        if (reach && redeemable) {
            // Disabled while busy, so a new pick cannot start during one already running.
            PrimaryButton(
                stringResource(R.string.rw_pick_prize),
                onClick = onPick,
                modifier = Modifier.fillMaxWidth().testTag("pay.ladder.picker"),
                enabled = !busy,
                leadingIcon = AlokeIcon.Reward,
            )
        } else {
            // This button is always disabled. Its label tells the two cases apart: a tier is in
            // reach but no dish fits, or no tier is in reach at all.
            PrimaryButton(
                stringResource(if (reach) R.string.rw_no_item else R.string.rw_not_enough),
                onClick = RewardCardsLadderCardClosure1x2,
                modifier = Modifier.fillMaxWidth().testTag("pay.ladder.short"),
                enabled = false,
            )
        }
    }
}
