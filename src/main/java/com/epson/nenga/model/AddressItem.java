/*
 * Describes one text field in the address layout: its font families, standard and minimum font
 * sizes, writing direction, RGBA color, position and size relative to its container, and
 * alignment. It also holds conversion options and a rotation angle. parser loads these from a
 * JSONObject key by key, so the field initializers act as defaults for missing keys. toJson writes
 * them back, leaving out empty font-family and name-set-type strings. The Parcel methods copy a
 * fixed subset of fields in matching order; the outer bound, Typeface, shadow flag, object key and
 * Color object stay in memory only.
 */
package com.epson.nenga.model;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressItem extends BaseObject implements  Parcelable{
    // jsonキー
    public final String KEY_FIXEDFONTFAMILY     = "fixedFontFamily";
    public final String KEY_APPFONTFAMILY       = "appFontFamily";
    public final String KEY_STANDARDFONTSIZE    = "standardFontSize";
    public final String KEY_SMALLERFONTSIZE     = "smallerFontSize";
    public final String KEY_DIRECTION           = "direction";
    public final String KEY_COLOR               = "color";
    public final String KEY_RELATIVECOORDINATES = "relativeCoordinates";
    public final String KEY_SIZE                = "size";
    public final String KEY_FONTPOSITIONH       = "fontPositionH";
    public final String KEY_FONTPOSITIONV       = "fontPositionV";
    public final String KEY_CONVERTZENKAKU      = "convertZenkaku";
    public final String KEY_CONVERTKANSUUJI     = "convertKansuuji";
    public final String KEY_PARTICULARROTATION  = "particularRotation";
    public final String KEY_NAMESETTYPE         = "nameSetType";
    public final String KEY_ANGLE               = "angle";

    // グレコ系フォント名の先頭3文字
    private static final String GRECO_FONT      = "グレコ";
    // フォントファミリー
    private String mFixedFontFamily;
    private String mAppFontFamily;

    // 標準文字サイズ
    private float mStandardFontSize = 160;
    // 文字縮小最小値
    private float mSmallerFontSize = 15;

    // 文字方向
    private String mDirection = "ttb";
    // 文字色
    private int mR = 0;
    private int mG = 0;
    private int mB = 0;
    /**
     * Alpha defaults to 255, so if the JSON has no color key the zero RGB defaults give opaque
     * black.
     */
    private int mA = 255;
    // 相対座標
    private int mRelativeCoordinatesX;
    private int mRelativeCoordinatesY;
    // サイズ
    private int mWidht;
    /**
     * Together with mWidht and the relative coordinates, this sets the rectangle that
     * getOuterBound builds on first use.
     */
    private int mHeight;
    // 外枠領域
    private RectF mOuterBound;
    // 文字位置
    private String mFontPositionH = "center";
    /**
     * Both alignment strings default to "center" and are written to JSON even if never set.
     */
    private String mFontPositionV = "center";
    // 名前設定タイプ
    private String mNameSetType;

    // アドレスアイテム枠角度
    private float mAngle = 0;
    /**
     * Not written to JSON or to a Parcel; getColor replaces it on every call.
     */
    private Color mColor = new Color();
    // 書体
    private Typeface mTypeFace;
    // 文字影フラグ
    private boolean mHaveShadow = false;

    /**
     * mObjectKey is changed only through setObjectKey; parser, toJson and the Parcel methods leave
     * it alone.
     */
    public String getObjectKey() {
        return mObjectKey;
    }

    /**
     * ObjectKey.
     *
     * @param objectKey object key
     */
    public void setObjectKey(final String objectKey) {
        this.mObjectKey = objectKey;
    }

    // オブジェクトキー
    private String mObjectKey;

    // 全角変換設定
    private String mConvertZenkaku;
    // 漢数字変換設定
    private String mConvertKansuuji;
    // 個別回転設定
    private String mParticularRotation;

    public AddressItem(){}

    /**
     * getter
     * @return 固定フォントのファミリー名
     */
    public String getFixedFontFamily() {
        return mFixedFontFamily;
    }

    /**
     * getter
     * @return アプリ内フォントファミリー名
     */
    public String getAppFontFamily() {
        return mAppFontFamily;
    }

    /**
     * getter
     * @return 標準文字サイズ
     */
    public float getStandardFontSize() {
        return mStandardFontSize;
    }

    /**
     * getter
     * @return 最小文字サイズ
     */
    public float getSmallerFontSize() {
        return mSmallerFontSize;
    }

    /**
     * getter
     * @return 文字色 0-255 の赤
     */
    public int getR(){
        return mR;
    }

    /**
     * getter
     * @return 文字色 0-255 の緑
     */
    public int getG(){
        return mG;
    }

    /**
     * getter
     * @return 文字色 0-255 の青
     */
    public int getB(){
        return mB;
    }

    /**
     * getter
     * @return 文字色 0-255 の透明度
     */
    public int getA(){
        return mA;
    }

    /**
     * getter
     * @return ARGBに変換した文字色
     */
    public int getColorInt(){
        // Packs the four channels into one ARGB int: for example, R=255, G=0, B=0, A=255 gives
        // 0xFFFF0000.
        return Color.argb(mA, mR, mG, mB);
    }

    /**
     * getter
     * @return 新たに生成した Color オブジェクト
     */
    public Color getColor(){
        // Rebuilds mColor from the stored channels on each call, so channels set by setFontColor
        // or parser override any Color passed to setColor.
        int colorInt = Color.argb(mA, mR, mG, mB);
        // Color.valueOf exists from API 26; below it the color stays a plain Color().
        mColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Color.valueOf(colorInt) : new Color();
        return mColor;
    }

    /**
     * getter
     * @return 文字方向
     */
    public String getDirection(){
        return mDirection;
    }

    /**
     * getter
     * @return 相対座標 x
     */
    public int getRelativeCoordinatesX(){
        return mRelativeCoordinatesX;
    }

    /**
     * getter
     * @return 相対座標 y
     */
    public int getRelativeCoordinatesY(){
        return mRelativeCoordinatesY;
    }

    /**
     * getter
     * @return 外枠領域
     */
    public RectF getOuterBound() {
        // Built once from the relative coordinates and size, then cached. For example, x=10, y=20,
        // width 100, height 50 gives left 10, top 20, right 110, bottom 70. Later changes to the
        // coordinates or size do not update the cached rectangle.
        if (mOuterBound == null) {
            mOuterBound = new RectF(mRelativeCoordinatesX, mRelativeCoordinatesY, mRelativeCoordinatesX + mWidht, mRelativeCoordinatesY + mHeight);
        }
        return mOuterBound;
    }

    /**
     * getter
     * @return 横方向の文字位置
     */
    public String getFontPositionH(){
        return mFontPositionH;
    }

    /**
     * getter
     * @return 縦方向の文字位置
     */
    public String getFontPositionV(){
        return mFontPositionV;
    }

    /**
     * getter
     * @return 名前設定タイプ
     */
    public String getNameSetType() {
        return mNameSetType;
    }

    /**
     * getter
     * @return 全角変換パラメータ
     */
    public String getConvertZenkaku() {
        return mConvertZenkaku;
    }

    /**
     * getter
     * @return 漢数字変換パラメータ
     */
    public String getConvertKansuuji() {
        return mConvertKansuuji;
    }

    /**
     * getter
     * @return 個別回転パラメータ
     */
    public String getParticularRotation() {
        return mParticularRotation;
    }

    /**
     * getter
     * @return 外枠サイズ横
     */
    public int getWidht(){
        return mWidht;
    }

    /**
     * getter
     * @return 外枠サイズ縦
     */
    public int getHeight(){
        return mHeight;
    }

    /**
     * getter
     * @return Typeface オブジェクト
     */
    public Typeface getTypeFace(){
        return mTypeFace;
    }

    /**
     * getter
     * @return 宛名の角度
     */
    public float getAngle(){
        return mAngle;
    }

    /**
     * getter
     * @return 文字影フラグ
     */
    public boolean getHaveShadow(){
        return mHaveShadow;
    }

    /**
     * setter
     * @param s 固定フォントのファミリー名
     */
    public void setFixedFontFamily(String s){
        mFixedFontFamily = s;
    }

    /**
     * setter
     * @param s アプリ内フォントファミリー名
     */
    public void setAppFontFamily(String s){
        mAppFontFamily = s;
    }

    /**
     * setter
     * @param f 標準文字サイズ
     */
    public void setStandardFontSize(float f){
        mStandardFontSize = f;
    }

    /**
     * setter
     * @param f 縮小最小文字サイズ
     */
    public void setSmallerFontSize(float f){
        mSmallerFontSize = f;
    }


    /**
     * setter
     * @param r 文字色 0-255 の赤
     * @param g 文字色 0-255 の緑
     * @param b 文字色 0-255 の青
     * @param a 文字色 0-255 の透明度
     */
    public void setFontColor(int r, int g, int b, int a){
        mR = r;
        mG = g;
        mB = b;
        mA = a;
    }

    /**
     * setter
     * @param direction 文字方向
     */
    public void setDirection(String direction){
        mDirection = direction;
    }

    /**
     * setter
     * @param x 相対座標 x
     */
    public void setRelativeCoordinatesX(int x){
        mRelativeCoordinatesX = x;
    }

    /**
     * setter
     * @param y 相対座標 y
     */
    public void setRelativeCoordinatesY(int y){
        mRelativeCoordinatesY = y;
    }

    /**
     * setter
     * @param r 枠サイズ
     */
    public void setOuterBound(RectF r) {
        // The cache is created even when the argument is null, as an empty rectangle.
        // getOuterBound then returns that rectangle instead of computing one from the coordinates
        // and size.
        if (mOuterBound == null) {
            mOuterBound = new RectF();
        }
        if (r != null) {
            // The values are copied into the held rectangle, so later changes to r do not affect
            // this item.
            mOuterBound.set(r);
        }
    }

    /**
     * setter
     * @param h 横方向の文字位置
     */
    public void setFontPositionH(String h){
        mFontPositionH = h;
    }

    /**
     * setter
     * @param v 縦方向の文字位置
     */
    public void setFontPositionV(String v){
        mFontPositionV = v;
    }

    /**
     * setter
     * @param nameSetType 名前設定タイプ
     */
    public void setNameSetType(String nameSetType) {
        this.mNameSetType = nameSetType;
    }

    /**
     * setter
     * @param convertZenkaku 全角変換設定
     */
    public void setConvertZenkaku(String convertZenkaku) {
        this.mConvertZenkaku = convertZenkaku;
    }

    /**
     * setter
     * @param convertKansuuji 漢数字変換設定
     */
    public void setConvertKansuuji(String convertKansuuji) {
        this.mConvertKansuuji = convertKansuuji;
    }

    /**
     * setter
     * @param particularRotation 個別回転設定
     */
    public void setParticularRotation(String particularRotation) {
        this.mParticularRotation = particularRotation;
    }

    /**
     * setter
     * @param size サイズ横
     */
    public void setWidht(int size){
        mWidht = size;
    }

    /**
     * setter
     * @param size サイズ縦
     */
    public void setHeight(int size){
        mHeight = size;
    }

    /**
     * setter
     * @param a 宛名の角度
     */
    public void setAngle(float a){
        mAngle = a;
    }

    /**
     * setter
     * @param color 文字色
     */
    public void setColor(Color color){
        mColor = color;
    }

    /**
     * setter
     * @param tf TypeFace指定
     */
    public void setTypeFace(Typeface tf){
        mTypeFace = tf;
    }

    /**
     * setter
     * @param h 文字影
     */
    public void setHaveShadow(boolean h){
        mHaveShadow = h;
    }

    @Override
    public int getIndex() {
        // Always 0, and setIndex ignores its argument, so this item carries no index.
        return 0;
    }

    @Override
    public void setIndex(int index) {

    }

    /**
     * JSON解析.
     *
     * @param root json objects
     */
    @Override
    public void parser(JSONObject root) {
        // Keys are read in the order below, and a JSONException stops parsing where it occurs.
        // Earlier fields stay updated; later ones keep their previous or default values.
        try{

            if( root.has(KEY_FIXEDFONTFAMILY)){
                mFixedFontFamily    = root.getString(KEY_FIXEDFONTFAMILY);
                // The length() > 2 check guards substring(0, 3). A name whose first three
                // characters match GRECO_FONT is cut to that prefix, so every name in that family
                // is stored as the same three characters; shorter names are kept as read.
                if(mFixedFontFamily != null && mFixedFontFamily.length() > 2 && mFixedFontFamily.substring(0, 3).equalsIgnoreCase(GRECO_FONT)){
                    mFixedFontFamily = mFixedFontFamily.substring(0, 3);
                }
            }

            if( root.has(KEY_APPFONTFAMILY)){
                mAppFontFamily    = root.getString(KEY_APPFONTFAMILY);
                // Same truncation rule as for the fixed font family above.
                if(mAppFontFamily != null && mAppFontFamily.length() > 2 && mAppFontFamily.substring(0, 3).equalsIgnoreCase(GRECO_FONT)){
                    mAppFontFamily = mAppFontFamily.substring(0, 3);
                }
            }

            // Sizes arrive as JSON numbers and are narrowed from double to float; when a key is
            // absent, the defaults 160 and 15 remain.
            if( root.has(KEY_STANDARDFONTSIZE))
                mStandardFontSize   = (float) root.getDouble(KEY_STANDARDFONTSIZE);

            if( root.has(KEY_SMALLERFONTSIZE))
                mSmallerFontSize    = (float) root.getDouble(KEY_SMALLERFONTSIZE);

            // The direction string is stored as read, with no check of its value; the default is
            // "ttb".
            if( root.has(KEY_DIRECTION) )
                mDirection          = root.getString(KEY_DIRECTION);

            // Expects [R, G, B, A]: for example, [0, 0, 0, 255] is opaque black. An array with
            // fewer than four entries throws, and the catch ends parsing, so relativeCoordinates,
            // size, the font positions and the later keys are then not read.
            if( root.has(KEY_COLOR) ){
                // 読み取り
                JSONArray arr = root.getJSONArray(KEY_COLOR);
                mR = arr.getInt(0);
                mG = arr.getInt(1);
                mB = arr.getInt(2);
                mA = arr.getInt(3);
            }

            if( root.has(KEY_RELATIVECOORDINATES) ){
                JSONArray arr = root.getJSONArray(KEY_RELATIVECOORDINATES);
                mRelativeCoordinatesX = arr.getInt(0);
                mRelativeCoordinatesY = arr.getInt(1);
            }

            // Read as [width, height]. mOuterBound is not reset here, so a rectangle already
            // cached by getOuterBound keeps its old size.
            if( root.has(KEY_SIZE) ){
                JSONArray arr = root.getJSONArray(KEY_SIZE);
                mWidht = arr.getInt(0);
                mHeight = arr.getInt(1);
            }

            if( root.has(KEY_FONTPOSITIONH) )
                mFontPositionH        = root.getString(KEY_FONTPOSITIONH);

            if( root.has(KEY_FONTPOSITIONV) )
                mFontPositionV        = root.getString(KEY_FONTPOSITIONV);

            // If this key is absent, mNameSetType stays null and toJson leaves the key out.
            if( root.has(KEY_NAMESETTYPE) )
                mNameSetType        = root.getString(KEY_NAMESETTYPE);

            if( root.has(KEY_CONVERTZENKAKU) )
                mConvertZenkaku        = root.getString(KEY_CONVERTZENKAKU);

            if( root.has(KEY_CONVERTKANSUUJI) )
                mConvertKansuuji        = root.getString(KEY_CONVERTKANSUUJI);

            if( root.has(KEY_PARTICULARROTATION) )
                mParticularRotation        = root.getString(KEY_PARTICULARROTATION);

            // The angle is narrowed from double to float; it defaults to 0 when absent.
            if( root.has(KEY_ANGLE) ){
                mAngle = (float)root.getDouble(KEY_ANGLE);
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
        JSONObject addressItem = new JSONObject();

        try{
            // 空文字の場合は出力しない
            if( mFixedFontFamily != null && !mFixedFontFamily.equals("")) {
                addressItem.put(KEY_FIXEDFONTFAMILY, mFixedFontFamily);
            }
            if( mAppFontFamily != null && !mAppFontFamily.equals("")) {
                addressItem.put(KEY_APPFONTFAMILY, mAppFontFamily);
            }
            // Float fields are written through put(String, double), which widens them to double.
            addressItem.put(KEY_STANDARDFONTSIZE, mStandardFontSize);
            addressItem.put(KEY_SMALLERFONTSIZE, mSmallerFontSize);
            addressItem.put(KEY_DIRECTION, mDirection);

            List<Integer> list = new ArrayList<Integer>();
            list.add(mR);
            list.add(mG);
            list.add(mB);
            list.add(mA);
            addressItem.put(KEY_COLOR, new JSONArray(list));

            list = new ArrayList<Integer>();
            list.add(mRelativeCoordinatesX);
            list.add(mRelativeCoordinatesY);
            addressItem.put(KEY_RELATIVECOORDINATES, new JSONArray(list));

            list = new ArrayList<Integer>();
            list.add(mWidht);
            list.add(mHeight);
            addressItem.put(KEY_SIZE, new JSONArray(list));

            addressItem.put(KEY_FONTPOSITIONH, mFontPositionH);
            addressItem.put(KEY_FONTPOSITIONV, mFontPositionV);

            // 空文字の場合は出力しない
            if( mNameSetType != null && !mNameSetType.equals("")) {
                addressItem.put(KEY_NAMESETTYPE, mNameSetType);
            }

            // In org.json, put with a null value removes the key, so unset conversion and rotation
            // settings are absent from the output rather than written as null.
            addressItem.put(KEY_CONVERTZENKAKU, mConvertZenkaku);
            addressItem.put(KEY_CONVERTKANSUUJI, mConvertKansuuji);
            addressItem.put(KEY_PARTICULARROTATION, mParticularRotation);
            // 角度
            addressItem.put(KEY_ANGLE, mAngle);

        }catch(JSONException e){
        }
        return addressItem;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor exactly. writeString accepts null,
        // and the matching readString returns it as null.
        dest.writeString(mFixedFontFamily);
        dest.writeString(mAppFontFamily);
        dest.writeFloat(mStandardFontSize);
        dest.writeFloat(mSmallerFontSize);
        dest.writeString(mDirection);
        dest.writeInt(mR);
        dest.writeInt(mG);
        dest.writeInt(mB);
        dest.writeInt(mA);
        dest.writeInt(mRelativeCoordinatesX);
        dest.writeInt(mRelativeCoordinatesY);
        dest.writeInt(mWidht);
        dest.writeInt(mHeight);
        dest.writeString(mFontPositionH);
        dest.writeString(mFontPositionV);
        dest.writeString(mNameSetType);
        dest.writeString(mConvertZenkaku);
        dest.writeString(mConvertKansuuji);
        dest.writeString(mParticularRotation);
        dest.writeFloat(mAngle);
    }

    public static final Creator<AddressItem> CREATOR = new Creator<AddressItem>() {
        public AddressItem createFromParcel(Parcel in) {
            return new AddressItem(in);
        }

        public AddressItem[] newArray(int size) {
            return new AddressItem[size];
        }
    };

    /**
     * Field initializers run before this body, so fields that are not in the parcel come back at
     * their defaults: the object key, Typeface, shadow flag, Color and outer bound. getOuterBound
     * then rebuilds the bound from the coordinates and size read here.
     */
    public AddressItem(Parcel in) {
        mFixedFontFamily = in.readString();
        mAppFontFamily = in.readString();
        mStandardFontSize = in.readFloat();
        mSmallerFontSize = in.readFloat();
        mDirection = in.readString();
        mR = in.readInt();
        mG = in.readInt();
        mB = in.readInt();
        mA = in.readInt();
        mRelativeCoordinatesX = in.readInt();
        mRelativeCoordinatesY = in.readInt();
        mWidht = in.readInt();
        mHeight = in.readInt();
        mFontPositionH = in.readString();
        mFontPositionV = in.readString();
        mNameSetType = in.readString();
        mConvertZenkaku = in.readString();
        mConvertKansuuji = in.readString();
        mParticularRotation = in.readString();
        mAngle = in.readFloat();
    }
}
