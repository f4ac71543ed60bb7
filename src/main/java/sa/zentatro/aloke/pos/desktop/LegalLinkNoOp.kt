/*
 * Provides a string-taking callback whose body does nothing.
 */
package sa.zentatro.aloke.pos.desktop

/** No-op sink. */
object LegalLinkNoOp : (String) -> Unit {
    override fun invoke(it: String): Unit {}
}
