package com.tornenex.pos.ui.icons

/**
 * One geometric primitive in an SVG icon.
 */
sealed interface SvgShape {
    /** True = filled, false = `fill="none"` outline. */
    val filled: Boolean

    /** True = even‑odd fill rule. */
    val evenOdd: Boolean

    /** A literal `<path d>`. */
    data class PathData(
        val d: String,
        override val filled: Boolean,
        override val evenOdd: Boolean = false,
    ) : SvgShape

    /**
     * An axis‑aligned‑in‑its‑own‑frame ellipse, optionally rotated about
     * ([pivotX], [pivotY]), which default to the centre.
     */
    data class Oval(
        val cx: Float,
        val cy: Float,
        val rx: Float,
        val ry: Float,
        val rotationDeg: Float = 0f,
        val pivotX: Float = cx,
        val pivotY: Float = cy,
        override val filled: Boolean,
        override val evenOdd: Boolean = false,
    ) : SvgShape

    /** A `<rect>` with corner radii [rx] and [ry]. */
    data class Rect(
        val x: Float,
        val y: Float,
        val w: Float,
        val h: Float,
        val rx: Float,
        val ry: Float,
        override val filled: Boolean,
        override val evenOdd: Boolean = false,
    ) : SvgShape
}
