/*
 * Saves an HTTP GET response into a download folder under the app cache directory, with time
 * limits read from TimeoutConfig.INSTANCE when download is called. download rejects a spent time
 * budget, builds a client whose timeouts derive from it, resolves the target file and passes
 * everything to streamToFile. streamToFile reports percentage progress through onProgress while
 * copying the body to disk. The client is closed in finally whether the transfer succeeds or
 * throws.
 */
package app.download

import android.content.Context
import app.debug.D
import com.epson.nenga.sharedUtility.fetch.HttpTimeoutException
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentLength
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

class FileDownloader {

    suspend fun download(
        contextHolder: ContextHolder,
        url: String,
        filename: String,
        onProgress: (Int) -> Unit
    ) {

        // A zero or negative remaining time fails fast before any client is built, and
        // DownloadService maps this exception to -2.
        if (TimeoutConfig.INSTANCE.timeout <= 0) {
            val formattedTimeout = "%.1f".format(TimeoutConfig.INSTANCE.timeout / 1_000.0)
            D.d("🙀　タイムアウトしてる　${formattedTimeout} 秒")
            throw HttpTimeoutException("Timeout occurred")
        }

        val client = HttpClient {
            engine { pipelining = true }
            // Timeout plugin: the remaining time, and a fifth of it
            install(HttpTimeout) {
                val formattedTimeout = "%.1f".format(TimeoutConfig.INSTANCE.timeout / 1_000.0)
                D.d("🙀　残時間: ${formattedTimeout} 秒")
                // With 30000 ms remaining, the whole request may take 30000 ms and any single wait
                // on the socket may last 6000 ms.
                requestTimeoutMillis = TimeoutConfig.INSTANCE.timeout
                socketTimeoutMillis = TimeoutConfig.INSTANCE.timeout / 5
            }
        }

        try {
            val targetFile = createTargetFile(contextHolder, filename)

            D.d("😺 $targetFile")

            streamToFile(
                client = client,
                url = url,
                targetFile = targetFile,
                onProgress = { progress ->
                    onProgress(progress)
                }
            )

            D.d("😺$filename -- Download completed.")
        } finally {
            client.close()
        }
    }

    private fun createTargetFile(contextHolder: ContextHolder, filename: String): File {
        // The folder is created when absent, and a failed mkdirs throws IOException. An existing
        // file with the same name is later overwritten by FileOutputStream.
        val downloadDir = File((contextHolder.context as Context).cacheDir?.absolutePath ?: "", "download").apply {
            if (!exists() && !mkdirs()) {
                throw IOException("Failed to create directory: $absolutePath")
            }
        }
        return File(downloadDir, filename)
    }

    suspend fun streamToFile(
        client: HttpClient,
        url: String,
        targetFile: File,
        onProgress: (Int) -> Unit
    ) {
        // The file writes are blocking, so the whole transfer runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            try {
                // The onDownload callback captures these across its calls so it can throttle its
                // reports.
                var lastTime = 0L
                var lastProgress = 0

                // A first report of 0 is sent before the request starts, so callers see progress
                // begin even before any bytes arrive.
                onProgress(0)

                // GET request; the method is set before and after the builder block
                val request = HttpRequestBuilder().apply {
                    method = HttpMethod.Get
                    url(url)
                    onDownload { bytesReceived, totalBytes ->
                        val currentTime = System.currentTimeMillis()
                        // For example, 512 of 2048 bytes received gives 25.
                        val calculatedProgress = (bytesReceived * 100f / totalBytes).toInt()

                        // A report is sent only if at least 100 ms have passed since the last one
                        // and the percentage has risen, so repeated or falling values are dropped.
                        if ((currentTime - lastTime >= 100) && (calculatedProgress > lastProgress)) {
                            onProgress(calculatedProgress)
                            lastTime = currentTime
                            lastProgress = calculatedProgress
                        }
                    }
                }
                request.method = HttpMethod.Get
                val response = HttpStatement(request, client).execute()

                if (response.status == HttpStatusCode.OK) {
                    val channel = response.bodyAsChannel()
                    response.contentLength()

                    BufferedOutputStream(FileOutputStream(targetFile), 8 * 1024).use { outputStream ->
                        val buffer = ByteBuffer.allocateDirect(64 * 1024)
                        // Each read fills the buffer with whatever bytes are available, and the
                        // loop ends on a non-positive count, with -1 marking the end of the
                        // channel.
                        var bytesRead = channel.readAvailable(buffer)
                        while (bytesRead > 0) {
                            // flip makes the bytes just read readable from position 0. They are
                            // copied into an array of exactly bytesRead length, and clear readies
                            // the buffer for the next read.
                            buffer.flip()
                            val byteArray = ByteArray(bytesRead)
                            buffer.get(byteArray)
                            outputStream.write(byteArray)
                            buffer.clear()
                            bytesRead = channel.readAvailable(buffer)
                        }
                    }

                    // 100 is sent only after the output stream has been closed, and it bypasses
                    // the throttle.
                    onProgress(100)
                } else {
                    throw Exception("HTTP request failed with status ${response.status}")
                }
            } catch (e: HttpRequestTimeoutException) {
                D.d("😼: ${e.message}")
                throw e
            } catch (e: Exception) {
                D.d("Error downloading file: ${e.message}")
                throw e
            }
        }
    }
}
