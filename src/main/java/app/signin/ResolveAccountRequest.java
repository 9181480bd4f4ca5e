package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import o1.I_2;

/**
 * Holds a session id and a request, written under ids 1 and 2. ResolveAccountRequestCreator reads
 * them back.
 */
public final class ResolveAccountRequest extends p1.a_2 {
    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();
    final I_2 request;
    final int sessionId;

    /**
     * The constructor takes sessionId first, which is the reverse of the field declaration order.
     */
    ResolveAccountRequest(int sessionId, I_2 request) {
        this.sessionId = sessionId;
        this.request = request;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = p1.b_2.a(parcel);
        p1.b_2.j(parcel, 1, this.sessionId);
        p1.b_2.n(parcel, 2, this.request, i, false);
        p1.b_2.b(parcel, header);
    }
}
