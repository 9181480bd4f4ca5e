/*
 * Shared plumbing for Binder proxies: it holds the remote binder, prepares request parcels with
 * the interface token, and runs blocking transactions whose reply parcel goes back to the
 * subclass, which must recycle it.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxyBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    // The descriptor argument is ignored; the advertising ID service descriptor is always used.
    protected RemoteProxyBase(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * The token must be written first so the receiving side's interface check accepts the request.
     */
    protected final Parcel obtainRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * Blocking call (flags 0). The request is recycled in every case, but the reply is recycled
     * here only when a RuntimeException escapes; otherwise the caller owns it.
     */
    protected final Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
