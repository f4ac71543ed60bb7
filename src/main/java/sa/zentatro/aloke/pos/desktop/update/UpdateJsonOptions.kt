/*
 * Shaped as (JsonBuilder) -> Unit so it can serve as the builder block of Json(...), which applies
 * these options before the instance exists.
 */
package sa.zentatro.aloke.pos.desktop.update

import kotlinx.serialization.json.JsonBuilder

/**
 * Options for the Json instance that decodes update metadata.
 */
internal object UpdateJsonOptions : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        // Fields this version doesn't know must not fail decoding.
        builder.ignoreUnknownKeys = true
    }
}
