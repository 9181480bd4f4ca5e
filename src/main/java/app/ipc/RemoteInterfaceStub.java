/*
 * Receiving side of the Binder interface: it registers itself under a descriptor and routes
 * incoming transactions to the subclass hook.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteInterfaceStub extends Binder implements IInterface {

    protected abstract boolean onRemoteTransact(int i, Parcel parcel, Parcel parcel2, int i2);

    protected RemoteInterfaceStub(String str) {
        attachInterface(this, str);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes up to 16777215 must carry the matching interface token, or enforceInterface
        // throws. Higher codes go to Binder's own handling first and reach the hook only if Binder
        // declines them.
        if (i <= 16777215) {
            parcel.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(i, parcel, parcel2, i2)) {
            return true;
        }
        return onRemoteTransact(i, parcel, parcel2, i2);
    }
}
