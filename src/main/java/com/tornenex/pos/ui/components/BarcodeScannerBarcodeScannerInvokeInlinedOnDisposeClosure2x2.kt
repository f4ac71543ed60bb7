package com.tornenex.pos.ui.components

import androidx.compose.runtime.DisposableEffectResult

import com.tornenex.pos.desktop.CameraSession

/**
 * Stops the camera session when the effect leaves composition.
 */
class BarcodeScannerBarcodeScannerInvokeInlinedOnDisposeClosure2x2(private val session: CameraSession) : DisposableEffectResult {
    override fun dispose() { session.stop() }
}
