/*
 * Rebuilds a SignInResult from a Parcel by reading fields 1 to 3 by id and skipping any other id.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int requestCode = 0;
        // A missing field 2 leaves statusCode at 0, which SignInResult.getStatus() reports as
        // success.
        int statusCode = 0;
        Intent intent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                requestCode = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    intent = (Intent) SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                }
            } else {
                statusCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws unless reading stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // For fields 1=5 and 2=7, this yields requestCode 5, statusCode 7 and a null Intent, so
        // getStatus() reports a cancel.
        return new SignInResult(requestCode, statusCode, intent);
    }

    @Override
    public Object[] newArray(int size) {
        return new SignInResult[size];
    }
}
