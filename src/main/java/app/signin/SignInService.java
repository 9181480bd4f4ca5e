/*
 * Client proxy for the remote ISignInService binder. Each method fills a Parcel from
 * obtainParcel() and sends it with transact under a fixed code: 7, 9 or 12. Binder arguments are
 * read back in the order written, so the writes in each method must keep their order.
 */
package app.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.internal.base.zac;

import app.ipc.RemoteInterfaceProxy;

public final class SignInService extends RemoteInterfaceProxy implements IInterface {
    SignInService(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Sends the single int under code 7.
     */
    public final void setSessionFlag(int i) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        obtainParcel.writeInt(i);
        transact(7, obtainParcel);
    }

    /**
     * The accessor goes first, then i, then the boolean as int 1 or 0. Reordering them would shift
     * every argument on the receiving side.
     */
    public final void authorize(IAccountAccessor accountAccessor, int i, boolean flag) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        zac.zae(obtainParcel, accountAccessor);
        obtainParcel.writeInt(i);
        obtainParcel.writeInt(flag ? 1 : 0);
        transact(9, obtainParcel);
    }

    /**
     * Writes the request before the callbacks and sends both under code 12.
     */
    public final void resolveAccount(ResolveAccountRequest resolveAccountRequest, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        zac.zad(obtainParcel, resolveAccountRequest);
        zac.zae(obtainParcel, signInCallbacks);
        transact(12, obtainParcel);
    }
}
