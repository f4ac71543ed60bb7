package com.tornenex.pos.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.input.BackspaceCommand
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import java.awt.Window

/**
 * A device-style on-screen numpad that pops up over any numeric field.
 *
 * The pad is global: one field at a time opens it, and taps are
 * synthesized into whatever the focused field registered.
 */
object NumPad {
    /** The field currently driving the pad — null ⇒ the pad is closed. */
    var session by mutableStateOf<Session?>(null)
        private set

    /** Dismissed but recoverable: [reveal] or opening a field brings
     *  it back. */
    var hidden by mutableStateOf(false)
        private set

    /**
     * Opening always clears hidden, so a field that takes focus brings a dismissed pad back.
     */
    internal fun open(s: Session) { session = s; hidden = false }
    /**
     * Only the owning session can close the pad, so a field losing focus after another field
     * opened it leaves the newer session alone.
     */
    internal fun close(s: Session) { if (session === s) session = null }
    /** Bring the pad back after a hide, for THIS field. */
    internal fun reveal(s: Session) { if (session === s) hidden = false }
    /** Dismiss the pad without ending the session. */
    fun hide() { hidden = true }

    // ── Entry ──────────────────────────────────────────────────────────

    /** Synthesize the typed key into the field that opened the pad. */
    fun press(key: Key) {
        // Taps with no open session are dropped.
        val s = session ?: return
        when (key) {
            Key.Back -> s.onEdit(listOf(BackspaceCommand()))
            Key.Clear -> s.onEdit(listOf(DeleteAllCommand()))
            // Only a Done action hides the pad; Next, Search and similar actions leave it showing
            // so entry can continue in the next field.
            Key.Done -> {
                // Hand the submit to the field's own IME action. Fields
                // without one fall back to Done, which also hides the pad.
                val action =
                    if (s.imeAction != ImeAction.Default && s.imeAction != ImeAction.None) s.imeAction
                    else ImeAction.Done
                s.onAction(action)
                if (action == ImeAction.Done) hidden = true
            }
            else -> s.onEdit(listOf(CommitTextCommand(key.text, 1)))
        }
    }

    enum class Key(val text: String) {
        D1("1"), D2("2"), D3("3"),
        D4("4"), D5("5"), D6("6"),
        D7("7"), D8("8"), D9("9"),
        D0("0"), Dot("."),
        /**
         * Action keys carry empty text and are handled before the commit branch, so they never
         * insert characters.
         */
        Back(""), Clear(""), Done("")
    }

    /** 4 rows × 3 cols. The free cell is `.` on a decimal field and
     *  `clear` everywhere else. */
    fun rows(decimal: Boolean): List<List<Key>> = listOf(
        listOf(Key.D1, Key.D2, Key.D3),
        listOf(Key.D4, Key.D5, Key.D6),
        listOf(Key.D7, Key.D8, Key.D9),
        listOf(if (decimal) Key.Dot else Key.Clear, Key.D0, Key.Back),
    )

    /** Only these KeyboardTypes pop the pad. */
    fun isNumeric(type: KeyboardType): Boolean = when (type) {
        // Phone and NumberPassword also open the pad, although neither gets the decimal point key.
        KeyboardType.Number, KeyboardType.Decimal,
        KeyboardType.Phone,
        KeyboardType.NumberPassword -> true
        else -> false
    }

    /** Everything one focused field needs to drive the pad. */
    class Session internal constructor(
        val keyboardType: KeyboardType,
        val imeAction: ImeAction,
        internal val onEdit: (List<EditCommand>) -> Unit,
        internal val onAction: (ImeAction) -> Unit,
        /** The window that owns this field; the pad is placed
         *  relative to it. */
        internal val window: java.awt.Window?,
    ) {
        /** The field's bounds within its own window. */
        var field by mutableStateOf<Rect?>(null)
            internal set
        /**
         * Only Decimal gets the dot key; Number and the other numeric types get Clear in that
         * cell.
         */
        val decimal get() = keyboardType == KeyboardType.Decimal
    }
}
