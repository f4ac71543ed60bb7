/*
 * Supplies an undo callback that takes a string and does nothing.
 */
package sa.zentatro.aloke.pos.desktop

/**
 * Discards the given string.
 */
object UndoNoOp : (String) -> Unit {
    override fun invoke(it: String): Unit {}
}
