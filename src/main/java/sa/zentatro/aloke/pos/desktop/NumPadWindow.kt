package sa.zentatro.aloke.pos.desktop

import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import com.tornenex.pos.desktop.NumPad
import com.tornenex.pos.desktop.NumPadPanel
import com.tornenex.pos.desktop.NumPadPlacement
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Окно виртуальной клавиатуры — отдельное от главного:
 *  - без рамки, прозрачное, фиксированного размера, без фокуса, поверх остальных окон;
 *  - таскается только за область WindowDraggableArea;
 *  - позиция — рядом с полем (NumPadPlacement);
 *  - закрытие — через NumPad.hide;
 *  - показывается только пока есть сессия клавиатуры и она не скрыта.
 */
@Composable
fun ApplicationScope.NumPadWindow() {
    // With no session the window leaves composition and closes.
    val s = NumPad.session ?: return
    // скрытая клавиатура — окно не показываем.
    if (NumPad.hidden) return
    // Fixed size matches resizable = false; the placement logic works from the session, not from
    // this size.
    val size = DpSize(264.dp, 380.dp)
    // начальная позиция — рядом с полем
    val pos = NumPadPlacement.place(s)
    val state = rememberWindowState(
        position = WindowPosition(pos.x.dp, pos.y.dp),
        size = size,
    )
    // дождаться появления поля и переставить окно к нему
    LaunchedEffect(s) {
        // Suspends until the session has a non-null field; restarting only when the session
        // changes.
        snapshotFlow { s.field }.filterNotNull().first()
        // Placement is recomputed because the first pass may have run before the field existed.
        val p = NumPadPlacement.place(s)
        state.position = WindowPosition(p.x.dp, p.y.dp)
    }
    // focusable = false keeps keyboard focus on the main window's field while keys are pressed
    // here.
    Window(
        onCloseRequest = NumPad::hide,
        state = state,
        resizable = false,
        title = "Aloke POS",
        visible = true,
        undecorated = true,
        transparent = true,
        focusable = false,
        alwaysOnTop = true,
    ) {
        // The panel decides where the drag area sits by passing its modifier.
        NumPadPanel(s) { modifier ->
            // пустая область, за которую перетаскивается окно
            WindowDraggableArea(modifier) { }
        }
    }
}
