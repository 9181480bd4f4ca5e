/*
 * Receives the error and result arrays when the status task finishes.
 */
package com.epson.mobilephone.common.escpr;

/** Result of epsISubsUpdateStatusSyncTask. */
public interface epsISubsUpdateStatusCallback {
    void onISubsTaskFinished(int[] err, int[] result);
}
