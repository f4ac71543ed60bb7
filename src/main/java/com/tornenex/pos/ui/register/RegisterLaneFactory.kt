/*
 * Builds the two register view models that need a PosRepository, obtaining the repository from the
 * Application on each create call and matching the requested class; any other class throws
 * IllegalArgumentException.
 */
package com.tornenex.pos.ui.register

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tornenex.pos.data.PosRepository

/** Factory for the few register VMs that take more than the Application.  */
class RegisterLaneFactory(private val app: Application) : ViewModelProvider.Factory {
  /**
   * Each cast holds because its branch has just matched modelClass.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    val repo = PosRepository.get(app)
    return when {
      modelClass.isAssignableFrom(HeldKioskPayViewModel::class.java) ->
        HeldKioskPayViewModel(app, repo) as T
      modelClass.isAssignableFrom(CorrectionsViewModel::class.java) ->
        CorrectionsViewModel(app, repo) as T
      else -> throw IllegalArgumentException("Unknown ViewModel ${modelClass.name}")
    }
  }
}
