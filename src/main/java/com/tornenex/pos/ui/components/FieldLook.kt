package com.tornenex.pos.ui.components

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

/**
 * How a platform draws a text field. `null` keeps the default drawing.
 */
data class FieldLook(
    val textAlign: TextAlign? = null,
    val textStyle: TextStyle? = null,
    val focusRing: Boolean = false,
)
