package com.tornenex.pos.data

import kotlinx.serialization.json.Json

/**
 * The one JSON format of the server wire and of what the till keeps on disk. Unknown keys are
 * ignored so the server can add fields; defaults are not encoded, so a field left at its default
 * (null in a partial update) is not sent.
 */
val apiJson: Json = Json { ignoreUnknownKeys = true }
