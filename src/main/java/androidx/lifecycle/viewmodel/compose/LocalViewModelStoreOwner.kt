package androidx.lifecycle.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Compose local holding the current [ViewModelStoreOwner].
 * Read with [current]; provide via `LocalViewModelStoreOwner.provides(owner)`.
 */
object LocalViewModelStoreOwner {
    /**
     * Defaults to null so a missing provider is detected when read rather than silently yielding
     * some owner.
     */
    private val local = compositionLocalOf<ViewModelStoreOwner?> { null }
    val current: ViewModelStoreOwner
        /**
         * Reading outside any provider throws, so callers never handle a null owner.
         */
        @Composable get() = local.current
            ?: error("No ViewModelStoreOwner was provided")

    infix fun provides(owner: ViewModelStoreOwner) = local.provides(owner)
}
