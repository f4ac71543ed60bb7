package sa.zentatro.aloke.pos.desktop

import java.awt.AWTEvent
import java.awt.EventQueue
import java.awt.Toolkit
import java.awt.event.MouseEvent

// A finger wobbles: between press and release the pointer drifts a few points,
// and AWT reports every wobble as a drag. This filter drops those drags.
object TouchSlop {
    // Measured from the press ORIGIN rather than from the last sample: a
    // finger that lands and holds stays still however many samples it reports,
    // and a steady drag cannot qualify by accumulating small steps.
    const val SLOP = 10.0
    private var downX = 0
    private var downY = 0
    private var holding = false

    fun install() {
        // The pushed queue sees every AWT event; non-mouse events pass untouched.
        Toolkit.getDefaultToolkit().systemEventQueue.push(object : EventQueue() {
            override fun dispatchEvent(event: AWTEvent) {
                if (event !is MouseEvent || accept(event.id, event.modifiersEx, event.xOnScreen, event.yOnScreen)) {
                    super.dispatchEvent(event)
                }
            }
        })
    }

    /**
     * The press origin and the holding flag are shared state, so each read and write happens under
     * one lock.
     */
    @Synchronized
    fun accept(id: Int, modifiersEx: Int, x: Int, y: Int): Boolean = when (id) {
        MouseEvent.MOUSE_PRESSED -> {
            // Only a primary-button press starts a hold; every press passes.
            if (modifiersEx and MouseEvent.BUTTON1_DOWN_MASK != 0) {
                downX = x; downY = y; holding = true
            }
            true
        }
        // Any release ends the hold, whatever the button.
        MouseEvent.MOUSE_RELEASED -> { holding = false; true }
        MouseEvent.MOUSE_DRAGGED -> {
            // Once past the slop, or without a primary press, drags pass until the next press. For
            // example, from a press at (100,100), a drag at (106,107) is about 9.2 away and is
            // dropped, while one at (106,108) is exactly 10 away and passes.
            if (!holding) true
            // Still within the slop of the press: drop the drag.
            else if (Math.hypot((x - downX).toDouble(), (y - downY).toDouble()) < SLOP) false
            // Past the slop: stop holding and let the drags through.
            else { holding = false; true }
        }
        else -> true
    }
}
