/*
 * Supplies desktop versions of the result contracts, each computing its result at once inside
 * desktop. The permission contracts grant everything and picture capture reports false. The
 * picking and document contracts turn their input into MIME type lists or save arguments for the
 * desktop Pickers helper and return its Uri unchanged.
 */
package androidx.activity.result.contract

object ActivityResultContracts {
    /** در دسکتاپ همیشه true. */
    class RequestPermission : ActivityResultContract<String, Boolean>() {
        override fun desktop(input: String): Boolean = true
    }

    class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
        /**
         * Every requested permission maps to true; duplicate names collapse into one key, and an
         * empty array gives an empty map.
         */
        override fun desktop(input: Array<String>): Map<String, Boolean> =
            input.associateWith { true }
    }

    /** در دسکتاپ همیشه false. */
    class TakePicture : ActivityResultContract<android.net.Uri, Boolean>() {
        override fun desktop(input: android.net.Uri): Boolean = false
    }

    class PickVisualMedia : ActivityResultContract<androidx.activity.result.PickVisualMediaRequest, android.net.Uri?>() {
        sealed interface VisualMediaType

        object ImageOnly : VisualMediaType

        object VideoOnly : VisualMediaType

        object ImageAndVideo : VisualMediaType

        class SingleMimeType(val mimeType: String) : VisualMediaType

        override fun desktop(input: androidx.activity.result.PickVisualMediaRequest): android.net.Uri? {
            val types = when (val t = input.mediaType) {
                is SingleMimeType -> listOf(t.mimeType)
                VideoOnly -> listOf("video/*")
                ImageAndVideo -> listOf("image/*", "video/*")
                ImageOnly -> listOf("image/*")
            }
            return sa.zentatro.aloke.pos.desktop.Pickers.open(types)
        }
    }

    class OpenDocument : ActivityResultContract<Array<String>, android.net.Uri?>() {
        override fun desktop(input: Array<String>): android.net.Uri? =
            sa.zentatro.aloke.pos.desktop.Pickers.open(input.toList())
    }

    class GetContent : ActivityResultContract<String, android.net.Uri?>() {
        /**
         * The single input string becomes a one-element type list.
         */
        override fun desktop(input: String): android.net.Uri? =
            sa.zentatro.aloke.pos.desktop.Pickers.open(listOf(input))
    }

    open class CreateDocument(private val mimeType: String) :
        ActivityResultContract<String, android.net.Uri?>() {
        /**
         * Passes the input and the mimeType fixed at construction to Pickers.save.
         */
        override fun desktop(input: String): android.net.Uri? =
            sa.zentatro.aloke.pos.desktop.Pickers.save(input, mimeType)
    }
}
