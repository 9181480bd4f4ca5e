/*
 * Holds an ordered list of ImageItem pages and moves it through a Parcel as a typed list, so the
 * receiving side rebuilds each item with ImageItem.CREATOR.
 */
package jobs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import images.ImageItem;

/** The images of a print job, in print order; sent to the print service by submitJob. */
public class PrintJobList implements Parcelable {
    private final ArrayList<ImageItem> items = new ArrayList<>();

    public PrintJobList() {
    }

    /**
     * Each path becomes one ImageItem with rotation 0, kept in the list's order; a null list
     * throws NullPointerException.
     */
    public PrintJobList(List<String> paths) {
        for (String path : paths) {
            items.add(new ImageItem(path));
        }
    }

    protected PrintJobList(Parcel in) {
        // Fills the list that is already initialized, reading it in the same form that
        // writeTypedList in writeToParcel produces.
        in.readTypedList(items, ImageItem.CREATOR);
    }

    public void add(ImageItem item) {
        items.add(item);
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to size()-1.
     */
    public ImageItem get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    public static final Creator<PrintJobList> CREATOR = new Creator<PrintJobList>() {
        @Override
        public PrintJobList createFromParcel(Parcel in) {
            return new PrintJobList(in);
        }

        @Override
        public PrintJobList[] newArray(int size) {
            return new PrintJobList[size];
        }
    };
}
