package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.MutableState

/** Stores the text typed into the transfer search field. */
internal fun searchTextChange(search: MutableState<String>): (String) -> Unit =
    { search.value = it }
