/*
 * Builds a fresh HttpClient on every call. Only the connect phase is bounded here, so a slow
 * response is not timed out by this client.
 */
package sa.zentatro.aloke.pos.desktop.update

import java.net.http.HttpClient
import java.time.Duration

/**
 * Builds a client with a 15 s connect timeout and redirects followed except HTTPS to HTTP.
 */
internal object UpdateHttpClientFactory : () -> HttpClient {
    override fun invoke(): HttpClient =
        HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(15))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build()
}
