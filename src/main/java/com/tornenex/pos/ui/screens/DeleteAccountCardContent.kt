/*
 * Builds the delete-account card: a title, an explanation, a tappable acknowledgement row and a
 * cancel and confirm button pair. All state is passed in, so the ack flag, the deleting flag and
 * the error message are shared with whoever shows the card. Confirm runs DeleteAccountAction,
 * which asks the auth view model to delete and clears the deleting flag when the request ends,
 * storing the message on failure. Cancel only clears the deleting flag. The ack flag and the view
 * model's loading flag together decide whether confirm can be pressed.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.AuthUiState
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SelectBox
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** Content of the delete-account card: acknowledgement checkbox plus cancel / confirm buttons. */
internal class DeleteAccountCardContent(
    private val ackState: MutableState<Boolean>,
    private val deletingState: MutableState<Boolean>,
    private val uiState: State<AuthUiState>,
    private val auth: AuthViewModel,
    private val deleteErrorState: MutableState<String?>,
) : @Composable (ColumnScope) -> Unit {
    /**
     * The ColumnScope receiver is unused; an inner Column sets its own padding and spacing.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The 20dp padding and 12dp spacing are set here because the card's own column scope is
        // ignored.
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.delete_account_title), style = PosType.cardTitle, color = Palette.ink)
            Text(stringResource(R.string.delete_account_body), style = PosType.bodyM, color = Palette.muted)

            // Tapping anywhere on the row toggles the acknowledgement
            val toggleAck = remember { DeleteAckToggle(ackState) }
            // The whole row is the click target and carries the checkbox role, so tapping the text
            // also toggles the flag and accessibility services announce the row as a checkbox.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickable(role = Role.Checkbox, onClick = toggleAck),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The box only reflects the acknowledgement state; the toggle comes from the row's
                // click.
                SelectBox(checked = ackState.value)
                // The label sits beside the box inside the clickable row, so it needs no click
                // handler of its own.
                Text(
                    stringResource(R.string.delete_account_ack),
                    style = PosType.smallM,
                    color = Palette.ink,
                )
            }

            // Both buttons take weight 1f, so they split the row width equally whatever the length
            // of their labels.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val cancelLabel = stringResource(R.string.cancel)
                // Remembered so the same cancel handler instance is kept across recompositions; it
                // only receives the deleting flag.
                val onCancel = remember { CloseDeleteDialog(deletingState) }
                // Cancel leaves the ack flag untouched, so the box stays ticked if the same state
                // is shown again.
                SecondaryButton(
                    cancelLabel,
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                )
                // Confirm stays disabled until the acknowledgement is ticked and while a request
                // is loading, so a second delete cannot start mid-request.
                PrimaryButton(
                    stringResource(R.string.delete_account_confirm),
                    onClick = DeleteAccountAction(auth, deletingState, deleteErrorState),
                    modifier = Modifier.weight(1f),
                    enabled = ackState.value && !uiState.value.loading,
                    loading = uiState.value.loading,
                )
            }
        }
    }
}
