/*
 * Renders one clickable entry of the Manage menu from Compose layout pieces, the shared palette
 * and the icon helpers. The caller supplies the key, text, icon and click handler, and the row
 * keeps no state of its own.
 */
package com.tornenex.pos.ui.manage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconTile
import com.tornenex.pos.ui.icons.IconVariant

/**
 * One tappable row of the Manage hub: an icon tile, a title with a
 * subtitle, and a trailing disclosure glyph.
 */
@Composable
fun ManageHubRow(
    key: String,
    title: String,
    subtitle: String,
    icon: AlokeIcon,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, and the key becomes a test tag (key "staff" gives
    // "manage.staff"). Because clickable comes before clip, its press indication is not clipped to
    // the 14dp corners, while the background and the 12dp padding sit inside the clip.
    Row(
        modifier
            .fillMaxWidth()
            .testTag("manage.$key")
            .clickable(role = Role.Button, onClick = onClick)
            .clip(RoundedCornerShape(14.dp))
            .background(Palette.surface)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading tile: the row's icon on an accent-weak tile, tinted with the accent.
        IconTile(
            icon = icon,
            variant = IconVariant.LINE,
            size = 44.dp,
            tint = Palette.accent,
            background = Palette.accentWeak,
        )
        // Weight 1f gives the text column all the width left after the fixed parts; on a 360dp row
        // that is 360 − 24 padding − 44 tile − 16 glyph − 24 gaps = 252dp, which keeps the glyph
        // at the trailing edge.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                title,
                color = Palette.ink,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp,
                ),
            )
            // At most two lines with an ellipsis, so at a 17sp line height the subtitle never
            // takes more than 34sp of height.
            Text(
                subtitle,
                color = Palette.muted,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 17.sp,
                ),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Drawn as a bare glyph with no tile, in the same muted tint as the subtitle.
        Glyph(icon = AlokeIcon.Disclosure, size = 16.dp, tint = Palette.muted)
    }
}
