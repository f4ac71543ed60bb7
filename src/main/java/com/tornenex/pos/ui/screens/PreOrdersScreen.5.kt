package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.CarOrdersState
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.manage.PreOrderLook
import com.tornenex.pos.ui.theme.InkOnGold as inkOnGold
import com.tornenex.pos.util.LocalLocaleState

/**
 * The "on / paused" bar across the top of the pre-orders screen: the car switch, the resume-at
 * note while paused, and the pause choices once on.
 */
@Composable
private fun CarBar(
    car: CarOrdersState,
    busy: Boolean,
    onPause: (pauseMinutes: Int?) -> Unit,
    onResume: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isArabic = LocalLocaleState.current.isArabic()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Palette.surface)
            .padding(12.dp)
            .testTag("preorders.car.bar"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // FlowRow lets the status capsule, the until note and the count wrap onto a second line on
        // narrow widths instead of being clipped.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The switch wears its state as colour, not words alone: on is white on accent,
            // paused flips to ink on gold.
            Capsule(
                text = stringResource(if (car.paused) R.string.pq_car_paused else R.string.pq_car_on),
                ink = if (car.paused) inkOnGold else Color.White,
                fill = if (car.paused) Palette.gold else Palette.accent,
                modifier = Modifier.align(Alignment.CenterVertically),
                size = 13,
            )
            if (car.paused) {
                // isArabic is passed so the resume clock is formatted for the current locale. A
                // null clock switches to the wording without a time.
                val clock = PreOrderLook.untilClock(car.pausedUntil, isArabic)
                Text(
                    text = if (clock != null) stringResource(R.string.pq_car_until, clock)
                        else stringResource(R.string.pq_car_until_resume),
                    style = PosType.smallM,
                    color = Palette.muted,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .testTag("preorders.car.until"),
                )
            }
            // The count is hidden at zero and below, so the line appears only when there is at
            // least one open car order.
            if (car.openCarOrders > 0) {
                Text(
                    text = stringResource(R.string.car_open_orders, car.openCarOrders),
                    style = PosType.smallM,
                    color = Palette.muted,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
        }
        // Paused and on are exclusive here. While paused only Resume is offered, so a pause can
        // never be stacked on an existing one from this bar.
        if (car.paused) {
            // Every action button is disabled while busy, so no second pause or resume can be sent
            // until busy clears.
            PrimaryButton(
                text = stringResource(R.string.pq_car_resume),
                enabled = !busy,
                onClick = onResume,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("preorders.car.resume"),
            )
        } else {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = stringResource(R.string.pq_car_busy),
                    style = PosType.smallM,
                    color = Palette.muted,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
                // The test tag embeds the minute value. Each choice stays addressable only while
                // pauseChoices holds no duplicates, and an empty list leaves just the hold button.
                car.pauseChoices.forEach { min ->
                    SecondaryButton(
                        text = stringResource(
                            when (min) {
                                // Only 15, 30 and 60 get their own label. Any other value in
                                // pauseChoices falls through to the 120 label, yet onPause still
                                // receives that value unchanged.
                                15 -> R.string.car_pause_15
                                30 -> R.string.car_pause_30
                                60 -> R.string.car_pause_60
                                else -> R.string.car_pause_120
                            },
                        ),
                        enabled = !busy,
                        onClick = { onPause(min) },
                        modifier = Modifier.testTag("preorders.car.pause.$min"),
                    )
                }
                // Passing null asks for a pause with no set end. The bar then shows the "until
                // resume" wording whenever untilClock yields no clock.
                SecondaryButton(
                    text = stringResource(R.string.pq_car_hold),
                    enabled = !busy,
                    onClick = { onPause(null) },
                    modifier = Modifier.testTag("preorders.car.pause.hold"),
                )
            }
        }
    }
}
