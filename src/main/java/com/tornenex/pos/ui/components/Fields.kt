/*
 * Provides the app's text fields: a composition local holding the current FieldLook, one main
 * LoyaltyTextField, and two thin wrappers (an amount form and a phone field) that only map their
 * parameters onto it. The main field folds its alias flags into single choices and draws a
 * palette-coloured OutlinedTextField. It keeps its own TextFieldValue so it can control the
 * selection, while the caller's value stays authoritative. A list of texts it has sent, plus the
 * last value it saw, lets it tell the caller's echoes from real changes. Input is filtered in the
 * field's change callback before the caller hears of it.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.delay

/** The [FieldLook] the fields below draw with; screens provide their own around a field. */
val LocalFieldLook = compositionLocalOf { FieldLook() }

/**
 * The app's text field: an outlined Material field in the palette, whatever
 * the caller's words for its options.
 *
 * - [selectAllOnFocus] (also [selectOnFocus], [autoSelect]) selects the whole
 *   value when the field gains focus, so typing replaces it;
 * - [autoFocus] asks for focus once on first show;
 * - [ltr] (also [ltrFix], [ltrData], [mono]) lays numbers, codes and phones
 *   out left to right in any language, [rtl] forces right to left; [mono]
 *   also gives tabular digits;
 * - [isNumber] (also [numeric], [decimalInput]) keeps only digits and
 *   decimal separators, with the decimal keyboard;
 * - [forceUppercase] upper-cases, [trimInput] drops leading blanks;
 * - [clearable] shows a clear control while the field holds text;
 * - [required] marks the label with an asterisk;
 * - [tabNavigable] lets Tab move to the next field instead of typing a tab;
 * - [dense] (also [compact]) uses the small type;
 * - [accent] draws the outline in the accent colour at rest as well.
 */
@Composable
fun LoyaltyTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    singleLine: Boolean = false,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions? = null,
    keyboard: KeyboardOptions? = null,
    textStyle: TextStyle? = null,
    textAlign: TextAlign? = null,
    supportingText: (@Composable () -> Unit)? = null,
    helper: (@Composable () -> Unit)? = null,
    suffix: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    autoFocus: Boolean = false,
    selectAllOnFocus: Boolean = false,
    selectOnFocus: Boolean = false,
    autoSelect: Boolean = false,
    ltr: Boolean = false,
    ltrFix: Boolean = false,
    ltrData: Boolean = false,
    rtl: Boolean = false,
    mono: Boolean = false,
    isNumber: Boolean = false,
    numeric: Boolean = false,
    decimalInput: Boolean = false,
    forceUppercase: Boolean = false,
    trimInput: Boolean = false,
    clearable: Boolean = false,
    required: Boolean = false,
    tabNavigable: Boolean = false,
    dense: Boolean = false,
    compact: Boolean = false,
    accent: Boolean = false,
    minLines: Int = 1,
) {
    // The provided look fills in style and alignment when the parameters leave them null, and
    // alone decides height and cursor visibility.
    val look = LocalFieldLook.current
    // Each alias group collapses to one flag, and any one member turns the behaviour on; for
    // example, numeric = true acts exactly like isNumber.
    val number = isNumber || numeric || decimalInput
    val selectAll = selectAllOnFocus || selectOnFocus || autoSelect
    val small = dense || compact
    // Style precedence is textStyle first, then the look's style, then smallM for dense or
    // compact, otherwise field.
    val base = textStyle ?: look.textStyle ?: if (small) PosType.smallM else PosType.field
    // Tabular digits go on before alignment, and the ink colour is set last, so a colour in the
    // caller's or the look's style never shows.
    val style = (if (mono) tabular(base) else base).let { s ->
        val align = textAlign ?: look.textAlign
        if (align != null) s.copy(textAlign = align) else s
    }.copy(color = Palette.ink)
    // An explicit keyboardOptions (or keyboard) wins even for number fields; the character filter
    // below still applies then, and only the keyboard type comes from the caller.
    val options = keyboardOptions ?: keyboard
        ?: if (number) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default

    // A TextFieldValue is kept so the selection can be set on focus; the caller's value stays the truth. It may lag
    // fast typing (a scanner's), so the field takes it when the caller changes it to none of the texts the field
    // [sent], or once typing rests with the caller's own text kept (an edit the caller refused).
    var field by remember { mutableStateOf(TextFieldValue(value)) }
    // Texts passed to onValueChange that the caller has not echoed back yet, oldest first.
    val sent = remember { ArrayList<String>() }
    // The last caller value noticed during composition, held in a remembered array so that
    // updating it triggers no recomposition.
    val seen = remember { arrayOf(value) }
    // Adopts the caller's value with the caret at its end and forgets pending echoes; it leaves
    // field alone when the text already matches, which keeps the user's selection.
    fun take() { sent.clear(); if (field.text != value) field = field.copy(text = value, selection = TextRange(value.length)) }
    // Runs during composition whenever the caller's value differs from the last one seen.
    if (value != seen[0]) {
        seen[0] = value
        val echo = sent.indexOf(value)
        // An echo drops itself and every older pending text. Example: with sent = ["1", "12",
        // "123"] and the caller's value becoming "12", the index is 1, so two removals leave sent
        // = ["123"]. A value not in sent, such as a reset to "", is adopted at once.
        if (echo < 0) take() else repeat(echo + 1) { sent.removeAt(0) }
    }
    // The effect restarts on every keystroke or value change, so take runs only after 300 ms with
    // neither. If the caller refused an edit by keeping its old value, the field then snaps back
    // to it.
    LaunchedEffect(field.text, value) { delay(300); take() }
    val focus = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // runCatching keeps a focus request on a requester that is not yet attached from throwing. The
    // effect is keyed on Unit, so focus is requested once per entry into composition.
    if (autoFocus) LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }

    // rtl is checked first, so it wins when rtl and an ltr flag are both set; with none of them
    // set, the surrounding direction is kept.
    val direction = when {
        rtl -> LayoutDirection.Rtl
        ltr || ltrFix || ltrData || mono -> LayoutDirection.Ltr
        else -> LocalLayoutDirection.current
    }
    // The clear control calls the caller directly rather than through sent, so the caller's "" is
    // not an echo and the field takes it at once.
    val trailing: (@Composable () -> Unit)? = if (clearable && value.isNotEmpty() && enabled) {
        { PosIconButton(AlokeIcon.Close, stringResource(R.string.cancel), onClick = { onValueChange("") }) }
    } else null
    // The asterisk needs a label; required with no label changes nothing.
    val shownLabel: (@Composable () -> Unit)? = if (label != null && required) {
        { Row { label(); Text(" *", color = Palette.danger) } }
    } else label

    // Direction is provided only to the field, so its neighbours keep the screen's direction.
    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        // The change callback filters in order: number keeps digits, '.', ',' and U+066B; then
        // upper-casing; then trimming of leading blanks. With number and trimInput, " 12a,5"
        // becomes "12,5". The field always takes the user's new selection. The caller hears only a
        // text that differs from the current one, and each such text is pushed to sent before the
        // call.
        OutlinedTextField(
            value = field,
            onValueChange = { next ->
                var t = next.text
                if (number) t = t.filter { it.isDigit() || it == '.' || it == ',' || it == '\u066B' }
                if (forceUppercase) t = t.uppercase()
                if (trimInput) t = t.trimStart()
                val changed = t != field.text
                field = next.copy(text = t)
                if (changed) { sent += t; onValueChange(t) }
            },
            modifier = modifier
                .focusRequester(focus)
                .then(look.height?.let { Modifier.height(it) } ?: Modifier)
                .onFocusChanged { state ->
                    if (state.isFocused && selectAll) field = field.copy(selection = TextRange(0, field.text.length))
                }
                .then(
                    if (tabNavigable) Modifier.onPreviewKeyEvent { e ->
                        if (e.key == Key.Tab && e.type == KeyEventType.KeyDown) {
                            // Tab key-down moves focus to the next focusable; returning true stops
                            // the tab from reaching the text.
                            focusManager.moveFocus(FocusDirection.Next)
                            true
                        } else false
                    } else Modifier,
                ),
            enabled = enabled,
            textStyle = style,
            label = shownLabel,
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            trailingIcon = trailing,
            suffix = suffix,
            supportingText = supportingText ?: helper,
            isError = isError,
            keyboardOptions = options,
            singleLine = singleLine,
            minLines = minLines,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = Palette.accent,
                unfocusedBorderColor = if (accent) Palette.accent.copy(alpha = 0.5f) else Palette.line,
                cursorColor = if (look.cursorVisible) Palette.accent else Color.Transparent,
                focusedLabelColor = Palette.accent,
                unfocusedContainerColor = Palette.surface,
                focusedContainerColor = Palette.surface,
            ),
        )
    }
}

/**
 * The amount form of [LoyaltyTextField]: an [amount] with its [labelRow] above
 * and the [unitRow] hint below; [monoAmount] lays it out as tabular, left to
 * right digits, [error] draws it in the error style.
 */
@Composable
fun LoyaltyTextField(
    amount: String,
    onAmountChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    labelRow: (@Composable () -> Unit)? = null,
    unitRow: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    monoAmount: Boolean = false,
    accent: Boolean = false,
    error: Boolean = false,
    keyboardOptions: KeyboardOptions? = null,
    selectAllOnFocus: Boolean = false,
    textStyle: TextStyle? = null,
) {
    // Always single line, and digits are not filtered here, so any restriction comes from
    // keyboardOptions or onAmountChange.
    LoyaltyTextField(
        value = amount,
        onValueChange = onAmountChange,
        modifier = modifier,
        label = labelRow,
        supportingText = unitRow,
        enabled = enabled,
        mono = monoAmount,
        accent = accent,
        isError = error,
        keyboardOptions = keyboardOptions,
        selectAllOnFocus = selectAllOnFocus,
        textStyle = textStyle,
        singleLine = true,
    )
}

/** A phone number field: left to right, phone keyboard, digits and a leading plus only. */
@Composable
fun LoyaltyPhoneField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
) {
    // Only the caller's copy is filtered: digits, plus '+' at index 0 alone, so "+966 5-1" becomes
    // "+96651". The inner field has sent the raw text, so a filtered value that differs is taken
    // at once. A filtered value equal to the old one restores the field after the 300 ms rest.
    LoyaltyTextField(
        value = value,
        onValueChange = { t -> onValueChange(t.filterIndexed { i, c -> c.isDigit() || (i == 0 && c == '+') }) },
        modifier = modifier,
        label = label,
        placeholder = placeholder,
        enabled = enabled,
        singleLine = true,
        ltr = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
    )
}
