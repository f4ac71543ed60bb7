/*
 * Changes one option's availability on the server and folds the server's answer into
 * RegisterViewModel's cached catalogue. RegisterViewModel.setAvailability adds key to
 * availabilityBusy before launching this, and both branches take the same key out again. Unlike
 * the whole-product path there, a failure message goes to the general error field rather than
 * availabilityError.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.TillPlace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Sets a product option's availability and clears its busy flag. An
 * [ApiResult.Error] is surfaced via [RegisterViewModel.handle] without
 * changing the catalog.
 */
internal class OptionAvailabilitySetter(private val viewModel: RegisterViewModel, private val place: TillPlace, private val ref: String, private val available: Boolean, private val name: String, private val key: String) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // The option name is passed as a fourth argument; the product-level call in
            // RegisterViewModel omits it.
            when (val r = viewModel.repo.pos.setAvailability(place.placeId, ref, available, name)) {
                is ApiResult.Success -> {
                    // Match on the option name the server returned, falling back
                    // to the requested one, and apply the returned flag.
                    val optionName = r.data.option ?: name
                    // Only products whose menuRef equals the returned ref are touched; with no
                    // catalog loaded, only the busy flag is cleared.
                    viewModel._state.update {
                        // Example: products with menuRef "A1" and options "S" and "L"; an answer
                        // with ref "A1", option "L" and available false turns off only "L", on
                        // every product carrying that ref.
                        it.copy(
                            catalog = it.catalog?.copy(
                                products = it.catalog.products.map { p ->
                                    if (p.menuRef != r.data.ref) p else p.copy(
                                        options = p.options.map { o ->
                                            if (o.menuOption == optionName) o.copy(available = r.data.available) else o
                                        },
                                    )
                                },
                            ),
                            availabilityBusy = it.availabilityBusy - key,
                        )
                    }
                }
                is ApiResult.Error -> {
                    // handle can move the register back to the shift or pairing gate first; a null
                    // message clears error.
                    val msg = viewModel.handle(r)
                    // The busy flag is cleared on failure too, so the option can be retried.
                    viewModel._state.update { it.copy(availabilityBusy = it.availabilityBusy - key, error = msg) }
                }
            }
        }
    }
