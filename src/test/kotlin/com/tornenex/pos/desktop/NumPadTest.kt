package com.tornenex.pos.desktop

import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.input.KeyboardType
import org.junit.jupiter.api.Assertions.assertEquals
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
        assertTrue(s != null && s.decimal, "a decimal field opens the pad with the dot key")
        listOf(NumPad.Key.D1, NumPad.Key.Dot, NumPad.Key.D5, NumPad.Key.Back, NumPad.Key.D2).forEach {
            runOnUiThread { NumPad.press(it) }
            waitForIdle()
        }
        assertEquals("1.2", qty)
        waitUntil { s!!.field != null }

        // A text field takes the focus: the pad's session ends with the numeric field's.
        onNodeWithTag("name").performClick()
        waitForIdle()
        assertNull(NumPad.session)
    }
}
