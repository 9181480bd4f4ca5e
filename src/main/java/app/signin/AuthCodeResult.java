/*
 * Carries a list of scope strings and an auth code across a Parcel. writeToParcel stores them as
 * fields 1 and 2, and AuthCodeResultCreator rebuilds an instance from the same ids. getStatus()
 * depends only on whether the code is null.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class AuthCodeResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<AuthCodeResult> CREATOR = new AuthCodeResultCreator();
    private final List scopes;
    private final String authCode;

    public AuthCodeResult(List list, String str) {
        this.scopes = list;
        this.authCode = str;
    }

    @Override
    public final Status getStatus() {
        // Only a null authCode gives Status.RESULT_CANCELED. Any non-null code gives Status.RESULT_SUCCESS.
        return this.authCode != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObjectHeader reserves the object header and returns its position, and
        // finishObjectHeader then fills in the length. Every field write must therefore sit
        // between the two.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, a null list or code writes no field at all, and the creator then leaves that
        // variable null.
        SafeParcelWriter.writeStringList(parcel, 1, this.scopes, false);
        SafeParcelWriter.writeString(parcel, 2, this.authCode, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
