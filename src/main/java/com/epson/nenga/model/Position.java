/*
 * Holds where one element sits on a layout: its top-left point, drawn width and height, rotation
 * angle, a fitting string and an ordering index. parser fills these fields from a JSON object, and
 * toJson writes them back under the same keys. writeToParcel, CREATOR and the private Parcel
 * constructor carry the same seven fields between Android components. The JSON path and the Parcel
 * path are separate and share only the fields.
 */
package com.epson.nenga.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Position extends BaseObject implements Parcelable {

    /**
     * Key of a two-element array read as [x, y]; KEY_SIZE below holds [width, height] in the same
     * form.
     */
    public static final String KEY_TOPLEFT = "topleft";

    public static final String KEY_SIZE = "size";

    public static final String KEY_ANGLE = "angle";

    public static final String KEY_FITTING = "fitting";

    public static final String KEY_INDEX = "index";

    // X座標（左上点）
    private int mX;

    // Y座標（左上点）
    private int mY;

    // 画像描画サイズ（幅）
    private int mWidth;

    // 画像描画サイズ（高さ）
    private int mHeight;

    // 回転角度
    private int mAngle;

    // フィッティング
    private String mFitting;

    // 並び順序
    private int mIndex;

    /**
     * 角度を取得する
     *
     * @return 角度
     */
    public int getAngle() {
        return mAngle;
    }

    /**
     * フィッティング情報を取得する
     *
     * @return フィッティング情報
     */
    public String getFitting() {
        return mFitting;
    }

    /**
     * 高さを取得する
     *
     * @return 高さ
     */
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    /**
     * 幅を取得する
     *
     * @return 幅
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * X座標（左上点）を取得する
     *
     * @return X座標（左上点）
     */
    public int getX() {
        return mX;
    }

    /**
     * Y座標（左上点）を取得する
     *
     * @return Y座標（左上点）
     */
    public int getY() {
        return mY;
    }

    /**
     * Reads only the keys that are present, so a missing key keeps the current value, which on a
     * new Position is 0 or null. Example: {"topleft":[10,20],"size":[300,400],"angle":90} sets
     * x=10, y=20, width=300, height=400 and angle=90, and leaves fitting and index unchanged. A
     * JSONException, such as a one-element array or a non-numeric entry, ends parsing at that step
     * and keeps the values already set.
     */
    @Override
    public void parser(JSONObject j) {
        try {
            if (j.has(KEY_TOPLEFT)) {
                JSONArray jArray = j.getJSONArray(KEY_TOPLEFT);
                // Element 0 is x and element 1 is y; any further elements are ignored.
                setX(jArray.getInt(0));
                setY(jArray.getInt(1));
            }
            if (j.has(KEY_SIZE)) {
                JSONArray jArray = j.getJSONArray(KEY_SIZE);
                setWidth(jArray.getInt(0));
                setHeight(jArray.getInt(1));
            }
            if (j.has(KEY_ANGLE)) {
                setAngle(j.getInt(KEY_ANGLE));
            }
            if (j.has(KEY_FITTING)) {
                setFitting(j.getString(KEY_FITTING));
            }
            if (j.has(KEY_INDEX)) {
                setIndex(j.getInt(KEY_INDEX));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 角度をセットする
     *
     * @param angle 角度
     */
    public void setAngle(int angle) {
        this.mAngle = angle;
    }

    /**
     * フィッティング情報をセットする
     *
     * @param fitting フィッティング情報
     */
    public void setFitting(String fitting) {
        this.mFitting = fitting;
    }

    /**
     * 画像レイアウトサイズ（高さ）をセットする
     *
     * @param height 画像レイアウトサイズ（高さ）
     */
    public void setHeight(int height) {
        this.mHeight = height;
    }

    @Override
    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * 画像レイアウトサイズ（幅）をセットする
     *
     * @param width 画像レイアウトサイズ（幅）
     */
    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * X座標（左上点）をセットする
     *
     * @param x X座標（左上点）
     */
    public void setX(int x) {
        this.mX = x;
    }

    /**
     * Y座標（左上点）をセットする
     *
     * @param y Y座標（左上点）
     */
    public void setY(int y) {
        this.mY = y;
    }

    /**
     * Writes all five keys whether or not they were in the parsed input, so unset ints come out as
     * 0; a null fitting leaves that key out, because org.json removes a mapping when it is put
     * with a null value.
     */
    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            JSONArray array = new JSONArray();

            array.put(getX());
            array.put(getY());
            obj.put(KEY_TOPLEFT, array);

            // A new array is needed here; adding width and height to the first one would change
            // the topleft value already placed in obj.
            array = new JSONArray();
            array.put(getWidth());
            array.put(getHeight());
            obj.put(KEY_SIZE, array);

            obj.put(KEY_ANGLE, getAngle());

            obj.put(KEY_FITTING, getFitting());

            obj.put(KEY_INDEX, getIndex());
        } catch (JSONException e) {
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the private Parcel constructor field for field, since Parcel
     * values are read back by position only.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mX);
        dest.writeInt(mY);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mAngle);
        dest.writeString(mFitting);
        dest.writeInt(mIndex);
    }

    /**
     * Lets Android rebuild a Position from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<Position> CREATOR
            = new Parcelable.Creator<Position>() {
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        public Position[] newArray(int size) {
            return new Position[size];
        }
    };

    private Position(Parcel in) {
        mX = in.readInt();
        mY = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mAngle = in.readInt();
        mFitting = in.readString();
        mIndex = in.readInt();
    }

    /**
     * Leaves all ints at 0 and fitting null until parser or the setters fill them.
     */
    public Position() {
    }

}
