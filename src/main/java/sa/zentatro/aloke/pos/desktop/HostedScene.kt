/*
 * Wraps content as a composable function object that draws it inside Host for one activity, so it
 * can be passed where a plain composable lambda is expected.
 */
package sa.zentatro.aloke.pos.desktop

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tornenex.pos.MainActivity

/** The off-screen scene: [content] under the same [Host] locals as the till's window. */
internal class HostedScene(
    private val activity: MainActivity,
    private val content: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember keeps one View for the life of this composition, not a new one per
        // recomposition.
        Host(activity, view = remember { View(activity) }, content = content)
    }
}
