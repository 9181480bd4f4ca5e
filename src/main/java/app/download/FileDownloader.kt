package app.download

import android.content.Context
import app.debug.D
import com.epson.nenga.sharedUtility.fetch.HttpTimeoutException
import d3.s_2
import d3.t_2
import d3.v_2
import f4.b0_2
import f4.i_2
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.f_2
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import P2.a_2
import P2.d_2
import V2.b_2
import Z2.c_2
import Z2.e_2
import a3.g_2

class FileDownloader {

    suspend fun download(
        contextHolder: ContextHolder,
        url: String,
        filename: String,
        onProgress: (Int) -> Unit
    ) {

        // Zero or negative means the time budget is already spent, so this fails before a client
        // is built; the value is in milliseconds, so 1500 logs "1.5".
        if (TimeoutConfig.timeout <= 0) {
            val formattedTimeout = "%.1f".format(TimeoutConfig.timeout / 1_000.0)
            D.d("🙀　タイムアウトしてる　${formattedTimeout} 秒")
            throw HttpTimeoutException("Timeout occurred")
        }

        val client = d_2.a {
            b { c(true) }
            // Timeout plugin: the remaining time, and a fifth of it
            i(f_2.d) {
                val formattedTimeout = "%.1f".format(TimeoutConfig.timeout / 1_000.0)
                D.d("🙀　残時間: ${formattedTimeout} 秒")
                g(TimeoutConfig.timeout)
                // Both follow the remaining budget: 10_000 gives 10_000 and 2_000.
                h(TimeoutConfig.timeout / 5)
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
            // Runs on success and on failure, so the client is always closed.
            client.close()
        }
    }

    private fun createTargetFile(contextHolder: ContextHolder, filename: String): File {
        val downloadDir = File((contextHolder.context as Context).cacheDir?.absolutePath ?: "", "download").apply {
            // An existing directory is reused; if one cannot be created the download stops with
            // IOException.
            if (!exists() && !mkdirs()) {
                throw IOException("Failed to create directory: $absolutePath")
            }
        }
        return File(downloadDir, filename)
    }

    suspend fun streamToFile(
        client: a_2,
        url: String,
        targetFile: File,
        onProgress: (Int) -> Unit
    ) {
        i_2.g(b0_2.b()) {
            try {
                var lastTime = 0L
                var lastProgress = 0

                // Callers see 0 at once. The throttle below can drop the last updates, so 100 is
                // sent separately after the file is written.
                onProgress(0)

                // GET request; the method is set before and after the builder block
                val request = c_2().apply {
                    n(t_2.b.b())
                    e_2.c(this, url)
                    b_2.c(this) { bytesReceived, totalBytes ->
                        val currentTime = System.currentTimeMillis()
                        // For example, 512 of 2048 bytes gives 25.
                        val calculatedProgress = (bytesReceived * 100f / totalBytes).toInt()

                        // At most one report per 100 ms, and only when the percentage rises, so
                        // reports never repeat or go backwards.
                        if ((currentTime - lastTime >= 100) && (calculatedProgress > lastProgress)) {
                            onProgress(calculatedProgress)
                            lastTime = currentTime
                            lastProgress = calculatedProgress
                        }
                    }
                }
                request.n(t_2.b.b())
                val response = g_2(request, client).c()

                if (response.g() == v_2.o.B()) {
                    val channel = response.d()
                    s_2.b(response)

                    // FileOutputStream truncates, so a file with the same name is replaced. On a
                    // failed status no file is opened.
                    BufferedOutputStream(FileOutputStream(targetFile), 8 * 1024).use { outputStream ->
                        val buffer = ByteBuffer.allocateDirect(64 * 1024)
                        var bytesRead = channel.g(buffer)
                        while (bytesRead > 0) {
                            buffer.flip()
                            // Only bytesRead bytes are copied, so a partly filled buffer writes no
                            // stale bytes. The loop ends at the first read of zero or fewer.
                            val byteArray = ByteArray(bytesRead)
                            buffer.get(byteArray)
                            outputStream.write(byteArray)
                            buffer.clear()
                            bytesRead = channel.g(buffer)
                        }
                    }

                    onProgress(100)
                } else {
                    throw Exception("HTTP request failed with status ${response.g()}")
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
