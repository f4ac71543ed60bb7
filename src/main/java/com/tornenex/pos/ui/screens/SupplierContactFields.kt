/*
 * Renders the supplier editor's contact inputs as one column of four text fields. Each field shows
 * the current value of its own caller-owned MutableState and writes every edit straight back to
 * it, so the caller sees input as it is typed. The class implements a @Composable () -> Unit, so
 * an instance can be passed wherever composable content is expected.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.components.LoyaltyPhoneField
import com.tornenex.pos.ui.components.LoyaltyTextField

/**
 * 供應商編輯器的基本資料欄位區塊（名稱、電話、電郵、地址）。
 *
 * 寫入進行中時所有欄位停用。
 */
internal class SupplierContactFields(
    private val nameDelegate: MutableState<String>,
    private val uiState: PurchasingEditorUiState,
    private val phoneDelegate: MutableState<String>,
    private val emailDelegate: MutableState<String>,
    private val addressDelegate: MutableState<String>,
) : @Composable () -> Unit {
    /**
     * Reading each delegate's value here means a change to any of the four states recomposes this
     * block.
     */
    @Composable
    override fun invoke() {
        // The 12 dp spacing applies between the fields, not around the column.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Only the name field is marked required; the other three pass no such flag.
            LoyaltyTextField(
                value = nameDelegate.value,
                onValueChange = { nameDelegate.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Name") },
                placeholder = { Text("Supplier name") },
                singleLine = true,
                enabled = !uiState.writing,
                required = true,
            )
            LoyaltyPhoneField(
                value = phoneDelegate.value,
                onValueChange = { phoneDelegate.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Phone") },
                enabled = !uiState.writing,
            )
            // The email field asks the component to trim input and requests the email keyboard
            // layout.
            LoyaltyTextField(
                value = emailDelegate.value,
                onValueChange = { emailDelegate.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
                trimInput = true,
                singleLine = true,
                enabled = !uiState.writing,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            // The address field sets no singleLine or trimming flag, so it uses the component's
            // defaults for both.
            LoyaltyTextField(
                value = addressDelegate.value,
                onValueChange = { addressDelegate.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Address") },
                enabled = !uiState.writing,
            )
        }
    }
}
