/*
 * Frames cross from the camera's capture thread into Compose. Each frame is converted to an
 * ImageBitmap where it arrives, and the result is posted to the event thread to replace the shown
 * frame. This class makes the only move from LOOKING to LIVE, so the live view appears only once a
 * real frame exists. Later frames still replace the image but never change FAILED or NONE.
 */
package com.tornenex.pos.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap

import java.awt.image.BufferedImage

import javax.swing.SwingUtilities

/**
 * Receives frames off the UI thread and hands them to Compose state on the Swing event thread.
 */
internal class CameraFramePoster(
    private val frame: MutableState<ImageBitmap?>,
    private val mode: MutableState<CameraMode>,
) : (BufferedImage) -> Unit {

    override fun invoke(image: BufferedImage) {
        // The conversion happens on the capture thread, so only the finished bitmap is posted.
        val bitmap = image.toComposeImageBitmap()
        // Compose state is written on the event thread, keeping mode changes in order.
        SwingUtilities.invokeLater {
            frame.value = bitmap
            // The first frame moves a camera that is still looking to live.
            if (mode.value == CameraMode.LOOKING) mode.value = CameraMode.LIVE
        }
    }
}
