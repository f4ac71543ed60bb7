/*
 * Gives each inventory view model its place id, the repository, the inventory doors and a state
 * flow of S. It resets that state to blank whenever the account changes after construction.
 * Subclasses write _state, and screens read state.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.PosRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * The base of the inventory pages' view models: one place, the shared repository, the inventory
 * doors, and a state that goes back to [blank] when the account changes.
 */
abstract class PlaceViewModel<S>(
    app: Application,
    val placeId: String,
    private val blank: () -> S,
) : AndroidViewModel(app) {

    val repo: PosRepository = PosRepository.get(app)

    /** The doors beside [com.tornenex.pos.data.PosApi] that the pages open. */
    val doors: InventoryDoors = InventoryDoors.of(repo)

    /**
     * Public so helper classes outside the subclass can write it; state is its read-only view.
     */
    val _state = MutableStateFlow(blank())
    val state: StateFlow<S> = _state.asStateFlow()

    init {
        // Collected on viewModelScope, so the reset stops when the view model is cleared.
        viewModelScope.launch {
            // drop(1) skips the generation current now, so only a later account switch clears
            // the page.
            AccountScope.generation.drop(1).collect { _state.value = blank() }
        }
    }
}
