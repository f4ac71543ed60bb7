/*
 * Builds the shift-area view models for a ViewModelProvider, passing each the Application and the
 * PosRepository that PosRepository.get(app) returns on every create call.
 */
package com.tornenex.pos.ui.shift

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.ui.zatca.TaxScheduleViewModel
import com.tornenex.pos.ui.zatca.ZatcaViewModel

class ShiftFactory(private val app: Application) : ViewModelProvider.Factory {
    /**
     * The cast to T holds because each branch builds the class its isAssignableFrom check just
     * matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val repo = PosRepository.get(app)
        // Checks run top to bottom and the first match wins; any other class throws
        // IllegalArgumentException naming it.
        return when {
            modelClass.isAssignableFrom(ShiftViewModel::class.java) -> ShiftViewModel(app, repo)
            modelClass.isAssignableFrom(InvoicesViewModel::class.java) -> InvoicesViewModel(app, repo)
            modelClass.isAssignableFrom(ReportsViewModel::class.java) -> ReportsViewModel(app, repo)
            modelClass.isAssignableFrom(ZatcaViewModel::class.java) -> ZatcaViewModel(app, repo)
            modelClass.isAssignableFrom(TaxScheduleViewModel::class.java) -> TaxScheduleViewModel(app, repo)
            else -> throw IllegalArgumentException("Unknown ViewModel ${modelClass.name}")
        } as T
    }
}
