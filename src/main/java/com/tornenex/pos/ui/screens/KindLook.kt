package com.tornenex.pos.ui.screens

import androidx.compose.ui.graphics.Color

import com.tornenex.pos.ui.icons.AlokeIcon

/** How one document kind renders: its label, icon and tint. */
internal data class KindLook(
    val label: String,
    val icon: AlokeIcon,
    val tint: Color,
)
