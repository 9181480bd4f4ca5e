/*
 * Holds where an address block sits on the card and moves that data between JSON and an Android
 * Parcel. The data is the block's absolute coordinates, its size, a movable flag, and two nested
 * groups: AddressGroup and PostCodeGroup. parser fills fields from a JSONObject, reading only keys
 * that are present, and hands the nested groups to CardFileUtils.fromJson. toJson writes the same
 * keys back, calling toJson on both nested groups. writeToParcel and the Parcel constructor must
 * touch the same fields in the same order; the sender flag goes through neither JSON nor Parcel
 * and lives only in memory.
 */
package com.epson.nenga.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.card.CardFileUtils;

public class AddressInfo extends BaseObject implements Parcelable{
    // jsonキー
    public final String KEY_ABSOLUTE_COORDINATES = "absoluteCoordinates";
    public final String KEY_SIZE = "size";
    public final String KEY_POSTCODE_GROUP = "PostCodeGroup";
    public final String KEY_ADDRESS_GROUP = "AddressGroup";
    public final String KEY_MOVABLEBOX = "movableBox";

    // 宛名群
    private AddressGroup mAddressGroup;
    // 郵便番号
    private PostCodeGroup mPostCodeGroup;

    // 絶対座標・サイズ関連
    private int mAbsoluteCoordinatesX;
    private int mAbsoluteCoordinatesY;
    private int mWidth;

    private int mHeight;
    // 差出人枠フラグ
    private boolean mSender;
    // ボックス移動可否
    private boolean mMovableBox;

    public AddressInfo(){}

    @Override
    public int getIndex() {
        // Always 0, and setIndex below discards its argument, so this object carries no position
        // index.
        return 0;
    }

    @Override
    public void setIndex(int index) {

    }
    /**
     * getter
     * @return x座標
     */
    public int getAbsoluteCoordinatesX(){
        return mAbsoluteCoordinatesX;
    }

    /**
     * getter
     * @return y座標
     */
    public int getAbsoluteCoordinatesY(){
        return mAbsoluteCoordinatesY;
    }

    /**
     * getter
     * @return 横サイズ
     */
    public int getWidth(){
        return mWidth;
    }

    /**
     * getter
     * @return 縦サイズ
     */
    public int getHeight(){
        return mHeight;
    }

    /**
     * getter
     * @return 差出人枠フラグ
     */
    public boolean isSender(){
        return mSender;
    }

    /**
     * getter
     * @return ボックス移動可否
     */
    public boolean isMovableBox(){
        return mMovableBox;
    }

    /**
     * setter
     * @param x x座標
     */
    public void setAbsoluteCoordinatesX(int x){
        mAbsoluteCoordinatesX = x;
    }

    /**
     * setter
     * @param y y座標
     */
    public void setAbsoluteCoordinatesY(int y){
        mAbsoluteCoordinatesY = y;
    }

    /**
     * setter
     * @param w 横サイズ
     */
    public void setWidth(int w){
        mWidth = w;
    }

    /**
     * setter
     * @param h 縦サイズ
     */
    public void setHeight(int h){
        mHeight = h;
    }

    /**
     * setter
     * @param checked 差出人枠フラグ
     */
    public void setSender(boolean checked){
        mSender = checked;
    }

    /**
     * setter
     * @param movable ボックス移動可否
     */
    public void setMovableBox(boolean movable){
        mMovableBox = movable;
    }

    /**
     * getter
     * @return 宛名群
     */
    public AddressGroup getAddressGroup() {
        return mAddressGroup;
    }

    /**
     * setter
     * @param addressGroup 宛名群
     */
    public void setAddressGroup(AddressGroup addressGroup) {
        this.mAddressGroup = addressGroup;
    }

    /**
     * getter
     * @return 郵便番号枠
     */
    public PostCodeGroup getPostCodeGroup() {
        return mPostCodeGroup;
    }

    /**
     * setter
     * @param postCodeGroup 郵便番号枠
     */
    public void setPostCodeGroup(PostCodeGroup postCodeGroup) {
        this.mPostCodeGroup = postCodeGroup;
    }

    /**
     * JSON解析.
     *
     * @param root json objects
     */
    @Override
    public void parser(JSONObject root) {

        // A JSONException ends parsing at the point where it occurs, for example a coordinates
        // array with fewer than two entries. Fields set before that keep their new values, and
        // later keys are not read.
        try{
            // Each key is optional, and an absent key leaves its field at the current value, so
            // parsing into an already-filled object merges rather than resets. The array is read
            // as [x, y]: for example, [120, 340] sets X to 120 and Y to 340.
            if( root.has(KEY_ABSOLUTE_COORDINATES) ){
                JSONArray arr = root.getJSONArray(KEY_ABSOLUTE_COORDINATES);
                mAbsoluteCoordinatesX = arr.getInt(0);
                mAbsoluteCoordinatesY = arr.getInt(1);
            }

            if(root.has(KEY_SIZE)){
                JSONArray arr = root.getJSONArray(KEY_SIZE);
                // Read as [width, height], in the same two-element form that toJson writes.
                mWidth = arr.getInt(0);
                mHeight = arr.getInt(1);
            }

            if(root.has(KEY_ADDRESS_GROUP)){
                // fromJson is given the target class so it can build the nested group, and the
                // result is cast back to that class.
                mAddressGroup = (AddressGroup) CardFileUtils.fromJson(root.getJSONObject(KEY_ADDRESS_GROUP), AddressGroup.class);
            }

            if(root.has(KEY_POSTCODE_GROUP)){
                mPostCodeGroup = (PostCodeGroup) CardFileUtils.fromJson(root.getJSONObject(KEY_POSTCODE_GROUP), PostCodeGroup.class);
            }

            if(root.has(KEY_MOVABLEBOX)){
                // The JSON getBoolean here also converts the strings "true" and "false", which is
                // the form toJson writes, so the flag survives a round trip.
                mMovableBox = root.getBoolean(KEY_MOVABLEBOX);
            }

        }catch(JSONException e){
        }
    }

    /**
     * JSONオブジェクト生成.
     *
     * @return JSONObjects
     */
    @Override
    public JSONObject toJson() {
        JSONObject addressInfo = new JSONObject();
        try{
            // 絶対座標
            List<Integer> list = new ArrayList<Integer>();
            list.add(mAbsoluteCoordinatesX);
            list.add(mAbsoluteCoordinatesY);
            addressInfo.put(KEY_ABSOLUTE_COORDINATES, new JSONArray(list));

            list = new ArrayList<Integer>();
            list.add(mWidth);
            list.add(mHeight);
            addressInfo.put(KEY_SIZE, new JSONArray(list));

            // Both nested groups must be set before this call, because toJson is called on them
            // directly.
            addressInfo.put(KEY_ADDRESS_GROUP , mAddressGroup.toJson());
            addressInfo.put(KEY_POSTCODE_GROUP, mPostCodeGroup.toJson());

            // Written as a string rather than as a JSON boolean; parser turns it back into a
            // boolean through getBoolean.
            addressInfo.put(KEY_MOVABLEBOX, mMovableBox ? "true" : "false");
        }catch(JSONException e){
        }
        return addressInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes X, Y, width, height, address group, postcode group, then the movable flag. The
        // constructor must read in exactly this order, since a Parcel holds no field names.
        dest.writeInt(mAbsoluteCoordinatesX);
        dest.writeInt(mAbsoluteCoordinatesY);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeParcelable(mAddressGroup, flags);
        dest.writeParcelable(mPostCodeGroup, flags);
        // The boolean is stored as the int 1 or 0.
        dest.writeInt(mMovableBox?1:0);
    }

    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    public AddressInfo(Parcel in) {
        mAbsoluteCoordinatesX = in.readInt();
        mAbsoluteCoordinatesY = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        // A group written as null comes back as null, and the matching field is then left unset.
        Parcelable parcel = in.readParcelable(AddressGroup.class.getClassLoader());
        if (parcel != null) {
            mAddressGroup = (AddressGroup) parcel;
        }
        parcel = in.readParcelable(AddressGroup.class.getClassLoader());
        if (parcel != null) {
            mPostCodeGroup = (PostCodeGroup) parcel;
        }
        // Only the value 1 maps to true; any other int reads as false.
        mMovableBox = (in.readInt()==1)?true:false;
    }
}
