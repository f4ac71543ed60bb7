package com.tornenex.pos.ui.components

import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposal here does nothing, since no camera session was started to stop.
 */
class BarcodeScannerBarcodeScannerInvokeInlinedOnDisposeClosure2x1 : DisposableEffectResult { override fun dispose() {} }
