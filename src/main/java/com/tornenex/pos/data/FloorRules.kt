/*
 * Computes the cell box a table takes on the floor plan from its position, size and shape. It
 * reads only the table it is given and keeps no state.
 */
package com.tornenex.pos.data

/** Pure placement rules of the floor plan. */
object FloorRules {
    /**
     * A table's box as [x0, y0, x1, y1] in cells; a size below one cell counts as one, and a round
     * table takes the larger side both ways.
     */
    fun footprint(t: FloorTable): DoubleArray {
        var w = maxOf(t.ww, 1f).toDouble()
        var h = maxOf(t.wh, 1f).toDouble()
        // A round table becomes a square of its larger side. For example, ww=1.5 and wh=3 give
        // w=h=3, so a table at (2, 4) gets the box [2, 4, 5, 7].
        if (t.shape == "round") { w = maxOf(w, h); h = w }
        return doubleArrayOf(t.wx.toDouble(), t.wy.toDouble(), t.wx + w, t.wy + h)
    }
}
