/*
 * Callback that receives a batch of untyped results as one array.
 */
package com.epson.nenga.popup;

interface ResultListener {
    void onResult(Object[] results);
}
