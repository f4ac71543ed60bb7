/*
 * Looks up Android-style resource ids: strings come from the LocalContext resources, and drawables
 * are turned into files by AndroidRes.file, then passed to the path-based painterResource.
 */
@file:JvmName("AndroidResourcesKt")

package androidx.compose.ui.res

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import sa.zentatro.aloke.pos.desktop.AndroidRes

@Composable
@ReadOnlyComposable
fun stringResource(id: Int): String {
    // Reading the configuration local makes this composable read the string again when the
    // configuration changes.
    LocalConfiguration.current
    return LocalContext.current.resources.getString(id)
}

@Composable
@ReadOnlyComposable
fun stringResource(id: Int, vararg formatArgs: Any): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getString(id, *formatArgs)
}

@Composable
fun painterResource(id: Int): Painter {
    return painterResource(AndroidRes.file("drawable", id))
}
