/*
 * Holds a request code, a status code and an optional Intent, written as Parcel fields 1, 2 and 3
 * and rebuilt by SignInResultCreator. getStatus() reduces the status code to success or cancel.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();
    final int requestCode;
    private int statusCode;
    private Intent data;

    /**
     * Package-private, and SignInResultCreator builds instances through it.
     */
    SignInResult(int requestCode, int statusCode, Intent data) {
        this.requestCode = requestCode;
        this.statusCode = statusCode;
        this.data = data;
    }

    @Override
    public final Status getStatus() {
        // Only statusCode 0 maps to Status.RESULT_SUCCESS. Every other value maps to Status.RESULT_CANCELED.
        if (this.statusCode == 0) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Fields are written in id order, but the creator accepts any order. The Intent uses the
        // outer flags i, and with false a null Intent writes no field, so the creator leaves it
        // null.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.requestCode);
        SafeParcelWriter.writeInt(parcel, 2, this.statusCode);
        SafeParcelWriter.writeParcelable(parcel, 3, this.data, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
