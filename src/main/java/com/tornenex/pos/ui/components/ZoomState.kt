package com.tornenex.pos.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * The zoom state of an image: its scale, its pan offset, and the container size.
 */
internal class ZoomState {
    /**
     * Scale 1 and offset zero together mean the unzoomed, uncentred-shift view.
     */
    var scale by mutableFloatStateOf(1f)
    var offset by mutableStateOf(Offset.Zero)
    /**
     * Plain field, not Compose state: writing it triggers no recomposition.
     */
    var size: IntSize = IntSize.Zero
}
