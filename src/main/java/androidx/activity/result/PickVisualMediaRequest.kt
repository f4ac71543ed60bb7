/*
 * Holds the media type a picker request asks for, defaulting to both images and videos.
 */
package androidx.activity.result

class PickVisualMediaRequest(
    val mediaType: androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VisualMediaType =
        androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageAndVideo
)
