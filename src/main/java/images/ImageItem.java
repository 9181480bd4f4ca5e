/*
 * Carries one page's image path and rotation across component boundaries by writing both fields to
 * a Parcel and rebuilding them through CREATOR.
 */
package images;

import android.os.Parcel;
import android.os.Parcelable;

/** One image of a print job: its file and the rotation applied when it was made printable. */
public class ImageItem implements Parcelable {
    public String path;
    public int rotation;

    /**
     * Rotation keeps its default of 0 until it is assigned.
     */
    public ImageItem(String path) {
        this.path = path;
    }

    /**
     * Reads path first and then rotation, which is the order writeToParcel writes them; changing
     * one order without the other would mix up the fields.
     */
    protected ImageItem(Parcel in) {
        path = in.readString();
        rotation = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(rotation);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
