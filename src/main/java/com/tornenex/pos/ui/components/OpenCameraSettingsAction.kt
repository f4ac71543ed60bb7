package com.tornenex.pos.ui.components

// Opens the system camera settings.
internal object OpenCameraSettingsAction : () -> Unit {
    /**
     * Takes no arguments, so it can be passed directly as a click handler.
     */
    override fun invoke() { openCameraSettings() }
}
