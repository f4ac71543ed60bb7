package com.tornenex.pos.ui.register

/** State of the camera permission. */
enum class CameraAccess { ASKING, ALLOWED, DENIED }
