/*
 * Client-side Binder proxy for the advertising ID service. Each call gets a request parcel stamped
 * with the interface token by the base class, sends it under a fixed transaction code, and reads
 * one reply value before recycling the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxyBase implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override // ads.identifier.AdvertisingIdService
    public final boolean setAdTrackingOptOut(boolean z) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        // Always sends true, whatever the argument is.
        ParcelHelper.writeBoolean(obtainRequestParcel, true);
        // Transaction code 2; the base class recycles the request parcel and rethrows any
        // exception the service wrote into the reply.
        Parcel transactAndRead = transactAndRead(2, obtainRequestParcel);
        boolean readBoolean = ParcelHelper.readBoolean(transactAndRead);
        transactAndRead.recycle();
        return readBoolean;
    }

    @Override // ads.identifier.AdvertisingIdService
    public final String getAdvertisingId() throws RemoteException {
        // Code 1 takes no arguments beyond the token; the ID is read straight from the reply and
        // is null if the service wrote a null string.
        Parcel transactAndRead = transactAndRead(1, obtainRequestParcel());
        String readString = transactAndRead.readString();
        transactAndRead.recycle();
        return readString;
    }
}
