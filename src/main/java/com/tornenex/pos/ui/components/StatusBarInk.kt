package com.tornenex.pos.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

// Whether light status icons should be used on a ground of this color.
object StatusBarInk {
    /**
     * Dark grounds below half luminance get light icons.
     */
    fun lightIconsOn(ground: Color): Boolean = ground.luminance() < 0.5f
}
