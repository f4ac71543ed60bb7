package sa.zentatro.aloke.pos.desktop

/**
 * Discards the given string.
 */
object ShotsScreenClosure1x1x1x1x4x3 : (String) -> Unit {
    override fun invoke(it: String): Unit {}
}
