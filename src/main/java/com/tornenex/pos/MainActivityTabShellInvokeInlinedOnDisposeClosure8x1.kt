package com.tornenex.pos

import androidx.compose.runtime.DisposableEffectResult

// Nothing to release on dispose.
class MainActivityTabShellInvokeInlinedOnDisposeClosure8x1 : DisposableEffectResult { override fun dispose() = Unit }
