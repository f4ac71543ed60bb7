package androidx.activity.compose

import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/**
 * Remembers a launcher that runs [contract] on desktop and passes the result to the latest
 * [onResult].
 */
@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    val currentOnResult = rememberUpdatedState(onResult)
    val currentContract = rememberUpdatedState(contract)
    val launcher = remember {
        // The launcher is created once with the first contract; later contracts are not picked up,
        // but the onResult lambda returns the latest callback on each launch.
        ManagedActivityResultLauncher(currentContract.value) { currentOnResult.value }
    }
    return launcher
}
