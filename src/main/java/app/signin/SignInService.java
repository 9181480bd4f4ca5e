package app.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import o1.i_2;

public final class SignInService extends y1.a_2 implements IInterface {
    SignInService(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Sends transaction 7 with the int as its only argument.
     */
    public final void setSessionFlag(int i) throws RemoteException {
        Parcel obtainParcel = d();
        obtainParcel.writeInt(i);
        e(7, obtainParcel);
    }

    /**
     * Transaction 9 writes the accessor, then the int, then the flag as 1 or 0. This order must
     * not change.
     */
    public final void authorize(i_2 accountAccessor, int i, boolean flag) throws RemoteException {
        Parcel obtainParcel = d();
        y1.c_2.d(obtainParcel, accountAccessor);
        obtainParcel.writeInt(i);
        obtainParcel.writeInt(flag ? 1 : 0);
        e(9, obtainParcel);
    }

    /**
     * Transaction 12 writes the request before the callback binder.
     */
    public final void resolveAccount(ResolveAccountRequest resolveAccountRequest, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel obtainParcel = d();
        y1.c_2.c(obtainParcel, resolveAccountRequest);
        y1.c_2.d(obtainParcel, signInCallbacks);
        e(12, obtainParcel);
    }
}
