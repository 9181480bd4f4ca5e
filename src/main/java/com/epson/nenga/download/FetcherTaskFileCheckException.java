/*
 * A checked exception holding just a message, with no cause or extra state.
 */
package com.epson.nenga.download;

public final class FetcherTaskFileCheckException extends Exception {
    public FetcherTaskFileCheckException(String message) {
        super(message);
    }
}
