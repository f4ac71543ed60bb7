package com.tornenex.pos.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.CompositionLocalProvider
import com.tornenex.pos.R
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.shift.SheetBar

/**
 * The sheet for opening a table by its typed number. It only calls into the view model to open or
 * close the table and holds no table state of its own.
 */
@Composable
internal fun TypedTableSheet(vm: RegisterViewModel) {
    // The typed number — local. Resets when the sheet closes (this
    // composable leaves composition).
    var number by rememberSaveable { mutableStateOf("") }
    // Dismissing the sheet and tapping the close button both call closeTypedTable, so both exits
    // end in the same view-model state.
    LocalizedSheet(onDismiss = { vm.closeTypedTable() }, skipPartiallyExpanded = true) {
        Column(
            Modifier.fillMaxWidth().padding(bottom = 16.dp).testTag("register.typedTable"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SheetBar(
                title = stringResource(R.string.wm_type_table),
                dismissLabel = stringResource(R.string.close),
                onDismiss = { vm.closeTypedTable() },
            )
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The number, big; a dash while nothing is typed.
                val valueLabel = stringResource(R.string.wm_table_number)
                Box(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 64.dp) // the 64dp value-display floor
                        .clip(RoundedCornerShape(14.dp))
                        .background(Palette.surface2)
                        .semantics { contentDescription = "$valueLabel: $number" }
                        .testTag("typedTable.value"),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        if (number.isEmpty()) "—" else number,
                        style = PosType.titleM.copy(fontSize = 40.sp, fontWeight = FontWeight.Bold),
                        color = if (number.isEmpty()) Palette.muted else Palette.ink,
                    )
                }
                // Ltr island: the typed digits stay left-to-right inside the
                // localized sheet.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    OutlinedTextField(
                        value = number,
                        onValueChange = { next -> number = next },
                        modifier = Modifier.fillMaxWidth().testTag("typedTable.field"),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done,
                        ),
                    )
                }
                val openLabel = stringResource(R.string.wm_open_table)
                PrimaryButton(
                    text = openLabel,
                    enabled = WaiterRules.typedLabel(number) != null,
                    onClick = { WaiterRules.typedLabel(number)?.let(vm::openTypedTable) },
                    modifier = Modifier.fillMaxWidth().testTag("typedTable.open"),
                )
            }
        }
    }
}
