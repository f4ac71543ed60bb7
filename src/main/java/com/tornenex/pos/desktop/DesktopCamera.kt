package com.tornenex.pos.desktop

import com.github.eduramiba.webcamcapture.drivers.NativeDriver
import com.github.sarxos.webcam.Webcam

/** Finds webcams on this machine. */
object DesktopCamera {
  /**
   * Installs the native capture driver once; a failure is kept and reported
   * by [cameras].
   */
  private val driver by lazy { runCatching { Webcam.setDriver(NativeDriver()) } }

  /** The name of the camera that [cameras] lists first. */
  @Volatile var preferred: String? = null

  /** The cameras found, the [preferred] one first, then rear-facing ones. */
  fun cameras(): List<Webcam> {
    // Returns from cameras() itself, so a driver that failed to install always yields an empty
    // list.
    driver.onFailure {
      println("camera: driver failed to start: $it")
      return emptyList()
    }
    // Waits at most 6000 ms for the list; a timeout or error is logged and treated as no cameras.
    val attempted = runCatching { Webcam.getWebcams(6_000) }
    attempted.onFailure { println("camera: listing failed: $it") }
    val found = attempted.getOrDefault(emptyList())
    return found
      .sortedWith(compareBy({ it.name != preferred }, { !isRear(it.name) }))
  }

  /** Whether the camera's name marks it as rear-facing. */
  fun isRear(name: String): Boolean =
    name.contains("rear", ignoreCase = true) ||
      name.contains("back", ignoreCase = true) ||
      name.contains("world", ignoreCase = true)
}
