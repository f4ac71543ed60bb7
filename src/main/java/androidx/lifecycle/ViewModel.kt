/*
 * Base view model whose clear runs only once: it cancels any scope made for it, then calls
 * onCleared.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

abstract class ViewModel {
    @Volatile internal var scope: CoroutineScope? = null
    private var cleared = false

    protected open fun onCleared() {}

    internal fun clear() {
        if (cleared) return
        cleared = true
        scope?.cancel()
        onCleared()
    }
}
