package com.tornenex.pos.data

import kotlinx.serialization.Serializable

// Catalogue des offres forfaitaires : interrupteur + liste d'offres.
@Serializable
data class BundleCatalogue(
    val enabled: Boolean = true,
    val bundles: List<BundleOffer> = emptyList(),
)
