package com.tornenex.pos.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

// Draws one key of the waiter's number pad (a digit, or the backspace key) and handles
// its tap. An empty key only reserves its space.
@Composable
private fun PadKey(
    k: String,
    modifier: Modifier,
    onTap: () -> Unit,
) {
    // An empty key keeps the same 56dp minimum height as real keys so the pad grid stays aligned,
    // and it gets no click handler or haptics.
    if (k.isEmpty()) { Spacer(modifier.heightIn(min = 56.dp)); return }
    // Haptic feedback fires before onTap so every key press feels the same, whatever the callback
    // does.
    val haptics = rememberHaptics()
    // Read here, outside the semantics block, because stringResource is composable and cannot be
    // called inside that lambda.
    val delete = stringResource(R.string.wm_delete_digit)
    Box(
        modifier = modifier
            .heightIn(min = 56.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Palette.surface2)
            .clickable(role = Role.Button) { haptics.tap(); onTap() }
            .then(if (k == "⌫") Modifier.semantics { contentDescription = delete } else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // The backspace key shows an icon, so it has no visible text; the contentDescription set
        // above gives screen readers its name instead.
        if (k == "⌫") Glyph(AlokeIcon.Back, size = 20.dp, tint = Palette.ink)
        else Text(k, color = Palette.ink, style = PosType.titleM.copy(fontSize = 24.sp))
    }
}
