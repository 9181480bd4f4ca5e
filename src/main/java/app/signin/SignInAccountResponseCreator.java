/*
 * Rebuilds a SignInAccountResponse by reading fields by id until the object's end offset, then
 * checks that reading stopped there.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zav;

public final class SignInAccountResponseCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These are the defaults when a field is absent. A parcel with only field 1 set to 2
        // yields version 2 with a null connectionResult and a null account.
        int version = 0;
        ConnectionResult connectionResult = null;
        zav account = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Each of ids 1 to 3 fills one variable. A repeated id keeps the last value read.
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                version = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                connectionResult = (ConnectionResult) SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                account = (zav) SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
            }
        }
        // Throws unless reading stopped exactly at end, for example when a field length overran
        // the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInAccountResponse(version, connectionResult, account);
    }

    @Override
    public Object[] newArray(int size) {
        return new SignInAccountResponse[size];
    }
}
