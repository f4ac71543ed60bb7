/*
 * Export handler that starts the activity-result launcher with st.xmlName as its input; the
 * returned Uri goes to the launcher's own callback, not to this class.
 */
package com.tornenex.pos.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import com.tornenex.pos.ui.shift.InvoicesUiState

/**
 * columnScope serves only as the receiver for runCatching and plays no part in the launch.
 */
internal class SaveInvoiceXmlAction(
    private val columnScope: ColumnScope,
    private val launcher: ManagedActivityResultLauncher<String, Uri>,
    private val st: InvoicesUiState,
) : () -> Unit {

    /**
     * The picker is launched with st.xmlName as its input, so that name is read at tap time, not
     * when the closure was built.
     */
    override fun invoke() {
        // A failure to open the file picker is ignored.
        columnScope.runCatching { launcher.launch(st.xmlName) }
    }
}
