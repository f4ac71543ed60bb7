/*
 * One stateless object serves as the graphics-layer block, so every use shares one instance, and
 * that instance sets only layer alpha.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.ui.graphics.GraphicsLayerScope

/** Graphics layer that renders the connectivity retry screen slightly translucent. */
internal object RetryScreenAlpha : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        // 0.9 keeps the screen mostly opaque while letting what is behind it show faintly.
        layer.alpha = 0.9f
    }
}
