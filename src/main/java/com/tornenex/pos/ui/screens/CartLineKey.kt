/*
 * Singleton function object that maps each CartLine to its lineId, returned as Any.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.CartLine

internal object CartLineKey : (CartLine) -> Any { override fun invoke(it: CartLine): Any = it.lineId }
