/*
 * Sends a fixed byte payload by HTTP POST to a given endpoint, with an API key taken from a string
 * resource as a header. If the reply status is exactly 200, it stores the device token in a file
 * in the app's private files directory. run drives the whole flow: open and configure the
 * connection, write the body, read the status and response, then save the token. Any exception is
 * caught, and the connection is disconnected in finally.
 */
package app.push

import android.content.Context
import app.res2.StringRes
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL

class PushTokenUploader(private val appContext: Context, private val deviceToken: String, private val endpoint : URL, private val payload : ByteArray) : Runnable {
    private fun loadApiKey(context: Context) :String {

        val apiKey : String
        val resources = context.resources

        // The API key is kept as a string resource.
        apiKey = resources.getString(StringRes.apiKey)

        return apiKey
    }
    private fun readResponse(stream: InputStream) :String
    {
        val reader = BufferedReader(InputStreamReader(stream))
        val response = reader.use { it.readText() }

        reader.close()

        return response
    }

    private var succeeded = false

    /**
     * Deletes any earlier file first, so the file holds only the latest token; an IOException
     * while writing is caught here and does not reach run.
     */
    private fun saveDeviceToken()
    {
        // Save the token to a file
        val file = File(appContext.filesDir, "device_token.txt")

        file.delete()

        try {
            val fw = FileWriter(file)
            try {
                fw.write(deviceToken)
            } finally {
                fw.close()
            }
        } catch (ex: IOException) {
            ex.toString()
        }


    }
    override fun run () {
        var connection: HttpURLConnection? = null
        try {
            connection = endpoint.openConnection() as HttpURLConnection

            connection.requestMethod = "POST"
            // A 3xx reply is returned as is rather than followed, so its code is not 200 and no
            // token is saved.
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("Accept-Language", "jp")
            // Sets the request body length to payload.size, so the body written below must be
            // exactly that many bytes.
            connection.setFixedLengthStreamingMode(payload.size)
            connection.setRequestProperty("x-api-key", loadApiKey(appContext))

            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.doOutput = true

            // send the POST out
            var outputStream = connection.getOutputStream()
            outputStream.write(payload)
            outputStream.flush()
            outputStream.close()


            // For an error status such as 404, getInputStream throws IOException, so the save
            // below is skipped and control goes to the catch blocks.
            val code = connection.getResponseCode()
            val codeStr = code.toString()
            // Read the response
            readResponse(connection.getInputStream())

            if (code == 200 /* OK */) {
                saveDeviceToken()
            }
            connection.disconnect()

        } catch (e: MalformedURLException) {
            succeeded = false

        } catch (e: ProtocolException) {
            succeeded = false

        } catch (e: IOException) {
            succeeded = false

        } catch (e: Exception)
        {
            succeeded = false

        } finally {
            // Connection stays null if openConnection threw, so the safe call skips disconnect in
            // that case.
            connection?.disconnect()
        }
    }
}
