/*
 * Converts a Bitmap to a Compose ImageBitmap through the image it exposes.
 */
package androidx.compose.ui.graphics

fun android.graphics.Bitmap.asImageBitmap(): ImageBitmap = this.image().toComposeImageBitmap()
