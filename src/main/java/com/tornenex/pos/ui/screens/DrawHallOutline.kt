/*
 * Draws one floor hall on a canvas: its wall corners become a closed path, which is filled with
 * the floor tint and then outlined in the wall color.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.tornenex.pos.data.FloorHall
import kotlin.ranges.coerceAtLeast

/**
 * Draws one hall outline as a filled polygon, then strokes its border; grid coordinates are
 * shifted by pad and scaled by cellPx.
 */
internal class DrawHallOutline(private val hall: FloorHall, private val floorTint: Color, private val wall: Color, private val cellPx: Float, private val pad: Float) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val pts = hall.walls
        // A hall outline needs at least three corners to enclose an area
        if (pts.size < 3) return
        val path = Path().apply {
            // Each corner is an [x, y] pair in grid cells, and a missing coordinate counts as 0.
            // With pad 0.5 and cellPx 40, corner [2, 3] lands at (100, 140).
            pts.forEachIndexed { i, p ->
                val o = Offset(((p.getOrNull(0) ?: 0.0).toFloat() + pad) * cellPx, ((p.getOrNull(1) ?: 0.0).toFloat() + pad) * cellPx)
                if (i == 0) moveTo(o.x, o.y) else lineTo(o.x, o.y)
            }
            close()
        }
        // Fill goes first so the wall stroke stays on top of it.
        scope.drawPath(path, floorTint)
        // The stroke is 16% of a cell but at least 3px: cellPx 40 gives 6.4, while cellPx 10 gives
        // 1.6, which is raised to 3.
        scope.drawPath(
            path,
            wall,
            style = Stroke(width = (cellPx * 0.16f).coerceAtLeast(3f), cap = StrokeCap.Round, join = StrokeJoin.Round)
        )
    }
}
