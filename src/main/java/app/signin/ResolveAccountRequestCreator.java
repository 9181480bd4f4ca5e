package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import o1.I_2;

public final class ResolveAccountRequestCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.v(parcel);
        // Absent fields keep these defaults: sessionId 0 and request null.
        int sessionId = 0;
        I_2 request = null;
        // Dispatch is by id, so field order in the parcel is free. A repeated id keeps its last
        // value, and ids other than 1 and 2 leave both fields untouched.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.o(parcel);
            int fieldId = SafeParcelReader.i(header);
            if (fieldId == 1) {
                sessionId = SafeParcelReader.q(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.u(parcel, header);
            } else {
                request = (I_2) SafeParcelReader.c(parcel, header, I_2.CREATOR);
            }
        }
        SafeParcelReader.h(parcel, end);
        return new ResolveAccountRequest(sessionId, request);
    }

    @Override
    public Object[] newArray(int size) {
        return new ResolveAccountRequest[size];
    }
}
