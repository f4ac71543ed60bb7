package com.tornenex.pos.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/**
 * The payment flow's steps, in the order a cashier walks them.
 */
enum class PayStep {
    /**
     * Declaration order is the walking order, so reordering these changes the flow.
     */
    CUSTOMER,
    ORDER,
    PAY,
}

/** Display title of a pay-surface step. */
@Composable
internal fun payStepTitle(step: PayStep): String = stringResource(
    when (step) {
        // The when has no else branch, so adding a PayStep value fails to compile until it gets a
        // title here.
        PayStep.CUSTOMER -> R.string.pay_step_customer
        PayStep.ORDER -> R.string.pay_step_order
        PayStep.PAY -> R.string.pay_step_pay
    }
)

/**
 * The pay surface's step indicator + jump control, rendered as a single horizontal strip:
 * a numbered circle and title per step, joined by a compact line, with the current step
 * filled in the accent colour. Tapping a step hands it to [onPick].
 *
 * Rendered ONLY when [steps] holds more than one step.
 */
@Composable
internal fun PayStepStrip(steps: List<PayStep>, current: PayStep, onPick: (PayStep) -> Unit) {
    // A single step has nothing worth indicating.
    if (steps.size <= 1) return
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        steps.forEachIndexed { i, step ->
            // Numbering is position-based: it follows the order of [steps], not the enum.
            val on = step == current
            // Each step takes an equal weight-1 share of the row width, with a 44dp minimum height
            // for the tap target.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable(role = Role.Tab) { onPick(step) }
                    .semantics { selected = on }
                    // Stable test handle derived from the step name.
                    .testTag("pay.step.${step.name.lowercase()}"),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(if (on) Palette.accent else Palette.accentWeak),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "${i + 1}",
                        color = if (on) Color.White else Palette.accent,
                        style = PosType.labelM.copy(fontSize = 13.sp, fontWeight = FontWeight.Bold),
                    )
                }
                // maxLines = 1 keeps every step the same height when a title is long for its share
                // of the width.
                Text(
                    payStepTitle(step),
                    color = if (on) Palette.ink else Palette.muted,
                    style = PosType.labelM.copy(fontWeight = if (on) FontWeight.Bold else FontWeight.SemiBold),
                    maxLines = 1,
                )
            }
            // Connectors go only between steps, so n steps draw n-1 lines; with three steps that
            // is two lines and none after the last.
            if (i < steps.size - 1) {
                Box(Modifier.width(16.dp).height(1.dp).background(Palette.line))
            }
        }
    }
}
