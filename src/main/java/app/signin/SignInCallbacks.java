/*
 * One callback, onSignInComplete, which SignInCallbacksStub calls for transaction code 8.
 */
package app.signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void onSignInComplete(SignInAccountResponse signInAccountResponse);
}
