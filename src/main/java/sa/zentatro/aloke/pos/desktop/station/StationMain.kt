/*
 * Starts the print-station app as one window, with the engine running for as long as the window is
 * in the composition.
 */
package sa.zentatro.aloke.pos.desktop.station

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

/** Print-station mode: the station window, with the engine pairing and printing behind it until the window closes. */
fun stationMain() = application {
    // Closing the window ends the whole application.
    Window(onCloseRequest = ::exitApplication, title = StationText.TITLE.text) {
        // Keyed on Unit, the engine starts once and is cancelled when the window leaves the
        // composition.
        LaunchedEffect(Unit) { StationEngine.run() }
        StationContent()
    }
}
