/*
 * A desktop camera feed is shown and the codes it reads are reported, with the display driven by a
 * small set of camera modes. A launched effect looks up cameras once on the IO dispatcher, then
 * either picks one or moves to NONE. A disposable effect keyed on the chosen camera starts a
 * CameraSession and stops it when the key changes or the view leaves. Frames and failures arrive
 * through poster objects that write the remembered state; codes go to onCode.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.github.sarxos.webcam.Webcam
import com.tornenex.pos.R
import com.tornenex.pos.desktop.CameraSession
import com.tornenex.pos.desktop.DesktopCamera
import com.tornenex.pos.desktop.WebcamSource
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import java.awt.Desktop
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A live camera view that reads barcodes and QR codes: the first camera the desktop driver
 * lists (a rear-facing one when named so) feeds a [CameraSession], and each code read goes to
 * [onCode]. With no camera on the machine it says so; a failed camera offers the camera settings.
 */
@Composable
fun BarcodeScanner(onCode: (String) -> Unit, modifier: Modifier = Modifier) {
    // These remembered states are shared with the poster objects, which write them from outside
    // composition.
    val frame = remember { mutableStateOf<ImageBitmap?>(null) }
    val mode = remember { mutableStateOf(CameraMode.LOOKING) }
    val camera = remember { mutableStateOf<Webcam?>(null) }

    // Keyed on Unit, the lookup runs once per entry into composition. Storing a camera changes the
    // key of the session effect below and so starts it.
    LaunchedEffect(Unit) {
        val found = withContext(Dispatchers.IO) { CameraLister()(this) }
        // A rear-facing camera is preferred, then the first listed one; an empty list ends in NONE
        // and the mode stays LOOKING no longer.
        val pick = found.firstOrNull { DesktopCamera.isRear(it.name) } ?: found.firstOrNull()
        if (pick == null) mode.value = CameraMode.NONE else camera.value = pick
    }

    DisposableEffect(camera.value) {
        val cam = camera.value
        // While no camera is chosen, no session is started.
        if (cam == null) {
            NoCameraDisposal()
        } else {
            // The session starts at once. Its stopper is the effect's result, so a new camera or
            // leaving composition stops this session before the next one starts.
            val session = CameraSession(
                WebcamSource(cam),
                CameraFramePoster(frame, mode),
                ScannedCodePoster(onCode),
                CameraFailureMarker(mode),
            ).start()
            CameraSessionStopper(session)
        }
    }

    Box(modifier.fillMaxWidth().heightIn(min = 240.dp).testTag("scanner"), contentAlignment = Alignment.Center) {
        // LOOKING covers both the search and the wait for the first frame, since only a frame
        // moves the mode to LIVE.
        when (mode.value) {
            CameraMode.LOOKING -> Text(stringResource(R.string.reg_scan_asking), color = Palette.muted, style = PosType.bodyM)
            CameraMode.LIVE -> Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The frame is fit to the width and capped at 420dp tall, keeping its aspect
                // ratio.
                frame.value?.let { Image(it, null, Modifier.fillMaxWidth().heightIn(max = 420.dp), contentScale = ContentScale.Fit) }
                Text(stringResource(R.string.reg_scan_prompt), color = Palette.muted, style = PosType.smallM)
            }
            CameraMode.NONE -> Text(
                stringResource(R.string.camera_needed), color = Palette.muted, style = PosType.bodyM,
                modifier = Modifier.padding(16.dp).testTag("scanner.none"),
            )
            CameraMode.FAILED -> Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.reg_scan_denied_title), color = Palette.ink, style = PosType.titleM)
                Text(stringResource(R.string.reg_scan_denied_body), color = Palette.muted, style = PosType.bodyM)
                SecondaryButton(stringResource(R.string.reg_scan_open_settings), OpenCameraSettingsAction)
            }
        }
    }
}

/** Opens the system's camera privacy settings where the desktop has such a page (Windows). */
internal fun openCameraSettings() {
    // On other systems this returns without doing anything, since the page is reached through a
    // Windows settings URI.
    if (!System.getProperty("os.name").orEmpty().startsWith("Windows")) return
    // runCatching swallows any failure to open the page, so the button does nothing visible
    // instead of throwing.
    runCatching { Desktop.getDesktop().browse(URI("ms-settings:privacy-webcam")) }
}
