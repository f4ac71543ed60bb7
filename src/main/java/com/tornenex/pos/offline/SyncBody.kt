package com.tornenex.pos.offline

import kotlinx.serialization.Serializable

/** Cuerpo de sincronización con los documentos de venta. */
@Serializable
data class SyncBody(
    val documents: List<SyncSale>,
)
