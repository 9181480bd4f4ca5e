/*
 * Downloads a URL either as text or into a file with percentage progress. downloadWithProgress
 * takes the last path segment as the file name and hands the work to FileDownloader with
 * ContextHolder.INSTANCE. It turns the outcome into an integer code rather than letting exceptions
 * escape, while fetchText throws on failure.
 */
package app.download

import app.debug.DebugLogger
import com.epson.nenga.sharedUtility.fetch.HttpTimeoutException
import io.ktor.client.HttpClient
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

object DownloadService {

    /**
     * Each call builds its own client and closes it in finally. Any status other than 200,
     * including other 2xx codes, throws instead of returning a body.
     */
    suspend fun fetchText(url: String): String {
        val client = HttpClient()
        try {

        // GET request; the method is set before and after the builder block
        val request = HttpRequestBuilder().apply {
            method = HttpMethod.Get
            url(url)
        }
        request.method = HttpMethod.Get
        val response = HttpStatement(request, client).execute()
        if (response.status != HttpStatusCode.OK) {
            throw Exception("Request failed with status ${response.status}")
        }

        return response.bodyAsText()
        } finally {
            client.close()
        }
    }

    suspend fun downloadWithProgress(
        url: String,
        onProgress: (Int) -> Unit
    ): Int {
        DebugLogger().log("※★　1  +$url")

        return coroutineScope {

            try {
                val filename = extractFileName(url)
                    ?: throw IllegalArgumentException("Unable to extract filename from URL")

                val fileDownloader = FileDownloader()
                fileDownloader.download(
                    contextHolder = ContextHolder.INSTANCE,
                    url = url,
                    filename = filename,
                    onProgress = { progress ->
                        onProgress(progress)
                    }
                )

                // Success returns 0. Any of the three timeout types returns -2, including the
                // HttpTimeoutException that FileDownloader throws when no time remains. Everything
                // else returns -99, such as a URL with no file name or a non-200 status.
                0
            } catch (e: Exception) {

                when (e) {
                    is HttpTimeoutException,
                    is HttpRequestTimeoutException,
                    is SocketTimeoutException -> {

                        DebugLogger().log("😢　Timeout occurred: ${e.message}")
                        -2
                    }
                    else -> {

                        DebugLogger().log("😼😼　Error occurred: ${e.message}")
                        -99
                    }
                }
            }
        }
    }

    fun extractFileName(url: String): String? {
        val regex = "[^/]+$".toRegex()
        return regex.find(url)?.value
    }
}
