/*
 * Wraps a session id and a zat request for a Parcel. writeToParcel stores them as fields 1 and 2,
 * ResolveAccountRequestCreator reads them back, and SignInService.resolveAccount sends the
 * request.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zat;

public final class ResolveAccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();
    final zat request;
    final int sessionId;

    /**
     * Package-private, so only code inside app.signin, such as the creator, can build instances.
     */
    ResolveAccountRequest(int sessionId, zat request) {
        this.sessionId = sessionId;
        this.request = request;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.sessionId);
        // The nested request is written with the same flags i. With false, a null request writes
        // no field.
        SafeParcelWriter.writeParcelable(parcel, 2, this.request, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
