/*
 * Renders one horizontal banner row as a composable function object: callers build
 * PreOrderBannerRow with colors, a headline, two callbacks and a shared Boolean state, then call
 * it from composition. Reading low.value inside invoke ties the note's visibility to that state,
 * so changing it elsewhere recomposes the row. Taps leave the row only through onView and
 * onDismiss, and the row keeps no state of its own.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.ui.design.PosType

/**
 * Content row of the pre-order banner: status dot, headline with optional
 * low-volume note, a "view" pill and a dismiss button.
 */
internal class PreOrderBannerRow(
    private val dot: Color,
    private val type: Color,
    private val onView: () -> Unit,
    private val onDismiss: () -> Unit,
    private val headline: String,
    private val low: MutableState<Boolean>,
    private val ground: Color,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Start padding is 12dp against 4dp on the other sides, which keeps the dot off the edge
        // while the trailing buttons sit near the end.
        Row(
            modifier = Modifier.padding(12.dp, 4.dp, 4.dp, 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clipping before background makes the 10dp square paint as a circle.
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(dot),
            )
            Spacer(Modifier.size(8.dp))
            // weight(1F) gives this column all the width left after the fixed dot, spacers and
            // buttons, so a long headline wraps instead of pushing the buttons out.
            Column(
                modifier = Modifier.weight(1F),
            ) {
                Text(
                    text = headline,
                    modifier = Modifier.testTag("preorders.alert.headline"),
                    color = type,
                    fontWeight = FontWeight.SemiBold,
                    style = PosType.bodyM.copy(fontSize = 15.sp, lineHeight = 21.sp),
                )
                // When false, only the headline shows and the column is a single text block.
                if (low.value) {
                    // The 0.8 alpha dims this note relative to the headline.
                    Text(
                        text = stringResource(R.string.preorder_alert_volume_low),
                        modifier = Modifier.testTag("preorders.alert.volume"),
                        color = type.copy(alpha = 0.8F),
                        style = PosType.smallM,
                    )
                }
            }
            Spacer(Modifier.size(8.dp))
            // Clip then background draws the pill, and RoundedCornerShape(50) means 50 percent
            // corners, so the ends are fully round. Placing clickable before padding makes the
            // padded area part of the tap target. heightIn keeps the target at least 44dp tall.
            Box(
                modifier = Modifier
                    .heightIn(min = 44.dp)
                    .clip(RoundedCornerShape(50))
                    .background(type)
                    .clickable(role = Role.Button, onClick = onView)
                    .padding(horizontal = 12.dp)
                    .testTag("preorders.alert.view"),
                contentAlignment = Alignment.Center,
            ) {
                // The label uses ground on a type-colored fill, which inverts the banner's colors.
                Text(
                    text = stringResource(R.string.preorder_alert_view),
                    color = ground,
                    fontWeight = FontWeight.Bold,
                    style = PosType.bodyM.copy(fontSize = 15.sp),
                )
            }
            // The container is type at 12 percent alpha, a faint tint of the text color.
            PosIconButton(
                onClick = onDismiss,
                contentColor = type,
                containerColor = type.copy(alpha = 0.12F),
            ) {
                // A null contentDescription gives the icon no spoken label of its own.
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    }
}
