package sa.zentatro.aloke.pos.desktop

/** No-op action. */
object ShotsScreenClosure1x1x1x1x3 : () -> Unit {
    /**
     * Does nothing when invoked.
     */
    override fun invoke(): Unit {}
}
