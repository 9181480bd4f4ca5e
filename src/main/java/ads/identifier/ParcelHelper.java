package ads.identifier;

import android.os.Parcel;

/** Boolean codec of the advertising ID binder calls: a boolean travels as the int 1 or 0. */
final class ParcelHelper {

    private ParcelHelper() {
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
