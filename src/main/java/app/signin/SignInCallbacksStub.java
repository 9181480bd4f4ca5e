package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Dispatches incoming callback transactions by code. Only code 8 reaches onSignInComplete; the
 * other codes read their arguments and drop them.
 */
public abstract class SignInCallbacksStub extends y1.b_2 implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    /**
     * Codes other than 3, 4, 6, 7, 8 and 9 return false and write nothing to the reply.
     */
    @Override
    protected final boolean F0(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            // The two arguments are read in the order they were written, so swapping these reads
            // would misparse the data.
            case 3: {
                l1.b_2 connectionResult = (l1.b_2) y1.c_2.a(data, l1.b_2.CREATOR);
                SignInResult signInResult = (SignInResult) y1.c_2.a(data, SignInResult.CREATOR);
                y1.c_2.b(data);
                break;
            }
            case 4: {
                Status status = (Status) y1.c_2.a(data, Status.CREATOR);
                y1.c_2.b(data);
                break;
            }
            case 6: {
                Status status = (Status) y1.c_2.a(data, Status.CREATOR);
                y1.c_2.b(data);
                break;
            }
            case 7: {
                Status status = (Status) y1.c_2.a(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) y1.c_2.a(data, GoogleSignInAccount.CREATOR);
                y1.c_2.b(data);
                break;
            }
            case 8: {
                SignInAccountResponse signInAccountResponse = (SignInAccountResponse) y1.c_2.a(data, SignInAccountResponse.CREATOR);
                y1.c_2.b(data);
                onSignInComplete(signInAccountResponse);
                break;
            }
            case 9: {
                AuthCodeResult authCodeResult = (AuthCodeResult) y1.c_2.a(data, AuthCodeResult.CREATOR);
                y1.c_2.b(data);
                break;
            }
            default:
                return false;
        }
        // Reached only by handled codes. It writes the no-exception marker before the method
        // returns true.
        reply.writeNoException();
        return true;
    }
}
