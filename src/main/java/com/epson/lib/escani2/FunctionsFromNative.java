/*
 * Bridges native socket calls to TlsConnection.INSTANCE: each method passes its integer socket
 * handle and arguments through and returns the connection's integer result. Send and receive also
 * convert between the native byte arrays and the List<Byte> form the connection uses.
 */
package com.epson.lib.escani2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// JNIインターフェース
// JNIから直接呼ばれている関数群
public final class FunctionsFromNative {

    // Socket生成
    public final int epsmpSocket(int domain, int type, int protocol) {
        return TlsConnection.INSTANCE.createSocket(domain, type, protocol);
    }

    // Socket接続
    public final int epsmpConnect(int socket, String remoteHost, int timeout) {
        return TlsConnection.INSTANCE.connectSocket(socket, remoteHost, timeout);
    }

    // Socket送信
    public final int epsmpSend(int socket, byte[] msg, int length, int timeout) {
        // 送信データをバイトのリストに変換
        List<Byte> message = new ArrayList<>(msg.length);
        // Boxes every byte of msg, whatever length says; length is passed on separately.
        for (byte b : msg) {
            message.add(b);
        }
        return TlsConnection.INSTANCE.sendSocket(socket, message, length, timeout);
    }

    // Socket受信
    public final int epsmpReceive(int socket, byte[] buf, int length, int timeout) {
        List<Byte> buffer = new ArrayList<>();
        int result = TlsConnection.INSTANCE.receiveSocket(socket, buffer, length, timeout);
        // Receiving more bytes than length yields -1 and leaves buf untouched.
        if (length < buffer.size()) {
            result = -1;
        }
        else {
            // 受信データをbufの先頭へコピー
            byte[] received = new byte[buffer.size()];
            // Unboxes into a temporary array; for example, 3 bytes with length 8 fill buf[0..2]
            // and leave the rest unchanged.
            for (int i = 0; i < received.length; i++) {
                received[i] = buffer.get(i);
            }
            System.arraycopy(received, 0, buf, 0, received.length);
        }
        // On success this is the connection's own return value, not a count computed here.
        return result;
    }

    // Socket切断
    public final int epsmpClose(int socket) throws IOException {
        return TlsConnection.INSTANCE.closeSocket(socket);
    }

    // Socketシャットダウン
    public final int epsmpShutdown(int socket, int timeout) {
        return TlsConnection.INSTANCE.shutdownSocket(socket, timeout);
    }
}
