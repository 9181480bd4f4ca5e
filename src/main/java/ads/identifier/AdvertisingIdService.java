/*
 * Caller-side contract for the advertising ID service over Binder: fetch the ID and send the
 * ad-tracking opt-out flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    boolean setAdTrackingOptOut(boolean z) throws RemoteException;

    String getAdvertisingId() throws RemoteException;
}
