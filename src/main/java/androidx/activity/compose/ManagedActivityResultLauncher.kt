package androidx.activity.compose

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

/**
 * `launch(input)` invokes `desktop(input)` on the contract synchronously and passes the
 * result to `onResult`.
 */
class ManagedActivityResultLauncher<I, O>(
    private val contract: ActivityResultContract<I, O>,
    private val onResult: () -> ((O) -> Unit),
) : ActivityResultLauncher<I>() {
    override fun launch(input: I, options: Any?) {
        // Runs synchronously on the caller's thread; onResult is fetched only after desktop
        // returns, so it gets the newest callback.
        val out = contract.desktop(input)
        onResult().invoke(out)
    }
}
