package com.tornenex.pos.ui.components

// LOOKING: on, no frames yet. LIVE: delivering. NONE: no camera on the machine.
// FAILED: the camera session reported an error.
internal enum class CameraMode { LOOKING, LIVE, NONE, FAILED }
