package com.tornenex.pos.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.TillModes
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant

// Pill shown only while this till runs in waiter mode.
@Composable
fun TillModeBadge(modifier: Modifier = Modifier) {
    // Collected with the lifecycle, so the badge stops observing the mode while the screen is
    // below STARTED and picks up the latest value when it resumes.
    val mode by TillModes.mode.collectAsStateWithLifecycle()
    // Any mode other than exactly "waiter" draws nothing, not even an empty pill, so the caller's
    // layout gets no space from this badge.
    if (mode != "waiter") return
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(Palette.accentWeak)
            .heightIn(min = 36.dp)
            .padding(horizontal = 14.dp)
            .testTag("picker.mode"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon and label share the accent tint over the weak accent fill, keeping the pill in one
        // colour family.
        Glyph(AlokeIcon.Staff, variant = IconVariant.SOLID, size = 13.dp, tint = Palette.accent)
        // Fixed 6dp gap keeps the 13dp glyph visually separate from the label text.
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(R.string.wm_this_till_waiter),
            style = PosType.labelM,
            color = Palette.accent,
        )
    }
}
