/*
 * Tracks up to five paper uploads for one place as Compose state, with each row pending until it
 * holds either an uploaded document or a failure message. add appends a row and starts its upload
 * in the given scope. retry clears the failure and sends the row again. remove drops the row and,
 * if it was uploaded, asks the server to remove the document. Upload results are written back by
 * key, so a row removed mid-upload is skipped. jpeg re-encodes photos independently of the list.
 */
package com.tornenex.pos.ui.components

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.mutableStateListOf
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosDocument
import com.tornenex.pos.data.PosDocumentEnvelope
import com.tornenex.pos.data.PosRepository
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SellerPaperState(
    private val repo: PosRepository,
    private val placeId: String,
    private val scope: CoroutineScope,
    val purpose: String? = null,
) {
    data class Item(
        val key: Long,
        val name: String,
        val bytes: ByteArray,
        val mime: String,
        val document: PosDocument? = null,
        val failure: String? = null,
    )

    val items = mutableStateListOf<Item>()
    /**
     * Keys only grow, so a late upload result can never land on a different row.
     */
    private var next = 0L

    val ids: List<String> get() = items.mapNotNull { it.document?.id }
    val count: Int get() = ids.size
    /**
     * A row with neither document nor failure has an upload still running.
     */
    val busy: Boolean get() = items.any { it.document == null && it.failure == null }
    val full: Boolean get() = items.size >= 5

    fun add(name: String, bytes: ByteArray, mime: String) {
        // Failed rows still count toward the limit, so at five rows add does nothing.
        if (full) return
        val item = Item(next++, name, bytes, mime)
        items.add(item)
        send(item.key)
    }

    fun retry(key: Long) {
        val i = items.indexOfFirst { it.key == key }
        if (i < 0) return
        items[i] = items[i].copy(failure = null)
        send(key)
    }

    fun remove(key: Long) {
        val i = items.indexOfFirst { it.key == key }
        if (i < 0) return
        val gone = items.removeAt(i)
        // An already uploaded paper is also removed on the server.
        gone.document?.let { doc ->
            scope.launch { repo.pos.removeDocument(doc.id) }
        }
    }

    fun clear() { items.clear() }

    private fun send(key: Long) {
        val item = items.firstOrNull { it.key == key } ?: return
        scope.launch {
            val result = repo.paper.upload(placeId, item.bytes, item.name, item.mime, purpose)
            // The list may have changed while the upload was suspended, so the row is found again
            // by key.
            val i = items.indexOfFirst { it.key == key }
            if (i < 0) return@launch
            items[i] = when (result) {
                is ApiResult.Success -> items[i].copy(document = result.data.document)
                is ApiResult.Error -> items[i].copy(failure = result.message)
            }
        }
    }

    companion object {
        const val EDGE = 2400

        // Re-encodes a photo as a JPEG whose longest side is at most EDGE
        // pixels; null when the bytes cannot be decoded.
        fun jpeg(bytes: ByteArray): ByteArray? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            var sample = 1
            // Doubles the sample while halving once more still keeps the longest side at or above
            // EDGE. For example, a 6000-pixel side gives 6000/2 = 3000 ≥ 2400, so sample becomes
            // 2, and 6000/4 = 1500 stops the loop.
            while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= EDGE) sample *= 2
            val decoded = BitmapFactory.decodeByteArray(
                bytes, 0, bytes.size,
                BitmapFactory.Options().apply { inSampleSize = sample },
            ) ?: return null
            // Continuing the example, the 3000-pixel decode gives a scale of 0.8, which brings the
            // longest side to exactly 2400.
            val scale = EDGE.toFloat() / maxOf(decoded.width, decoded.height)
            val bounded = if (scale < 1f) {
                Bitmap.createScaledBitmap(
                    decoded,
                    (decoded.width * scale).toInt(),
                    (decoded.height * scale).toInt(),
                    true,
                )
            } else {
                decoded
            }
            val out = ByteArrayOutputStream()
            bounded.compress(Bitmap.CompressFormat.JPEG, 85, out)
            return out.toByteArray()
        }
    }
}
