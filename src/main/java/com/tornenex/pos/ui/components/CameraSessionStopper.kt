/*
 * The scanner's DisposableEffect returns this object, so each started session is stopped when the
 * camera key changes as well as on leaving.
 */
package com.tornenex.pos.ui.components

import androidx.compose.runtime.DisposableEffectResult

import com.tornenex.pos.desktop.CameraSession

/**
 * Stops the camera session when the effect leaves composition.
 */
class CameraSessionStopper(private val session: CameraSession) : DisposableEffectResult {
    override fun dispose() { session.stop() }
}
