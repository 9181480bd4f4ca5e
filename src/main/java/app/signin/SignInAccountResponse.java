package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import o1.K_2;

/**
 * Holds a version, a connection result and an account under ids 1, 2 and 3. The getters return the
 * stored references as they are.
 */
public final class SignInAccountResponse extends p1.a_2 {
    public static final Parcelable.Creator<SignInAccountResponse> CREATOR = new SignInAccountResponseCreator();
    private final l1.b_2 connectionResult;
    private final K_2 account;
    final int version;

    SignInAccountResponse(int version, l1.b_2 connectionResult, K_2 account) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.account = account;
    }

    public final l1.b_2 getConnectionResult() {
        return this.connectionResult;
    }

    public final K_2 getAccount() {
        return this.account;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = p1.b_2.a(parcel);
        // Ids must match SignInAccountResponseCreator: 1 for version, 2 for connection result, 3
        // for account.
        p1.b_2.j(parcel, 1, this.version);
        p1.b_2.n(parcel, 2, this.connectionResult, i, false);
        p1.b_2.n(parcel, 3, this.account, i, false);
        p1.b_2.b(parcel, header);
    }
}
