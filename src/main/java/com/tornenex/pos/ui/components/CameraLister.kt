/*
 * A suspending function value that returns the webcams DesktopCamera.cameras() reports; the passed
 * scope plays no part.
 */
package com.tornenex.pos.ui.components

import com.github.sarxos.webcam.Webcam
import com.tornenex.pos.desktop.DesktopCamera

import kotlinx.coroutines.CoroutineScope

/** Lists the cameras the desktop driver reports. */
internal class CameraLister : suspend (CoroutineScope) -> List<Webcam> {
    override suspend fun invoke(scope: CoroutineScope): List<Webcam> = DesktopCamera.cameras()
}
