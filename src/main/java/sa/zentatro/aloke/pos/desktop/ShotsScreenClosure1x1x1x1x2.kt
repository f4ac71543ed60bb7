package sa.zentatro.aloke.pos.desktop

/** No-op sink. */
object ShotsScreenClosure1x1x1x1x2 : (String) -> Unit {
    /**
     * Discards the given string.
     */
    override fun invoke(it: String): Unit {}
}
