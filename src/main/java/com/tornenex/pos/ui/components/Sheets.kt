package com.tornenex.pos.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tornenex.pos.R
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.LocalLocaleState

/** The layout direction of the app's language, which a new window does not inherit. */
@Composable
private fun localeDirection(): LayoutDirection =
    if (LocalLocaleState.current.isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr

/**
 * A modal bottom sheet laid out in the app's language direction.
 *
 * The callers name its close in several ways: the first of [onDismiss],
 * [onDismissRequest], [onClose], [onCancel], [onBlocked] closes it on a scrim
 * tap or a swipe down; [onBack] (else that close) runs on Escape, the
 * desktop's back. [dismissModal] false keeps it open on scrim and swipe.
 * [fullHeight] / [fullscreen] fill the window's height; [closeEnabled] shows a
 * close control; [skipPartiallyExpanded] opens it fully at once.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocalizedSheet(
    onDismiss: (() -> Unit)? = null,
    skipPartiallyExpanded: Boolean = false,
    onBack: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onBlocked: (() -> Unit)? = null,
    fullHeight: Boolean = false,
    fullscreen: Boolean = false,
    dismissModal: Boolean = true,
    rounded: Boolean = true,
    closeEnabled: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    val close = onDismiss ?: onDismissRequest ?: onClose ?: onCancel ?: onBlocked ?: onBack ?: {}
    val back = onBack ?: close
    val state = rememberModalBottomSheetState(
        skipPartiallyExpanded = skipPartiallyExpanded || fullHeight || fullscreen,
        confirmValueChange = { it != SheetValue.Hidden || dismissModal },
    )
    val direction = localeDirection()
    ModalBottomSheet(
        onDismissRequest = close,
        sheetState = state,
        shape = if (rounded) RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp) else RoundedCornerShape(0.dp),
        containerColor = Palette.bg,
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides direction) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .then(if (fullHeight || fullscreen) Modifier.fillMaxHeight() else Modifier)
                    .onPreviewKeyEvent { e ->
                        if (e.key == Key.Escape && e.type == KeyEventType.KeyUp) { back(); true } else false
                    }
                    .navigationBarsPadding(),
            ) {
                if (closeEnabled) {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                        Spacer(Modifier.weight(1f))
                        PosIconButton(AlokeIcon.Close, stringResource(R.string.cancel), onClick = close)
                    }
                }
                content()
            }
        }
    }
}

/** A dialog laid out in the app's language direction (see [LocalizedSheet]). */
@Composable
fun LocalizedDialog(
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit,
) {
    val direction = localeDirection()
    Dialog(onDismissRequest = onDismissRequest, properties = properties) {
        CompositionLocalProvider(LocalLayoutDirection provides direction, content = content)
    }
}
