package com.tornenex.pos.ui.icons

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Expands a mark's SVG source into a common flat-shape model. `parse` marks only
 * `fill="currentColor"` elements as filled; `parseSolid` marks every element as filled.
 */
object SvgGeometry {

    private val ELEMENT = Regex("<\\s*(path|circle|ellipse|rect)\\b([^>]*)>", RegexOption.IGNORE_CASE)
    private val ATTR = Regex("""([a-zA-Z-]+)\s*=\s*"([^"]*)"""")
    private val ROTATE = Regex("""rotate\(\s*(-?[0-9.]+)(?:[\s,]+(-?[0-9.]+)[\s,]+(-?[0-9.]+))?\s*\)""")

    /** Parse the markup, treating only `fill="currentColor"` elements as filled. */
    fun parse(markup: String): List<SvgShape> = read(markup, allFilled = false)

    /** Parse the markup, treating every element as filled. */
    fun parseSolid(markup: String): List<SvgShape> = read(markup, allFilled = true)

    private fun read(markup: String, allFilled: Boolean): List<SvgShape> {
        if (markup.isBlank()) return emptyList()
        // Elements with zero or negative size, or a path whose d has no digit, are dropped rather
        // than emitted as empty shapes.
        return ELEMENT.findAll(markup).mapNotNull { el ->
            val a = attrs(el.groupValues[2])
            // Without allFilled, any fill other than currentColor, including a missing fill,
            // yields an unfilled shape.
            val filled = allFilled || a["fill"]?.equals("currentColor", ignoreCase = true) == true
            val evenOdd = a["fill-rule"]?.equals("evenodd", ignoreCase = true) == true
            when (el.groupValues[1].lowercase()) {
                "path" -> a["d"]?.trim()
                    ?.takeIf { it.any { c -> c.isDigit() } }
                    ?.let { SvgShape.PathData(it, filled, evenOdd) }
                "rect" -> {
                    val w = num(a, "width"); val h = num(a, "height")
                    if (w > 0f && h > 0f) {
                        // rx alone falls back to ry, and ry below falls back to the resolved rx,
                        // so rx="4" with no ry gives 4 by 4 corners; neither gives 0.
                        val rx = num(a, "rx", num(a, "ry"))
                        SvgShape.Rect(num(a, "x"), num(a, "y"), w, h, rx, num(a, "ry", rx), filled, evenOdd)
                    } else null
                }
                "circle" -> num(a, "r").takeIf { it > 0f }?.let { r ->
                    oval(a, num(a, "cx"), num(a, "cy"), r, r, filled, evenOdd)
                }
                "ellipse" -> {
                    val rx = num(a, "rx"); val ry = num(a, "ry")
                    if (rx > 0f && ry > 0f) oval(a, num(a, "cx"), num(a, "cy"), rx, ry, filled, evenOdd) else null
                }
                else -> null
            }
        }.toList()
    }

    private fun oval(
        a: Map<String, String>, cx: Float, cy: Float, rx: Float, ry: Float,
        filled: Boolean, evenOdd: Boolean,
    ): SvgShape.Oval {
        // Only the first rotate(...) in the transform is honoured; other transform functions are
        // ignored, and a missing or unparseable angle means no rotation.
        val m = a["transform"]?.let { ROTATE.find(it) }
        val deg = m?.groupValues?.get(1)?.toFloatOrNull() ?: 0f
        // A one-argument rotate(a) leaves groups 2 and 3 empty, so the pivot falls back to the
        // oval's own centre.
        val pivotX = m?.groupValues?.get(2)?.toFloatOrNull() ?: cx
        val pivotY = m?.groupValues?.get(3)?.toFloatOrNull() ?: cy
        return SvgShape.Oval(cx, cy, rx, ry, deg, pivotX, pivotY, filled, evenOdd)
    }

    /**
     * Attribute names are lowercased but values kept as written; a repeated attribute keeps its
     * last value.
     */
    private fun attrs(blob: String): Map<String, String> =
        ATTR.findAll(blob).associate { it.groupValues[1].lowercase() to it.groupValues[2] }

    private fun num(a: Map<String, String>, key: String, fallback: Float = 0f): Float =
        a[key]?.trim()?.toFloatOrNull() ?: fallback

    /** An Oval expanded to a start point plus four cubic segments, with its rotation applied
     *  about its pivot. */
    fun ellipseCubics(o: SvgShape.Oval): List<FloatArray> {
        // 0.5522848 is the standard quarter-circle cubic control ratio, 4/3·(√2−1); each control
        // point sits k·radius from its on-curve end, so r=10 gives controls 5.52 out.
        val k = 0.5522848f
        // Unrotated outline starting at the rightmost point; the rotation pass below applies
        // `o.rotationDeg` about the oval's pivot.
        val base: List<FloatArray> = listOf(
            floatArrayOf(o.cx + o.rx, o.cy),                                                          // M right
            floatArrayOf(o.cx + o.rx, o.cy + k * o.ry, o.cx + k * o.rx, o.cy + o.ry, o.cx, o.cy + o.ry), // → bottom
            floatArrayOf(o.cx - k * o.rx, o.cy + o.ry, o.cx - o.rx, o.cy + k * o.ry, o.cx - o.rx, o.cy), // → left
            floatArrayOf(o.cx - o.rx, o.cy - k * o.ry, o.cx - k * o.rx, o.cy - o.ry, o.cx, o.cy - o.ry), // → top
            floatArrayOf(o.cx + k * o.rx, o.cy - o.ry, o.cx + o.rx, o.cy - k * o.ry, o.cx + o.rx, o.cy), // → back to right
        )
        // Zero rotation returns the unrotated arrays directly, skipping trigonometry and copying.
        if (o.rotationDeg == 0f) return base
        val theta = o.rotationDeg * PI.toFloat() / 180f
        val cos = cos(theta)
        val sin = sin(theta)
        return base.map { s ->
            FloatArray(s.size).also { out ->
                var i = 0
                // Arrays hold x,y pairs (2 for the start point, 6 per cubic), so stepping by two
                // always lands on an x.
                while (i < s.size) {
                    val dx = s[i] - o.pivotX
                    val dy = s[i + 1] - o.pivotY
                    out[i] = o.pivotX + dx * cos - dy * sin
                    out[i + 1] = o.pivotY + dx * sin + dy * cos
                    i += 2
                }
            }
        }
    }

    /** Resolve a selection key straight to its flat-shape model — every element of a solid mark,
     *  otherwise the `currentColor`-filled reading of its plain mark (empty if there is none). */
    fun shapesFor(key: String): List<SvgShape> {
        val k = IconArt.resolve(key)
        // A solid mark wins over a plain mark for the same resolved key; a key with neither parses
        // an empty string and returns an empty list.
        return IconArt.SOLID_MARKS[k]?.let { parseSolid(it.markup) }
            ?: parse(IconArt.MARKS[k].orEmpty())
    }
}
