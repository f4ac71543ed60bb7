package coil.request

/**
 * What [coil.ImageLoader] loads: [data] is a byte array, a `File`, a URL string or a `Uri`;
 * [memoryCacheKey], when given, names the result in the memory cache instead of the data's text.
 */
class ImageRequest(
    val data: Any?,
    val memoryCacheKey: String? = null,
)
