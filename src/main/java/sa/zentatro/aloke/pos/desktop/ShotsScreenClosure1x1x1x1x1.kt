package sa.zentatro.aloke.pos.desktop

/** No-op action. */
object ShotsScreenClosure1x1x1x1x1 : () -> Unit {
    /**
     * Does nothing, so controls using it render but have no effect.
     */
    override fun invoke(): Unit {}
}
