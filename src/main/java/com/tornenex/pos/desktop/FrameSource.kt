package com.tornenex.pos.desktop

import java.awt.image.BufferedImage

/** Where frames come from. */
interface FrameSource : AutoCloseable {
  /**
   * Printed in the camera thread's failure log line.
   */
  val name: String

  /**
   * Called once on the camera thread before the first next().
   */
  fun open()

  /** The next frame, or null if none is ready — not an end, just nothing yet. */
  fun next(): BufferedImage?
}
