package com.tornenex.pos.desktop

import java.awt.image.BufferedImage

/**
 * Feeds a [FrameSource] on its own thread: delivers every frame for the
 * preview, and decodes at most one frame every [READ_EVERY_NS] on that same
 * thread, with a reader of its own.
 */
class CameraSession(
  private val source: FrameSource,
  private val onFrame: (BufferedImage) -> Unit,
  private val onCode: (String) -> Unit,
  private val onFailed: (Throwable) -> Unit,
) {
  /**
   * Written by stop() on the caller's thread and read by the camera thread, so it must be volatile
   * for the loop to see it.
   */
  @Volatile
  private var running = true

  /**
   * A daemon thread, so a session left running never holds the JVM open on exit.
   */
  private val thread = Thread(::run, "aloke-camera").apply { isDaemon = true }

  fun start(): CameraSession = apply { thread.start() }

  fun stop() {
    running = false
  }

  private fun run() {
    try {
      source.open()
      val reader = CodeReader.newReader()
      var lastRead = 0L
      var empty = 0
      while (running) {
        val frame =
          source.next()
            ?: if (++empty > 200) error("the camera stopped sending pictures") else {
                Thread.sleep(25)
                continue
              }
        empty = 0
        if (!running) return // stopped while waiting for this frame
        onFrame(frame)
        val now = System.nanoTime()
        if (now - lastRead >= READ_EVERY_NS) {
          lastRead = now
          CodeReader.read(frame, reader)?.let { if (running) onCode(it) }
        }
      }
    } catch (t: Throwable) {
      // A failure after stop() is expected teardown, so it is neither logged nor reported.
      if (running) {
        println("camera: ${source.name}: $t")
        onFailed(t)
      }
    } finally {
      // Runs on the camera thread on every exit, including stop, so the source is closed by the
      // thread that opened it.
      source.close()
    }
  }

  private companion object {
    // ~8 reads a second.
    const val READ_EVERY_NS = 120_000_000L
  }
}
