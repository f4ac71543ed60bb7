/*
 * Opens a webcam at a capped view size and reads frames from it. open throws if the device fails
 * to open, while close ignores errors.
 */
package com.tornenex.pos.desktop

import com.github.sarxos.webcam.Webcam

import java.awt.Dimension
import java.awt.image.BufferedImage

/** A [FrameSource] backed by a physical webcam via sarxos. */
class WebcamSource(private val webcam: Webcam) : FrameSource {

    override val name: String get() = webcam.name

    override fun open() {
        runCatching {
            val sizes = webcam.viewSizes
            // Picks the largest area with width at most 1280: from 640x480, 1280x720 and 1920x1080
            // it keeps 1280x720.
            val best = sizes.filter { it.width <= 1280 }.maxByOrNull { it.width * it.height }
            if (best != null) webcam.viewSize = Dimension(best.width, best.height)
        }
        check(webcam.open()) { "the camera did not open" }
    }

    override fun next(): BufferedImage? = webcam.image

    override fun close() {
        runCatching { webcam.close() }
    }
}
