/*
 * Wraps TLS client sockets behind integer IDs so a caller that only passes numbers can create,
 * connect, send on, receive from, shut down and close them, with each operation reporting an
 * integer status code. The intended order is createSocket, then connectSocket, then any number of
 * sendSocket and receiveSocket calls, then shutdownSocket and closeSocket. Two maps keyed by the
 * same ID carry the shared state: socketArray holds the socket from creation onward, while
 * fileDescriptorArray gets an entry only after a successful connect and handshake. The init block
 * must build the SSL socket factory before any socket can be created.
 */
package com.epson.lib.escani2

import android.annotation.TargetApi
import android.os.Build
import android.os.ParcelFileDescriptor
import android.system.Os
import android.system.StructPollfd
import com.epson.lib.escani2.TlsConnection.NOT_ConstantCode.*
import java.io.IOException
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketTimeoutException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

// TLS socket operations addressed by integer socket IDs
object TlsConnection {
    var sslContext: SSLContext
    var sslSocketFactory: SSLSocketFactory
    val SOTIMEOUT = 2000
    /**
     * Status and option codes handed back to the caller as plain integers; ESCAN_INVALID_SOCKET
     * and ESCAN_SOCKET_ERROR share -1, so a caller sees the same number for both.
     */
    enum class NOT_ConstantCode(var code: Int) {
        ESCAN_INVALID_SOCKET(-1),
        ESCAN_SOCKET_SUCCESS(0),
        ESCAN_SOCKET_ERROR(-1),
        ESCAN_SOCKET_TIMEOUT(-2),
        ESCAN_AF_INET(1),
        ESCAN_AF_INET6(2),
        ESCAN_SOCK_STREAM(1),
        ESCAN_SOCK_DGRAM(2),
        ESCAN_PROTOCOL_TCP(1),
        ESCAN_PROTOCOL_UDP(2),
        ESCAN_SHUTDOWN_SEND(1),    //  0bit:send shutdown flag
        ESCAN_SHUTDOWN_RECV(2),    //  1bit:receive shutdown flag
        ESCAN_SHUTDOWN_BOTH(3),    //  0bit and 1bit:send and receive shutdown flag
        ESCAN_USER_CONTINUE(1),
        ESCAN_USER_CANCEL(2)   ,
        EPS_SOCKET_UNSUPPOTED_TLS(-3);
    }
    /**
     * Sockets by ID, filled by createSocket and emptied only by closeSocket.
     */
    var socketArray = mutableMapOf<Int, Socket>()
    /**
     * File descriptors by ID, added by connectSocket and used by sendSocket to poll for
     * writability; absent until a connect succeeds.
     */
    var fileDescriptorArray = mutableMapOf<Int, ParcelFileDescriptor>()

    @Throws(IOException::class)
    fun closeSocket(nativeSocketID:Int): Int {
        if(!socketArray.containsKey(nativeSocketID)) {
            return NOT_ConstantCode.ESCAN_SOCKET_ERROR.code
        }
        if (socketArray[nativeSocketID] == null)
        {
            return NOT_ConstantCode.ESCAN_SOCKET_ERROR.code
        }
        else if (socketArray[nativeSocketID] is DatagramSocket) {
            return NOT_ConstantCode.ESCAN_SOCKET_ERROR.code
        }
        else {
            (socketArray[nativeSocketID])?.close()
            // Removing the entry makes later calls with this ID fail the containsKey check and
            // return an error code.
            socketArray.remove(nativeSocketID)
            val descriptor = fileDescriptorArray[nativeSocketID]
            if (descriptor != null) {
                descriptor.close()
                fileDescriptorArray.remove(nativeSocketID)
            }
            return NOT_ConstantCode.ESCAN_SOCKET_SUCCESS.code
        }
    }

    fun connectSocket(nativeSocketID:Int, remoteHost:String, NOT_Port:Int): Int {
        // default connect timeout in milliseconds
        return connectSocket(nativeSocketID, remoteHost, NOT_Port, 3000000)
    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun connectSocket(nativeSocketID:Int, remoteHost:String, NOT_Port:Int, NOT_WaitTime:Int): Int {
        if(!socketArray.containsKey(nativeSocketID)) {
            return ESCAN_INVALID_SOCKET.code
        }
        val socketAddress: SocketAddress = InetSocketAddress(remoteHost, NOT_Port)
        if (socketArray[nativeSocketID] == null)
        {
            return ESCAN_SOCKET_ERROR.code
        }
        try {
            socketArray[nativeSocketID]?.connect(socketAddress, NOT_WaitTime)
            when (socketArray[nativeSocketID]) {
                is SSLSocket ->    (socketArray[nativeSocketID] as SSLSocket).startHandshake()
            }
            // Reached only after connect and handshake both succeed, so a descriptor entry means
            // the socket is ready for sendSocket to poll.
            fileDescriptorArray[nativeSocketID] = ParcelFileDescriptor.fromSocket(socketArray[nativeSocketID])
            return ESCAN_SOCKET_SUCCESS.code
        } catch (e: IOException) {
            e.printStackTrace()
            return EPS_SOCKET_UNSUPPOTED_TLS.code
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
        return ESCAN_SOCKET_ERROR.code
    }

    /**
     * The domain, type and protocol arguments do not affect the result: every socket comes from
     * the SSL factory, unconnected.
     */
    fun createSocket(NOT_Domain:Int, NOT_Type:Int, NOT_Protocol:Int): Int {
        var socketId = ESCAN_INVALID_SOCKET.code
        try {
            val socket = sslSocketFactory.createSocket()
            // the socket's identity hash code serves as its ID
            socketId = System.identityHashCode(socket)
            socketArray[socketId] = socket
        } catch (e: Exception)
        {
            e.printStackTrace()
            socketId = ESCAN_INVALID_SOCKET.code
        }
        // Returns the new ID on success or -1 if the factory threw.
        return socketId
    }

    /**
     * Reads at most byteCount bytes in one read call, waiting up to waitMs, and returns the count
     * read with recvData replaced by those bytes, or -2 when nothing arrived.
     */
    fun receiveSocket(nativeSocketID:Int, recvData:MutableList<Byte>, byteCount:Int, waitMs:Int): Int {
        var receivedByteCnt = 0
        if(!socketArray.containsKey(nativeSocketID)) {
            return ESCAN_SOCKET_ERROR.code
        }
        if (socketArray[nativeSocketID] == null)
        {
            return if (recvData.size == 0) ESCAN_SOCKET_TIMEOUT.code else receivedByteCnt
        }
        else if (socketArray[nativeSocketID] is DatagramSocket) {
            return ESCAN_SOCKET_ERROR.code
        }
        else {
            try {
                socketArray[nativeSocketID]?.soTimeout = waitMs
                val stream = socketArray[nativeSocketID]?.getInputStream()
                // recvData is cleared before reading, so on a timeout or end of stream it is left
                // empty and the size check below turns that into -2.
                recvData.clear()
                val buff = ByteArray(byteCount)
                // read returns -1 at end of stream; nothing is copied then and the call reports
                // -2, not -1.
                receivedByteCnt = stream?.read(buff, 0, byteCount) ?: 0
                if (receivedByteCnt > 0)
                {
                    // Only the bytes actually read are copied, e.g. byteCount 512 and a read of
                    // 100 bytes leaves exactly 100 entries in recvData and returns 100.
                    val tmpBuff = ByteArray(receivedByteCnt)
                    System.arraycopy(buff, 0, tmpBuff, 0, receivedByteCnt)
                    recvData.addAll(tmpBuff.toList())
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                receivedByteCnt = 0
            } catch (e: Exception)
            {
                e.printStackTrace()
                return ESCAN_SOCKET_ERROR.code
            }
            if (recvData.size == 0)
            {
                return ESCAN_SOCKET_TIMEOUT.code
            }
            return receivedByteCnt
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun sendSocket(nativeSocketID:Int, sendData:MutableList<Byte>, byteCount:Int, waitMs:Int): Int {
        if(!socketArray.containsKey(nativeSocketID)) {
            return ESCAN_SOCKET_ERROR.code
        }
        if (socketArray[nativeSocketID] == null)
        {
            return sendData.size
        }
        else if (socketArray[nativeSocketID] is DatagramSocket) {
            return ESCAN_SOCKET_ERROR.code
        }
        else {
            try {
                var event = 0
                val descriptor = fileDescriptorArray[nativeSocketID]
                if (descriptor != null) {
                    // wait until the socket is writable
                    val pollList = arrayOfNulls<StructPollfd>(1)
                    val pollfd = StructPollfd()
                    pollfd.fd = descriptor.fileDescriptor
                    pollfd.events = 4    // POLLOUT
                    pollfd.revents = 8   // POLLERR
                    pollList[0] = pollfd
                    event = Os.poll(pollList, waitMs)
                }
                // Without a descriptor no poll is done and the write goes ahead directly; with
                // one, a poll result of 0 gives -2 and a negative result gives -1.
                if(descriptor != null && event<=0){
                    return if(event==0) {
                        ESCAN_SOCKET_TIMEOUT.code
                    }else {
                        ESCAN_SOCKET_ERROR.code
                    }
                }else {
                    socketArray[nativeSocketID]?.getOutputStream()?.write(sendData.toByteArray())
                    socketArray[nativeSocketID]?.getOutputStream()?.flush()
                    // The return value is the list size, not byteCount.
                    return sendData.size
                }
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
            return ESCAN_SOCKET_ERROR.code
        }
    }

    /**
     * Closes the input stream, the output stream or both, depending on type; any other type value
     * does nothing and still returns 0.
     */
    fun shutdownSocket(nativeSocketID:Int, type:Int): Int {
        if(!socketArray.containsKey(nativeSocketID)) {
            return ESCAN_SOCKET_ERROR.code
        }
        if (socketArray[nativeSocketID] == null)
        {
            return ESCAN_SOCKET_SUCCESS.code
        }
        else if (socketArray[nativeSocketID] is DatagramSocket) {
            return ESCAN_SOCKET_ERROR.code
        }
        else {
            try {
                when(type) {
                    ESCAN_SHUTDOWN_SEND.code -> socketArray[nativeSocketID]?.getOutputStream()?.close()
                    ESCAN_SHUTDOWN_RECV.code -> socketArray[nativeSocketID]?.getInputStream()?.close()
                    ESCAN_SHUTDOWN_BOTH.code -> {
                        socketArray[nativeSocketID]?.getInputStream()?.close()
                        socketArray[nativeSocketID]?.getOutputStream()?.close()
                    }
                }
                return ESCAN_SOCKET_SUCCESS.code
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
            return ESCAN_SOCKET_ERROR.code
        }
    }

    /**
     * Builds the TLS context and the socket factory that createSocket uses; any failure is printed
     * and rethrown, so the object cannot be used without them.
     */
    init {
        try {

            val trustManager = object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
                override fun getAcceptedIssuers(): Array<X509Certificate>? { return null } }
            val trustManager2: Array<out TrustManager> = arrayOf<TrustManager>(trustManager)
            sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManager2, SecureRandom())
            sslSocketFactory = sslContext.socketFactory
        }
        catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

}
