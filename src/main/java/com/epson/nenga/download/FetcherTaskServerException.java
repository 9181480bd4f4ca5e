/*
 * A checked exception built from a message alone, with nothing else stored.
 */
package com.epson.nenga.download;

public final class FetcherTaskServerException extends Exception {
    public FetcherTaskServerException(String message) {
        super(message);
    }
}
