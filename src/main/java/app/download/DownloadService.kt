package app.download

import app.debug.DebugLogger
import com.epson.nenga.sharedUtility.fetch.HttpTimeoutException
import d3.t_2
import d3.v_2
import f4.N_2
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import P2.d_2
import Z2.c_2
import Z2.e_2
import a3.g_2
import a3.h_2

object DownloadService {

    suspend fun fetchText(url: String): String {
        val client = d_2.b()

        // GET request; the method is set before and after the builder block
        val request = c_2().apply {
            n(t_2.b.b())
            e_2.c(this, url)
        }
        request.n(t_2.b.b())
        val response = g_2(request, client).c()
        // Any other status throws, so the body is never read.
        if (response.g() != v_2.o.B()) {
            throw Exception("Request failed with status ${response.g()}")
        }

        return h_2.a(response)
    }

    suspend fun downloadWithProgress(
        url: String,
        onProgress: (Int) -> Unit
    ): Int {
        DebugLogger().log("※★　1  +$url")

        // Failures come back as codes rather than exceptions: 0 for success, -2 for the three
        // timeout types, -99 for anything else.
        return N_2.e {

            try {
                // A URL ending in "/" has no name, so it ends up as -99.
                val filename = extractFileName(url)
                    ?: throw IllegalArgumentException("Unable to extract filename from URL")

                val fileDownloader = FileDownloader()
                fileDownloader.download(
                    contextHolder = ContextHolder,
                    url = url,
                    filename = filename,
                    onProgress = { progress ->
                        onProgress(progress)
                    }
                )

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
        // Takes the text after the last "/", so "a/b/file.zip" gives "file.zip". A query string
        // stays attached.
        val regex = "[^/]+$".toRegex()
        return regex.find(url)?.value
    }
}
