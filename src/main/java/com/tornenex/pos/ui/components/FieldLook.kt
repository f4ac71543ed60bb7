package com.tornenex.pos.ui.components

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

/**
 * How a platform draws a text field. `null` keeps the default drawing.
 */
data class FieldLook(
    val textAlign: TextAlign? = null,
    val textStyle: TextStyle? = null,
    val focusRing: Boolean = false,
    /** Whether the caret shows while the field has focus. */
    val cursorVisible: Boolean = true,
    /** A fixed field height; `null` keeps the field's own. */
    val height: Dp? = null,
)
