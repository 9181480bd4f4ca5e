/*
 * Holds a version, a ConnectionResult and a zav account, written as Parcel fields 1, 2 and 3.
 * SignInAccountResponseCreator reads them back, and SignInCallbacksStub hands the rebuilt response
 * to onSignInComplete. The getters return the stored references as they are.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zav;

public final class SignInAccountResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInAccountResponse> CREATOR = new SignInAccountResponseCreator();
    private final ConnectionResult connectionResult;
    private final zav account;
    /**
     * Written first, as field 1. The creator defaults it to 0 when that field is absent.
     */
    final int version;

    SignInAccountResponse(int version, ConnectionResult connectionResult, zav account) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.account = account;
    }

    /**
     * Null when the response was rebuilt from a parcel lacking field 2. getAccount() likewise
     * returns null when field 3 is missing.
     */
    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final zav getAccount() {
        return this.account;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        // Both nested objects use the outer flags i. With false, a null one writes no field.
        SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, i, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.account, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
