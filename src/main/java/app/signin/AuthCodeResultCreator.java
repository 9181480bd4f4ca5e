/*
 * Rebuilds an AuthCodeResult from a Parcel written by AuthCodeResult.writeToParcel, reading fields
 * by id rather than by position.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AuthCodeResultCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the offset where this object ends. The loop below
        // reads fields until it reaches that offset.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both stay null when their ids are absent. A parcel without id 2 therefore gives a result
        // whose getStatus() returns Status.RESULT_CANCELED.
        ArrayList arrayList = null;
        String str = null;
        // Fields may arrive in any order, and a repeated id overwrites the earlier value. For
        // example, ids 2, 5, 1 yield the code, then a field skipped by its length, then the list.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                arrayList = SafeParcelReader.createStringList(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                str = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at end, which catches a field length that ran
        // past the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthCodeResult(arrayList, str);
    }

    @Override
    public Object[] newArray(int size) {
        return new AuthCodeResult[size];
    }
}
