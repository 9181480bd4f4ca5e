/*
 * Holds drawing-pen settings (color, size, a white-inside flag and a color page index) and carries
 * them across an Android Parcel and shared preferences, in the same way Message stores its text
 * style. JSON is not handled: parser ignores its input and toJson returns null. The index methods
 * neither store nor report an index. getIColor combines the color with the white-inside flag,
 * treating only the value 1 as set.
 */
package com.epson.nenga.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.data.PreferenceUtils;
import app.glyph.ImageUtils;

public class Pen extends BaseObject implements ConfigBase, Parcelable {
    public static final int DEFAULT_SIZE = 12;
    public static final int DEFAULT_COLOR = Color.BLACK;
    public static final int DEFAULT_COLOR_PAGE_INDEX = 0;
    public static final int DEFAULT_WHITE_INSIDE = 0;

    public static final String KEY_COLOR_PAGE_INDEX = "color_page_index";
    public static final String KEY_COLOR = "color";
    public static final String KEY_SIZE = "size";
    public static final String KEY_WHITE_INSIDE = "white_inside";

    /**
     * Lets Android rebuild a Pen from a Parcel through the private Parcel constructor.
     */
    public static final Creator<Pen> CREATOR = new Creator<Pen>() {
        @Override
        public Pen createFromParcel(Parcel in) {
            return new Pen(in);
        }

        @Override
        public Pen[] newArray(int size) {
            return new Pen[size];
        }
    };
    /**
     * Stored as an int rather than a boolean; getIColor treats 1 as white inside and any other
     * value as not.
     */
    private int isWhiteInside;
    private int mColor;
    /**
     * By default this holds ImageUtils.pointsToUnits(DEFAULT_SIZE, ...), so DEFAULT_SIZE is
     * converted before it is stored here.
     */
    private int mSize;

    private int mColorPageIndex;

    /**
     * Passes a null Context to pointsToUnits, while initFromCache passes a real Context for its
     * fallback size.
     */
    public Pen() {
        super();

        setColor(DEFAULT_COLOR);
        setSize(ImageUtils.pointsToUnits(DEFAULT_SIZE, null));
        setColorPageIndex(DEFAULT_COLOR_PAGE_INDEX);
        setWhiteInside(Pen.DEFAULT_WHITE_INSIDE);
    }

    /**
     * Copies all four settings through the setters; the argument must not be null.
     */
    public Pen(Pen mPen) {
        super();

        setColor(mPen.getColor());
        setSize(mPen.getSize());
        setColorPageIndex(mPen.getColorPageIndex());
        setWhiteInside(mPen.isWhiteInside());
    }

    /**
     * Reads the four ints in the same order writeToParcel writes them.
     */
    private Pen(Parcel in) {
        mColor = in.readInt();
        mSize = in.readInt();
        isWhiteInside = in.readInt();
        mColorPageIndex = in.readInt();

    }

    @Override
    public void parser(JSONObject json) {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void saveToCache(Context context) {
        PreferenceUtils.putString(context, "PEN_SETTING_SIZE", mSize + "");
        PreferenceUtils.putString(context, "PEN_SETTING_COLOR", mColor + "");
        PreferenceUtils.putString(context, "PEN_SETTING_WHITE_INSIDE", isWhiteInside + "");
        PreferenceUtils.putString(context, "PEN_COLOR_SELECTED_PAGE_INDEX", mColorPageIndex + "");

    }

    /**
     * Each key falls back to its default when nothing is stored. A stored value that is not an
     * integer makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void initFromCache(Context context) {
        mSize = Integer.parseInt(PreferenceUtils.getString(context, "PEN_SETTING_SIZE",
                ImageUtils.pointsToUnits(DEFAULT_SIZE, context) + ""));
        mColor = Integer.parseInt(PreferenceUtils.getString(context, "PEN_SETTING_COLOR", DEFAULT_COLOR + ""));
        isWhiteInside = Integer.parseInt(PreferenceUtils.getString(context, "PEN_SETTING_WHITE_INSIDE", DEFAULT_WHITE_INSIDE + ""));
        mColorPageIndex = Integer.parseInt(PreferenceUtils.getString(context, "PEN_COLOR_SELECTED_PAGE_INDEX", DEFAULT_COLOR_PAGE_INDEX + ""));
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int mSize) {
        this.mSize = mSize;
    }

    public int getColorPageIndex() {
        return mColorPageIndex;
    }

    public void setColorPageIndex(int mColorPageIndex) {
        this.mColorPageIndex = mColorPageIndex;
    }

    public int isWhiteInside() {
        return isWhiteInside;
    }

    public void setWhiteInside(int whiteInside) {
        isWhiteInside = whiteInside;
    }

    /**
     * Example: an isWhiteInside of 1 gives an IColor flagged true, while 0 or 2 gives false.
     */
    public IColor getIColor() {
        return new IColor(getColor(), isWhiteInside() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mColor);
        parcel.writeInt(this.mSize);
        parcel.writeInt(this.isWhiteInside);
        parcel.writeInt(this.mColorPageIndex);
    }

    /**
     * Pens carry no index: this returns 0 and setIndex discards its argument.
     */
    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void setIndex(int index) {

    }
}
