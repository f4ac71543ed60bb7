/*
 * Keeps two sessions per focused field: the platform session from the original service, and a
 * keypad session only for fields whose keyboard type is numeric. startInput creates both and the
 * keypad shares the field's edit and action callbacks. The other overrides forward to the platform
 * session, and do nothing until startInput has run or after stopInput has cleared it.
 * showSoftwareKeyboard also reveals the keypad, and the focused rectangle is handed to it.
 */
package com.tornenex.pos.desktop

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.PlatformTextInputService
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession

import java.awt.KeyboardFocusManager

/**
 * Decorates the platform text input service: every call is passed through to the original
 * service, and when the focused field asks for a numeric keyboard the [NumPad] keypad is opened
 * as well, driving the field through the same edit command callback.
 */
class NumPadTextInput(private val original: TextInputService) : PlatformTextInputService {

    /**
     * Session returned by the original service; null before the first start and after stopInput,
     * which turns every forwarded call into a no-op.
     */
    private var inner: TextInputSession? = null
    /**
     * Keypad session; non-null only while a numeric field holds input.
     */
    private var mine: NumPad.Session? = null

    override fun startInput(
        value: TextFieldValue,
        imeOptions: ImeOptions,
        onEditCommand: (List<EditCommand>) -> Unit,
        onImeActionPerformed: (ImeAction) -> Unit,
    ) {
        inner = original.startInput(value, imeOptions, onEditCommand, onImeActionPerformed)

        // Any keypad left over from the previous field is closed before a new one may open.
        mine?.let { NumPad.close(it) }
        mine =
            if (NumPad.isNumeric(imeOptions.keyboardType)) {
                // Any failure to read the active window is swallowed, so the keypad opens with a
                // null owner instead of aborting the input start.
                val owner = runCatching {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow
                }.getOrNull()
                NumPad.Session(
                    keyboardType = imeOptions.keyboardType,
                    imeAction = imeOptions.imeAction,
                    onEdit = onEditCommand,
                    onAction = onImeActionPerformed,
                    window = owner,
                ).also { NumPad.open(it) }
            } else {
                null
            }
    }

    override fun stopInput() {
        // The platform session is stopped before the keypad closes; both fields are cleared so a
        // repeated stop or show does nothing.
        inner?.let(original::stopInput)
        inner = null
        mine?.let(NumPad::close)
        mine = null
    }

    override fun showSoftwareKeyboard() {
        inner?.showSoftwareKeyboard()
        mine?.let(NumPad::reveal)
    }

    /**
     * Only the platform keyboard is hidden; the keypad stays open until stopInput or the next
     * startInput closes it.
     */
    override fun hideSoftwareKeyboard() {
        inner?.hideSoftwareKeyboard()
    }

    override fun updateState(oldValue: TextFieldValue?, newValue: TextFieldValue) {
        inner?.updateState(oldValue, newValue)
    }

    override fun notifyFocusedRect(rect: Rect) {
        inner?.notifyFocusedRect(rect)
        // The keypad session receives each new focused-field rectangle.
        mine?.field = rect
    }

    @Suppress("DEPRECATION")
    override fun updateTextLayoutResult(
        textFieldValue: TextFieldValue,
        offsetMapping: OffsetMapping,
        textLayoutResult: TextLayoutResult,
        textFieldToRootTransform: (Matrix) -> Unit,
        innerTextFieldBounds: Rect,
        decorationBoxBounds: Rect,
    ) {
        inner?.updateTextLayoutResult(
            textFieldValue,
            offsetMapping,
            textLayoutResult,
            textFieldToRootTransform,
            innerTextFieldBounds,
            decorationBoxBounds,
        )
    }
}
