package com.tornenex.pos.desktop

/**
 * Where the pad opens: beside the field it serves, inside the work
 * area, falling back to the bottom-right of the screen.
 */
object NumPadPlacement {
    const val WIDTH = 264
    const val HEIGHT = 380
    private const val GAP = 16

    fun place(s: NumPad.Session?): java.awt.Point {
        // Bottom-right of the primary screen.
        val bounds = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().maximumWindowBounds
        // The fallback sits 24 pixels in from the bottom-right of the primary screen's usable
        // area.
        val bottomRight = java.awt.Point(
            bounds.x + bounds.width - WIDTH - 24,
            bounds.y + bounds.height - HEIGHT - 24,
        )
        val window = s?.window ?: return bottomRight
        val field = s.field ?: return bottomRight
        // Any failure reading window positions or screen configuration falls back to the
        // bottom-right corner.
        return runCatching {
            // Target the content pane, not the window: a frame's own
            // location includes its decorations. Windows without a
            // content pane use their own location.
            val p = (window as? javax.swing.RootPaneContainer)?.contentPane?.locationOnScreen
                ?: window.locationOnScreen
            // Field bounds are in scaled units while AWT screen points are unscaled; at 1.5× scale
            // a field left of 300 lands 200 pixels from the content pane. A non-positive scale
            // falls back to 1.0.
            val scale = window.graphicsConfiguration.defaultTransform.scaleX.takeIf { it > 0 } ?: 1.0
            fun sx(dp: Float) = p.x + (dp / scale).toInt()
            fun sy(dp: Float) = p.y + (dp / scale).toInt()
            val left = sx(field.left)
            val top = sy(field.top)
            val right = sx(field.right)
            val bottom = sy(field.bottom)
            // The work area, not the display, so the pad never lands
            // under the taskbar.
            val bounds = window.graphicsConfiguration.bounds
            val ins = java.awt.Toolkit.getDefaultToolkit().getScreenInsets(window.graphicsConfiguration)
            val minX = bounds.x + ins.left
            val minY = bounds.y + ins.top
            val maxX = bounds.x + bounds.width - ins.right - WIDTH
            val maxY = bounds.y + bounds.height - ins.bottom - HEIGHT
            // The max with minY keeps coerceIn valid when the work area is shorter than the pad,
            // pinning it to the top edge.
            val y = top.coerceIn(minY, maxOf(minY, maxY))
            // Preference order is right of the field, then left, then below, then above, each with
            // a 16-pixel gap; below and above centre the pad on the field.
            when {
                right + GAP <= maxX -> java.awt.Point(right + GAP, y)
                left - GAP - WIDTH >= minX -> java.awt.Point(left - GAP - WIDTH, y)
                bottom + GAP <= maxY -> java.awt.Point(
                    ((left + right) / 2 - WIDTH / 2).coerceIn(minX, maxOf(minX, maxX)),
                    bottom + GAP,
                )
                top - GAP - HEIGHT >= minY -> java.awt.Point(
                    ((left + right) / 2 - WIDTH / 2).coerceIn(minX, maxOf(minX, maxX)),
                    top - GAP - HEIGHT,
                )
                else -> bottomRight
            }
        }.getOrDefault(bottomRight)
    }
}
