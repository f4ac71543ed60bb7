package com.tornenex.pos

import androidx.compose.runtime.DisposableEffectResult

// Nothing to release on dispose.
class NoOpDisposeResult : DisposableEffectResult { override fun dispose() = Unit }
