package com.tornenex.pos.ui.icons

import androidx.compose.ui.graphics.Path

/**
 * A solid mark's built paths. [stroked] are the paths drawn as strokes,
 * [filled] the paths drawn as fills, and [pad] the mark's padding.
 */
internal class BuiltMark(
  val stroked: List<Path>,
  val filled: List<Path>,
  val pad: Float,
)
