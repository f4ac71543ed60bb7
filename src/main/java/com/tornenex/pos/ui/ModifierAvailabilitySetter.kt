/*
 * Sends one modifier option's availability toggle for a place and folds the answer into
 * RegisterViewModel's catalog. On success every modifier group is scanned, and each option whose
 * id matches the reply's id, ignoring case, takes the server's available value. On error the
 * message from handle is stored. Either way the requested id, not the reply's id, is removed from
 * modifierBusy.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.TillPlace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Toggles a modifier option's availability; mirrors [OptionAvailabilitySetter]. */
internal class ModifierAvailabilitySetter(private val viewModel: RegisterViewModel, private val place: TillPlace, private val id: String, private val available: Boolean) : suspend (CoroutineScope) -> Unit {
        /**
         * Sends the change for this place and option; the busy flag for id is cleared on both
         * success and error, so the toggle never stays locked.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            when (val r = viewModel.repo.pos.setModifierAvailability(place.placeId, id, available)) {
                is ApiResult.Success -> {
                    // A blank modifierId in the reply falls back to the requested id, so the
                    // matching option is still found.
                    val optId = r.data.modifierId.ifBlank { id }
                    // The server's available value is stored rather than the requested one, so the
                    // catalog shows what the server accepted.
                    viewModel._state.update {
                        // With no catalog loaded, catalog stays null and only the busy entry is
                        // removed.
                        it.copy(
                            catalog = it.catalog?.copy(
                                modifierGroups = it.catalog.modifierGroups.map { g ->
                                    g.copy(options = g.options.map { o ->
                                        if (o.id.equals(optId, ignoreCase = true)) o.copy(available = r.data.available) else o
                                    })
                                },
                            ),
                            modifierBusy = it.modifierBusy - id,
                        )
                    }
                }
                is ApiResult.Error -> {
                    val msg = viewModel.handle(r)
                    // On error the catalog is left unchanged; only the busy flag and the error
                    // message are set.
                    viewModel._state.update { it.copy(modifierBusy = it.modifierBusy - id, error = msg) }
                }
            }
        }
    }
