/*
 * Receives incoming binder transactions under the ISignInCallbacks descriptor and dispatches on
 * the transaction code. Each of codes 3, 4, 6, 7, 8 and 9 passes data through zac.zaa with the
 * matching CREATOR, then through zac.zab. Only code 8 forwards its value, to the subclass's
 * onSignInComplete. Handled codes end with an exception-free reply and return true, and any other
 * code returns false.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zac;

import app.ipc.RemoteInterfaceStub;

public abstract class SignInCallbacksStub extends RemoteInterfaceStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean onRemoteTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            // Arguments are taken in the order the caller wrote them, ConnectionResult first and
            // SignInResult second, each through its own CREATOR. Nothing from this case reaches a
            // callback.
            case 3: {
                ConnectionResult connectionResult = (ConnectionResult) zac.zaa(data, ConnectionResult.CREATOR);
                SignInResult signInResult = (SignInResult) zac.zaa(data, SignInResult.CREATOR);
                zac.zab(data);
                break;
            }
            case 4: {
                Status status = (Status) zac.zaa(data, Status.CREATOR);
                zac.zab(data);
                break;
            }
            case 6: {
                Status status = (Status) zac.zaa(data, Status.CREATOR);
                zac.zab(data);
                break;
            }
            // The Status comes before the account here, so swapping the two calls would pair each
            // CREATOR with the wrong data.
            case 7: {
                Status status = (Status) zac.zaa(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) zac.zaa(data, GoogleSignInAccount.CREATOR);
                zac.zab(data);
                break;
            }
            case 8: {
                SignInAccountResponse signInAccountResponse = (SignInAccountResponse) zac.zaa(data, SignInAccountResponse.CREATOR);
                zac.zab(data);
                // Runs only after zac.zab(data), so the callback starts once the handling of data
                // has finished.
                onSignInComplete(signInAccountResponse);
                break;
            }
            case 9: {
                AuthCodeResult authCodeResult = (AuthCodeResult) zac.zaa(data, AuthCodeResult.CREATOR);
                zac.zab(data);
                break;
            }
            // Unhandled codes return false before anything is written to reply.
            default:
                return false;
        }
        // Writes the no-error marker that the caller's readException() checks before it reads any
        // reply data.
        reply.writeNoException();
        return true;
    }
}
