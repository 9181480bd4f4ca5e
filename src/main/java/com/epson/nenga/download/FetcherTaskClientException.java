/*
 * A checked exception that carries only a message string and adds no fields.
 */
package com.epson.nenga.download;

public final class FetcherTaskClientException extends Exception {
    public FetcherTaskClientException(String message) {
        super(message);
    }
}
