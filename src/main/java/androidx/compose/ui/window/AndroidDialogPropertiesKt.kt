@file:JvmName("AndroidDialogPropertiesKt")

package androidx.compose.ui.window

/**
 * Builds [DialogProperties] from the Android-style arguments.
 * [decorFitsSystemWindows] is accepted but ignored.
 */
fun DialogProperties(
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    usePlatformDefaultWidth: Boolean = true,
    decorFitsSystemWindows: Boolean,
): DialogProperties =
    DialogProperties(
        dismissOnBackPress = dismissOnBackPress,
        dismissOnClickOutside = dismissOnClickOutside,
        usePlatformDefaultWidth = usePlatformDefaultWidth,
    )
