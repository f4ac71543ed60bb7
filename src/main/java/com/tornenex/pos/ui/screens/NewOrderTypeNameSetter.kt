/*
 * Binds the new order type name field to newNameDelegate, overwriting the state on every edit,
 * empty input included, so the field reads it back.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class NewOrderTypeNameSetter(private val newNameDelegate: MutableState<String>) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {
        // Stores the typed name; nothing is added until the add action runs.
        this.newNameDelegate.value = it
    }
}
