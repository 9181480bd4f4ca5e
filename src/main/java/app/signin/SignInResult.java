package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/**
 * Holds a request code, a status code and an intent that may be null. They are written under ids
 * 1, 2 and 3.
 */
public final class SignInResult extends p1.a_2 implements m1.d_2 {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();
    final int requestCode;
    private int statusCode;
    private Intent data;

    SignInResult(int requestCode, int statusCode, Intent data) {
        this.requestCode = requestCode;
        this.statusCode = statusCode;
        this.data = data;
    }

    @Override
    public final Status c() {
        // Only statusCode 0 maps to Status.r. Every other value maps to Status.v.
        if (this.statusCode == 0) {
            return Status.r;
        }
        return Status.v;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Ids 1, 2 and 3 here must match the ids SignInResultCreator reads.
        int header = p1.b_2.a(parcel);
        p1.b_2.j(parcel, 1, this.requestCode);
        p1.b_2.j(parcel, 2, this.statusCode);
        p1.b_2.n(parcel, 3, this.data, i, false);
        p1.b_2.b(parcel, header);
    }
}
