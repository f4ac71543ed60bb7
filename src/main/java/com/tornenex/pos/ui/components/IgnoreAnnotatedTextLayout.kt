package com.tornenex.pos.ui.components

import androidx.compose.ui.text.TextLayoutResult

/** A text layout callback that ignores the result. */
internal object IgnoreAnnotatedTextLayout : (TextLayoutResult) -> Unit {
    /**
     * Nothing happens here, so layout results are discarded.
     */
    override fun invoke(layoutResult: TextLayoutResult) {
    }
}
