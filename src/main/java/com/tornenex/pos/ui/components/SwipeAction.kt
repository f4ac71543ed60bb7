package com.tornenex.pos.ui.components

import androidx.compose.ui.graphics.Color

// One action revealed by swiping a row.
class SwipeAction(
    val label: String,
    val color: Color,
    val tag: String,
    val onClick: () -> Unit,
)
