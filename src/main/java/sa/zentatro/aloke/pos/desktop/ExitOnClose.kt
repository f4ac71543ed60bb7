/*
 * Wraps the exit action so it can serve as the window's close-request callback.
 */
package sa.zentatro.aloke.pos.desktop

// Closing the main window runs the full exit.
internal class ExitOnClose(private val exit: () -> Unit) : () -> Unit {
    override fun invoke() = exit()
}
