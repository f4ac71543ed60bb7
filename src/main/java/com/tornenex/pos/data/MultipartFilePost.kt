/*
 * Builds a multipart form with optional text fields followed by one file part, and posts it to the
 * client's base URL plus path. The request is authorized through the client's attachAuth. The
 * result comes from client.execute decoded with the given serializer, and any non-cancellation
 * exception raised in this block becomes an Error with status -1.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException

/**
 * Posts a single file as a multipart/form-data body, with the auth header attached.
 * Decodes the response with [serializer]; any failure other than cancellation becomes an error.
 */
internal class MultipartFilePost<T>(
    private val fileField: String,
    private val fileName: String,
    private val bytes: ByteArray,
    private val contentType: String,
    private val client: ApiClient,
    private val path: String,
    private val serializer: KSerializer<T>,
    private val fields: Map<String, String>,
) : suspend (CoroutineScope) -> ApiResult<T> {
    override suspend fun invoke(scope: CoroutineScope): ApiResult<T> {
        return try {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            // Text fields go in before the file part, so they precede it in the body.
            fields.forEach { (k, v) -> builder.addFormDataPart(k, v) }
            // The media type is parsed from contentType here, so a malformed type throws and lands
            // in the status -1 branch.
            val body = builder
                .addFormDataPart(fileField, fileName, bytes.toRequestBody(contentType.toMediaType()))
                .build()
            // The URL is plain concatenation, so exactly one of base and path must supply the
            // separating slash.
            val req = with(client) { Request.Builder().url(client.base + path).post(body).attachAuth() }.build()
            // Failures that come back as HTTP responses are reported by execute itself; only
            // exceptions thrown here reach the catch below.
            client.execute(req, serializer)
        } catch (e: CancellationException) {
            // Caught before Exception so coroutine cancellation propagates instead of turning into
            // an Error result.
            throw e
        } catch (e: Exception) {
            // Status -1 marks a failure with no HTTP status, e.g. while building the request or
            // sending it.
            ApiResult.Error(status = -1, message = TransportWords.unreachable())
        }
    }
}
