package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/**
 * Stores the Compose body handed to [setContent] as the activity's desktop content.
 * [parent] is accepted and ignored.
 */
fun ComponentActivity.setContent(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit,
) {
    desktopContent = content
}

/**
 * Desktop BackHandler: while in composition an entry is registered in [DesktopBack], and
 * [DesktopBack.dispatch] runs the topmost enabled one.
 */
@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val currentOnBack by rememberUpdatedState(onBack)
    // The entry is created once; its callback reads currentOnBack at call time, so a new onBack
    // lambda takes effect without re-registering.
    val entry = remember { DesktopBack.Entry(enabled, { currentOnBack() }) }
    // Keep the entry's enabled flag in sync on every recomposition, then add/remove the entry
    // as it enters and leaves composition.
    SideEffect { entry.enabled = enabled }
    // Keyed on the stable entry, so it is added once on entering composition and removed on
    // leaving; the latest-added handler ends up last and wins.
    DisposableEffect(entry) {
        DesktopBack.entries.add(entry)
        onDispose { DesktopBack.entries.remove(entry) }
    }
}
