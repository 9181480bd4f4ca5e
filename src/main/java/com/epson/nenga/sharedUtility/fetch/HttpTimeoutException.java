/*
 * A checked exception that carries only a message.
 */
package com.epson.nenga.sharedUtility.fetch;

public final class HttpTimeoutException extends Exception {
    public HttpTimeoutException(String message) {
        super(message);
    }
}
