/*
 * The throwable is dropped, so the screen shows the same settings prompt whatever went wrong. Once
 * FAILED, the frame poster no longer changes the mode, since it only moves LOOKING to LIVE.
 */
package com.tornenex.pos.ui.components

import androidx.compose.runtime.MutableState

import javax.swing.SwingUtilities

/**
 * Any session error marks the camera failed, on the event thread.
 */
internal class CameraFailureMarker(private val mode: MutableState<CameraMode>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { SwingUtilities.invokeLater { mode.value = CameraMode.FAILED } }
}
