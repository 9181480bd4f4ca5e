package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import o1.K_2;

public final class SignInAccountResponseCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.v(parcel);
        // Absent fields keep these defaults: version 0 and both objects null. Either getter can
        // therefore return null.
        int version = 0;
        l1.b_2 connectionResult = null;
        K_2 account = null;
        // Fields are dispatched by id in whatever order they arrive. A repeated id overwrites the
        // earlier value, and ids other than 1, 2 and 3 change no field.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.o(parcel);
            int fieldId = SafeParcelReader.i(header);
            if (fieldId == 1) {
                version = SafeParcelReader.q(parcel, header);
            } else if (fieldId == 2) {
                connectionResult = (l1.b_2) SafeParcelReader.c(parcel, header, l1.b_2.CREATOR);
            } else if (fieldId != 3) {
                SafeParcelReader.u(parcel, header);
            } else {
                account = (K_2) SafeParcelReader.c(parcel, header, K_2.CREATOR);
            }
        }
        SafeParcelReader.h(parcel, end);
        return new SignInAccountResponse(version, connectionResult, account);
    }

    @Override
    public Object[] newArray(int size) {
        return new SignInAccountResponse[size];
    }
}
