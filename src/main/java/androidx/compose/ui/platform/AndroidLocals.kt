/*
 * Declares composition locals for Context, Configuration and View; each default throws, so a
 * provider must wrap every composable that reads them.
 */
package androidx.compose.ui.platform

val LocalContext = androidx.compose.runtime.staticCompositionLocalOf<android.content.Context> {
    error("LocalContext not provided")
}
/**
 * Unlike the static locals, a change here recomposes only its readers.
 */
val LocalConfiguration = androidx.compose.runtime.compositionLocalOf<android.content.res.Configuration> {
    error("LocalConfiguration not provided")
}
val LocalView = androidx.compose.runtime.staticCompositionLocalOf<android.view.View> {
    error("LocalView not provided")
}
