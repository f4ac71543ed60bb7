/*
 * Builds owner-scoped POS document paths, uploads a file as a multipart "file" part, and downloads
 * in two steps. The first step fetches a ticket with the session token, and the second fetches the
 * ticket's url through a tokenless client rooted at the API origin. The secondary constructor
 * derives that origin from Constants.API_BASE.
 */
package com.tornenex.pos.data

import com.tornenex.pos.Constants
import java.net.URI

class SellerPaperApi(
    private val c: ApiClient,
    private val origin: String
) {
    constructor(tokenStore: TokenStore) : this(
        ApiClient({ tokenStore.token }, Constants.API_BASE),
        originOf(Constants.API_BASE)
    )

    /**
     * Both ids pass through c.enc, and the query is added only when purpose is non-blank, so a
     * null or " " purpose gives "/owner/places/<p>/pos/documents".
     */
    fun documentsPath(placeId: String, purpose: String?): String {
        val p = c.enc(placeId)
        val q = if (!purpose.isNullOrBlank()) "?purpose=${c.enc(purpose)}" else ""
        return "/owner/places/$p/pos/documents$q"
    }

    suspend fun upload(placeId: String, bytes: ByteArray, fileName: String, contentType: String, purpose: String? = null): ApiResult<PosDocumentEnvelope> =
        c.postMultipart(documentsPath(placeId, purpose), emptyMap(), "file", fileName, contentType, bytes, PosDocumentEnvelope.serializer())

    suspend fun ticket(placeId: String, documentId: String): ApiResult<PosDocumentTicket> =
        c.get(
            "/owner/places/${c.enc(placeId)}/pos/documents/${c.enc(documentId)}/ticket",
            PosDocumentTicket.serializer()
        )

    /**
     * A ticket Error is returned unchanged, and the content type paired with the bytes comes from
     * the ticket rather than from the download.
     */
    suspend fun bytes(placeId: String, documentId: String): ApiResult<Pair<ByteArray, String>> {
        val t = when (val r = ticket(placeId, documentId)) {
            is ApiResult.Success -> r.data
            is ApiResult.Error -> return r
        }
        // The ticket URL is fetched without the session token, relative to the API origin.
        return when (val blob = ApiClient({ null }, origin).getBytes(t.url)) {
            is ApiResult.Success -> ApiResult.Success(blob.data to t.contentType)
            is ApiResult.Error -> blob
        }
    }

    companion object {
        const val MAX_BYTES: Int = 10_485_760

        fun originOf(apiBase: String): String {
            val u = URI(apiBase)
            val port = if (u.port > 0) ":${u.port}" else ""
            return "${u.scheme}://${u.host}$port"
        }
    }
}
