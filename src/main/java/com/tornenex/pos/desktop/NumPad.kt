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
import java.awt.KeyboardFocusManager
import java.awt.Window
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.InterceptPlatformTextInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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

private val Ink = Color(0xFF1D1D1F)

private val KeyFace = Color(0xFFF2F0F6)

private val KeyDown = Color(0xFFE2DCEC)

private val Accent = Color(0xFF5B2C91)

/**
 * Intercepts the platform text input of the text fields in [content]: a field that asks for a
 * numeric keyboard opens the number pad while its input session lasts, and the pad's keys edit
 * the field through the session's own edit and action callbacks. Every session is passed on to
 * the platform, so typed input keeps working.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun NumPadInput(content: @Composable () -> Unit) {
    InterceptPlatformTextInput({ request, next ->
        val s = if (NumPad.isNumeric(request.imeOptions.keyboardType)) NumPad.Session(
            keyboardType = request.imeOptions.keyboardType,
            imeAction = request.imeOptions.imeAction,
            onEdit = request.onEditCommand,
            onAction = request.onImeAction ?: {},
            // The owner window is looked up defensively; if it cannot be read, the keypad opens
            // with a null owner instead of failing the start of input.
            window = runCatching { KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow }.getOrNull(),
        ).also(NumPad::open) else null
        try {
            coroutineScope {
                // The keypad is told where the field sits, each time the focused rect changes.
                if (s != null) launch { snapshotFlow { request.focusedRectInRoot() }.collect { s.field = it } }
                next.startInputMethod(request)
            }
        } finally {
            s?.let(NumPad::close)
        }
    }, content)
}

/**
 * The number-pad panel: a header row with a drag area and a hide button, the key rows
 * for [session], and a closing row with Clear (decimal fields only) and Done.
 */
@Composable
fun NumPadPanel(
    session: NumPad.Session,
    onDragArea: @Composable (Modifier) -> Unit = {},
) {
    // The pad keeps its left-to-right layout regardless of the app's direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Shadow is drawn before clip so it falls outside the rounded corners; the inner padding
        // keeps keys off the border.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp)
                .shadow(18.dp, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White)
                .border(1.dp, Color(0x1A000000), RoundedCornerShape(20.dp))
                .padding(12.dp)
                .testTag("numpad"),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().height(28.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The drag area gets all width not used by the 28dp hide button.
                onDragArea(Modifier.weight(1f).fillMaxSize())
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(role = Role.Button, onClick = HideNumPadAction)
                        .testTag("numpad.hide"),
                    contentAlignment = Alignment.Center,
                ) {
                    BasicText("\u2715", style = TextStyle(color = Color(0xFF66636E), fontSize = 15.sp))
                }
            }
            // The key rows depend on whether the field takes decimals; each row is laid out with
            // equal weights so keys share its width evenly.
            NumPad.rows(session.decimal).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { k -> PadKey(k, Modifier.weight(1f)) }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (session.decimal) {
                    PadKey(NumPad.Key.Clear, Modifier.weight(1f))
                }
                // Done fills the width left over: it takes 2 of 3 shares beside Clear on decimal
                // fields and all 3 shares alone otherwise, so this row lines up with three-key
                // rows above.
                PadKey(NumPad.Key.Done, Modifier.weight(if (session.decimal) 2f else 3f))
            }
        }
    }
}

@Composable
private fun PadKey(key: NumPad.Key, modifier: Modifier) {
    // Remembered so the pressed state survives recomposition; a new source each time would drop an
    // ongoing press.
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val done = key == NumPad.Key.Done
    // Back, Clear and Done show symbols; every other key shows its own text.
    val label = when (key) {
        NumPad.Key.Back -> "\u232b"
        NumPad.Key.Clear -> "C"
        NumPad.Key.Done -> "\u2713"
        else -> key.text
    }
    Box(
        modifier = modifier
            .height(if (done) 50.dp else 54.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(
                when {
                    // Done keeps the accent colour when pressed, only dimmed, so it stays distinct
                    // from the other keys.
                    done && pressed -> Accent.copy(alpha = 0.85f)
                    done -> Accent
                    pressed -> KeyDown
                    else -> KeyFace
                }
            )
            .clickable(
                interactionSource = source,
                indication = null,
                role = Role.Button,
                onClick = { NumPad.press(key) },
            )
            .testTag("numpad." + key.name),
        contentAlignment = Alignment.Center,
    ) {
        BasicText(
            label,
            style = TextStyle(
                color = if (done) Color.White else Ink,
                fontSize = if (done) 22.sp else 24.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            ),
        )
    }
}
