/*
 * Rebuilds a ResolveAccountRequest from fields 1 and 2 of a Parcel and skips every other id by its
 * length.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.common.internal.zat;

public final class ResolveAccountRequestCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // When their fields are absent, sessionId stays 0 and request stays null. A parcel holding
        // only field 1 with 4 gives session 4 and a null request.
        int sessionId = 0;
        zat request = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                sessionId = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // Reached only for id 2, since id 1 and every id other than 2 are handled above.
                // The nested object is built through zat.CREATOR.
                request = (zat) SafeParcelReader.createParcelable(parcel, header, zat.CREATOR);
            }
        }
        // Throws unless the position sits exactly at end after the loop.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResolveAccountRequest(sessionId, request);
    }

    @Override
    public Object[] newArray(int size) {
        return new ResolveAccountRequest[size];
    }
}
