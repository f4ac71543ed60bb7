package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** `{document:{…}}` wrapper around a single [PosDocument]. */
@Serializable
data class PosDocumentEnvelope(
    val document: PosDocument = PosDocument(),
)
