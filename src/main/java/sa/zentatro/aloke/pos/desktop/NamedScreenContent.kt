/*
 * Turns the command-line screen choice into a composable function object that hands its three
 * strings straight to Screen.
 */
package sa.zentatro.aloke.pos.desktop

import androidx.compose.runtime.Composable

/** The single [screen] named on the command line, in [lang] and the [dark] theme choice. */
internal class NamedScreenContent(
    private val screen: String,
    private val lang: String,
    private val dark: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Screen(screen, lang, dark)
    }
}
