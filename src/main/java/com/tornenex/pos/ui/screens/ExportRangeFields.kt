/*
 * Draws the start and end fields of an export range side by side, with a warning line under them
 * when the caller found no usable range window. Each field writes through its own setter, which
 * updates the local text state and resets the export view model. So any edit throws away an export
 * built for the earlier range. Both fields read the busy value from the export UI state on every
 * recomposition, so they unlock as soon as busy goes back to null. The window itself is worked out
 * by the caller and only checked for null here.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.ExportUiState
import com.tornenex.pos.ui.ExportViewModel
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import kotlin.Pair

/**
 * window is null when the typed text does not form a usable range. from and to are the text states
 * the setters write, and export supplies the busy value.
 */
internal class ExportRangeFields(
    private val window: Pair<String, String>?,
    private val from: MutableState<String>,
    private val export: State<ExportUiState>,
    private val exportVm: ExportViewModel,
    private val to: MutableState<String>,
) : @Composable (ColumnScope) -> Unit {

    /**
     * weight(1f) on each field works through the Row's own scope, because the fields are built
     * inside the Row block.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Both fields share one row and get equal width through weight 1f each.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Fields lock while an export is busy, so the range cannot change mid-export.
            val enabled = export.value.busy == null
            // ASCII keyboard without autocorrect keeps typed range values from being altered by
            // suggestions.
            val options = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Ascii)
            // Each edit goes through a closure holding exportVm, so the view model sees the change
            // as well as the local state.
            LoyaltyTextField(
                from.value,
                ExportFromSetter(exportVm, from),
                Modifier.weight(1f),
                { Text("From") },
                { Text("From") },
                singleLine = true,
                enabled = enabled,
                keyboardOptions = options,
                textAlign = TextAlign.Center,
            )
            // Re-read separately for the second field; both use the same busy check.
            val enabled1 = export.value.busy == null
            // These are the same keyboard settings as the first field, so both ends of the range
            // take the same characters.
            val options1 = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Ascii)
            // The To field mirrors From in weight, lock and keyboard, but writes through
            // ExportToSetter into the to state.
            LoyaltyTextField(
                to.value,
                ExportToSetter(exportVm, to),
                Modifier.weight(1f),
                { Text("To") },
                { Text("To") },
                singleLine = true,
                enabled = enabled1,
                keyboardOptions = options1,
                textAlign = TextAlign.Center,
            )
        }
        // No usable range yet: show the hint about the typed range.
        if (window == null) {
            // Shown in the danger colour whenever window is null, below the two fields.
            val s2 = stringResource(R.string.mg_range_typed_hint)
            // The hint only warns. It does not disable the fields, so the user can go on editing
            // until a window forms.
            Text(s2, color = Palette.danger, style = PosType.smallM)
        }
    }
}
