/*
 * Drives NumPadInput in a Compose UI test. Clicking a numeric TextField opens NumPad.session for
 * that field, NumPad.press types keys into it, and moving focus to a plain text field ends the
 * session. The second test shows that focus moving between two numeric fields swaps in a new
 * session rather than closing the pad. There the Done key hands the field's own ImeAction to it:
 * Next leaves the pad showing, while Done runs the field's onDone and hides the pad.
 */
package com.tornenex.pos.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.TextField
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The keypad under [NumPadInput]: a numeric field's focus opens it, its keys type into that field. */
@OptIn(ExperimentalTestApi::class)
class NumPadTest {
    @Test
    fun numericFieldOpensThePadAndItsKeysTypeIntoTheField() = runComposeUiTest {
        var qty by mutableStateOf("")
        setContent {
            NumPadInput {
                Column {
                    TextField(qty, { qty = it }, Modifier.testTag("qty"),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                    TextField("", {}, Modifier.testTag("name"))
                }
            }
        }
        onNodeWithTag("qty").performClick()
        waitForIdle()
        val s = NumPad.session
        // KeyboardType.Decimal is what gives the session its dot key.
        assertTrue(s != null && s.decimal, "a decimal field opens the pad with the dot key")
        // 1, dot, 5, then Back removes the 5 and 2 is typed, leaving 1.2.
        listOf(NumPad.Key.D1, NumPad.Key.Dot, NumPad.Key.D5, NumPad.Key.Back, NumPad.Key.D2).forEach {
            // Each press runs on the UI thread and is followed by waitForIdle, so the field's text
            // has updated before the next key.
            runOnUiThread { NumPad.press(it) }
            waitForIdle()
        }
        assertEquals("1.2", qty)
        // The session's field is set once composition settles, so the test waits for it rather
        // than checking it at once.
        waitUntil { s!!.field != null }

        // A text field takes the focus: the pad's session ends with the numeric field's.
        onNodeWithTag("name").performClick()
        waitForIdle()
        assertNull(NumPad.session)
    }

    @Test
    fun focusMovingBetweenNumericFieldsKeepsThePadOnTheNewFieldAndDoneRunsItsAction() = runComposeUiTest {
        // Records each IME action that field b's KeyboardActions run.
        var actions = listOf<ImeAction>()
        setContent {
            NumPadInput {
                Column {
                    TextField("", {}, Modifier.testTag("a"), keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number, imeAction = ImeAction.Next))
                    TextField("", {}, Modifier.testTag("b"), keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { actions = actions + ImeAction.Done }))
                }
            }
        }
        onNodeWithTag("a").performClick()
        waitForIdle()
        val a = NumPad.session
        // Next is handed to the field and leaves the pad showing.
        runOnUiThread { NumPad.press(NumPad.Key.Done) }
        waitForIdle()
        assertFalse(NumPad.hidden)

        // Moving focus from a to b ends a's session, but the pad must stay on the session b
        // opened.
        onNodeWithTag("b").performClick()
        waitForIdle()
        val b = NumPad.session
        // The first field's session ending does not close the pad the second field opened.
        assertTrue(b != null && b !== a && b.imeAction == ImeAction.Done)
        runOnUiThread { NumPad.press(NumPad.Key.Done) }
        waitForIdle()
        // Exactly one Done is recorded, from field b; the earlier press on a went out as Next.
        assertEquals(listOf(ImeAction.Done), actions)
        assertTrue(NumPad.hidden)
    }
}
