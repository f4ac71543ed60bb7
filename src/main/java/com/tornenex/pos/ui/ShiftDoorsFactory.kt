package com.tornenex.pos.ui

import com.tornenex.pos.ui.shift.ShiftDoors

/** Builds the [ShiftDoors] from the repository's token store and device. */
internal class ShiftDoorsFactory(private val viewModel: RegisterViewModel) : () -> ShiftDoors {
    /**
     * Each call builds a new ShiftDoors from the repository's current token store and device.
     */
    override fun invoke() = ShiftDoors(
        viewModel.repo.tokenStore,
        viewModel.repo.device,
    )
}
