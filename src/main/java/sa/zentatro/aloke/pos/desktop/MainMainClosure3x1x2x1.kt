package sa.zentatro.aloke.pos.desktop

// Closing the main window runs the full exit.
internal class MainMainClosure3x1x2x1(private val exit: () -> Unit) : () -> Unit {
    override fun invoke() = exit()
}
