package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class AuthCodeResult extends p1.a_2 implements m1.d_2 {
    public static final Parcelable.Creator<AuthCodeResult> CREATOR = new AuthCodeResultCreator();
    private final List scopes;
    private final String authCode;

    public AuthCodeResult(List list, String str) {
        this.scopes = list;
        this.authCode = str;
    }

    @Override
    public final Status c() {
        // Only a null authCode gives Status.v. Any non-null code gives Status.r.
        return this.authCode != null ? Status.r : Status.v;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Scopes are written under id 1 and the code under id 2, matching AuthCodeResultCreator.
        int header = p1.b_2.a(parcel);
        p1.b_2.p(parcel, 1, this.scopes, false);
        p1.b_2.o(parcel, 2, this.authCode, false);
        p1.b_2.b(parcel, header);
    }
}
