/*
 * Helpers that read the host and port from a generic socket address, returning an empty string or
 * zero when it is not an InetSocketAddress.
 */
package net.elrara;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public abstract class SocketAddressKt {
    public static final String getHost(SocketAddress socketAddress) {
        InetSocketAddress inetSocketAddress = socketAddress instanceof InetSocketAddress ? (InetSocketAddress) socketAddress : null;
        if (inetSocketAddress != null) {
            // getHostName may do a reverse DNS lookup when the address was built from an IP
            // literal, so this call can block.
            String hostName = inetSocketAddress.getHostName();
            if (hostName != null) {
                return hostName;
            }
        }
        // Fall back to the host name of the resolved address, or an empty string.
        String str = null;
        if (inetSocketAddress != null) {
            InetAddress inetAddress = inetSocketAddress.getAddress();
            if (inetAddress != null) {
                str = inetAddress.getHostName();
            }
        }
        // For a null or non-inet address both branches are skipped, so the result is empty rather
        // than null.
        return str == null ? "" : str;
    }

    public static final int getPort(SocketAddress socketAddress) {
        InetSocketAddress inetSocketAddress = socketAddress instanceof InetSocketAddress ? (InetSocketAddress) socketAddress : null;
        if (inetSocketAddress == null) {
            // Null and non-inet addresses both report port 0, which callers cannot tell apart from
            // a real port 0.
            return 0;
        }
        return inetSocketAddress.getPort();
    }
}
