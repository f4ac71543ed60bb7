/*
 * Provides a callback taking no arguments whose body does nothing.
 */
package sa.zentatro.aloke.pos.desktop

/** No-op action. */
object RetryNoOp : () -> Unit {
    override fun invoke(): Unit {}
}
