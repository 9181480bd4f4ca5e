/*
 * Models the sender block of a card: its position, size, scale, alignment, font, and a list of
 * sender entries with one selected index. State is loaded from JSON by parser and written back by
 * toJson, carried across a Parcel by the private constructor and writeToParcel, and duplicated by
 * the copy constructor. getSenderString turns one entry into multi-line text, and the layout
 * string decides its indentation and post-number conversion when no explicit style is given.
 * Accessors expose the fields without validation.
 */
package com.epson.nenga.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;

import app.res2.StringRes;

import app.address.AddressLayoutUtils;
import app.card.CardFileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sender  extends BaseObject implements Parcelable {
    public static final String KEY_TOPLEFT = "center";
    public static final String KEY_SIZE = "size";
    public static final String KEY_SENDER_INFO = "sender_info";
    public static final String KEY_FONTINFO = "font_info";
    public static final String KEY_SELECTED_SENDER = "selected_sender";
    public static final String KEY_COLOR_PAGE_INDEX = "color_page_index";
    public static final String KEY_LAYOUT = "layout";
    public static final String KEY_LAYOUT_HORIZONTAL = "horizontal";
    public static final String KEY_LAYOUT_NAME = "layout_name";
    public static final String KEY_ALIGN = "alignment";
    public static final String KEY_SCALE = "scale";

    private float mX;
    private float mY;
    /**
     * Defaults apply whenever parser finds no scale or alignment key, so a sender parsed from an
     * empty object keeps scale 1.0 and alignment 1.
     */
    private float mScale = 1.0f;
    private int mAlign = 1;
    private float mWidth;
    private float mHeight;
    /**
     * Can be null until it is set, parsed or unparcelled, and every reader below checks for that
     * before indexing.
     */
    private ArrayList<SenderInfo> mSenderInfo;
    private FontInfo mFontInfo;
    /**
     * Zero-based position in mSenderInfo of the entry used for text output; it is not clamped when
     * set, so readers check it against the list size.
     */
    private int mSelectedSenderInfo;
    private int mColorPageIndex;

    private String mLayout;
    private String mLayoutName;

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getScale() {
        return mScale;
    }

    public int getAlignment() {
        return mAlign;
    }


    public ArrayList<SenderInfo> getSenderInfo() {
        return mSenderInfo;
    }

    public int getSelectedSenderInfo() {
        return mSelectedSenderInfo;
    }

    public int getColorPageIndex() {
        return mColorPageIndex;
    }

    public void setX(float x) {
        mX = x;
    }

    public void setY(float y) {
        mY = y;
    }
    /**
     * The centre is derived from mX as the left edge, for example mX 10 and mWidth 40 give 30.
     */
    public float getCenterX() {
        return mX + mWidth / 2;
    }

    public float getCenterY() {
        return mY + mHeight / 2;
    }
    public void setLayout(String layout) {
        mLayout = layout ;
    }

    public void setLayoutName(String name) {
        mLayoutName = name;
    }
    public String getLayout() {
        return mLayout;
    }
    public String getLayoutName() {
        return mLayoutName;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setColorPageIndex(int index) {
        mColorPageIndex = index;
    }

    public void setSelectedSenderInfo(int index) {
        mSelectedSenderInfo = index;
    }
    public void setFontInfo(FontInfo fontInfo) {
        mFontInfo = fontInfo;
    }

    public void setSenderInfo(ArrayList<SenderInfo> senderInfo) {
        mSenderInfo = senderInfo;
    }
    public static final Creator<Sender> CREATOR = new Creator<Sender>() {
        @Override
        public Sender createFromParcel(final Parcel source) {
            return new Sender(source);
        }

        @Override
        public Sender[] newArray(final int size) {
            return new Sender[size];
        }
    };

    public Sender() {

    }

    /**
     * Makes a deep copy: font info and each sender entry are rebuilt through their copy
     * constructors. The result always has a font info, an empty one if the source had none, while
     * a null sender list stays null.
     */
    public Sender(Sender data) {
        mX = data.getX();
        mY = data.getY();
        mWidth = data.getWidth();
        mHeight = data.getHeight();
        if (data.getFontInfo() != null) {
            mFontInfo = new FontInfo(data.getFontInfo());
        } else {
            mFontInfo = new FontInfo();
        }

        if (data.getSenderInfo() != null) {
            mSenderInfo = new ArrayList<>();
            for (SenderInfo info : data.getSenderInfo()) {
                mSenderInfo.add(new SenderInfo(info));
            }
        }

        mSelectedSenderInfo = data.getSelectedSenderInfo();
        mColorPageIndex = data.getColorPageIndex();
        mLayout = data.getLayout();
        mLayoutName = data.getLayoutName();
        mAlign = data.getAlignment();
        mScale = data.getScale();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both methods together.
     */
    private Sender(Parcel parcel) {
        mX = parcel.readFloat();
        mY = parcel.readFloat();
        mWidth = parcel.readFloat();
        mHeight = parcel.readFloat();
        mSelectedSenderInfo = parcel.readInt();
        mColorPageIndex = parcel.readInt();

        // The font info stays null here when none was written.
        Object item = parcel.readParcelable(FontInfo.class.getClassLoader());
        if (item != null) {
            mFontInfo = (FontInfo) item;
        }
        mSenderInfo = CardFileUtils.readParcelableList(parcel, SenderInfo.class);
        mLayout = parcel.readString();
        mLayoutName = parcel.readString();
        mAlign = parcel.readInt();
        mScale = parcel.readFloat();

    }

    /**
     * Each key is optional, and a missing key leaves the current value in place. A JSONException
     * stops parsing at that point: with "size" holding only one number, mWidth is set, mHeight is
     * untouched and every later key is skipped.
     */
    @Override
    public void parser(JSONObject object) {
        try {
            // The "center" key carries the same x and y that getCenterX treats as the top-left
            // corner.
            if (object.has(KEY_TOPLEFT)) {
                JSONArray property = object.getJSONArray(KEY_TOPLEFT);
                mX = (float) property.getDouble(0);
                mY = (float) property.getDouble(1);
            }

            if (object.has(KEY_SIZE)) {
                JSONArray property = object.getJSONArray(KEY_SIZE);
                mWidth = (float) property.getDouble(0);
                mHeight = (float) property.getDouble(1);
            }

            if (object.has(KEY_FONTINFO)) {
                mFontInfo = (FontInfo) CardFileUtils.fromJson(object.getJSONObject(KEY_FONTINFO), FontInfo.class);
            }

            if (object.has(KEY_SENDER_INFO)) {
                mSenderInfo = CardFileUtils.listFromJson(object.getJSONArray(KEY_SENDER_INFO),SenderInfo.class);
            }

            if (object.has(KEY_SELECTED_SENDER)) {
                mSelectedSenderInfo = object.getInt(KEY_SELECTED_SENDER);
            }

            if (object.has(KEY_COLOR_PAGE_INDEX)) {
                mColorPageIndex = object.getInt(KEY_COLOR_PAGE_INDEX);
            }

            if (object.has(KEY_LAYOUT)) {
                mLayout = object.getString(KEY_LAYOUT);
            }

            if (object.has(KEY_LAYOUT_NAME)) {
                mLayoutName = object.getString(KEY_LAYOUT_NAME);
            }

            // The stored string is mapped to the numeric alignment through Message, the inverse of
            // the mapping used in toJson.
            if (object.has(KEY_ALIGN)) {
                mAlign = Message.getAlignValue(object.getString(KEY_ALIGN));
            }

            if (object.has(KEY_SCALE)) {
                mScale = (float) object.getDouble(KEY_SCALE);
            }


        } catch (JSONException e) {
            return;
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            ArrayList<Float> size = new ArrayList<>();
            size.add(mWidth);
            size.add(mHeight);
            json.put(KEY_SIZE, new JSONArray(size));

            ArrayList<Float> center = new ArrayList<>();
            center.add(mX);
            center.add(mY);
            json.put(KEY_TOPLEFT, new JSONArray(center));

            // A null font info is passed as a null value, which org.json treats as removing the
            // key, so the output then has no font_info entry.
            json.put(KEY_FONTINFO, mFontInfo == null ? null : mFontInfo.toJson());

            json.put(KEY_SENDER_INFO, CardFileUtils.toJsonArray(mSenderInfo));
            json.put(KEY_SELECTED_SENDER, mSelectedSenderInfo);
            json.put(KEY_COLOR_PAGE_INDEX, mColorPageIndex);
            json.put(KEY_LAYOUT, mLayout);
            json.put(KEY_LAYOUT_NAME, mLayoutName);
            // Centre and right map to their gravity strings, and any other alignment value is
            // written as left.
            json.put(KEY_ALIGN, mAlign == Message.TEXT_ALIGN_CENTER ? Message.GRAVITY_CENTER
                    : mAlign == Message.TEXT_ALIGN_RIGHT ? Message.GRAVITY_RIGHT : Message.GRAVITY_LEFT);
            json.put(KEY_SCALE, mScale);

        } catch (JSONException e) {
            return json;
        }

        return json;
    }


    /**
     * Adds the label and content on a new line only when the content is non-empty, so the result
     * starts with a newline once anything is added.
     */
    private String appendContent(String baseTxt, String contentTxt, String label) {
        if (contentTxt != null && contentTxt.length() > 0) {
            baseTxt +=  "\n" + label + contentTxt;
        }

        return baseTxt;
    }

    /**
     * Style 4 always converts the post number and style 5 never does. Any other style, including
     * -1, converts only when the layout is not "horizontal".
     */
    private String postNumberConvert(SenderInfo senderInfo, int style) {

        if (4 == style) {
            return AddressLayoutUtils.convertZenkaku(senderInfo.getmPost(), "on");

        } else if (5 == style) {
            return senderInfo.getmPost();

        } else if (!KEY_LAYOUT_HORIZONTAL.equals(mLayout)) {
            return AddressLayoutUtils.convertZenkaku(senderInfo.getmPost(), "on");

        }
        return senderInfo.getmPost();

    }

    /**
     * Builds one line per non-empty field in a fixed order: post, addresses, company, department,
     * names with honorifics, phone, then email. In the tall form later lines are indented with one
     * to four full-width spaces. Every field except email goes through convertZenkaku.
     */
    public String getSenderString(SenderInfo senderInfo, final int styleNum) {
        final String LINE_SEP = System.getProperty("line.separator");
        final String heightFullSpace = "\u3000"; //全角スペース
        final String ELEMENT_SEP = "\u30FB"; //中点"・"
        final String POST_MARK = "\u3012";   //〒マーク
        boolean isTall = false;

        // A style of -1 means taking the orientation from mLayout, so any layout other than
        // "horizontal", null included, counts as tall. Otherwise only style 4 is tall.
        if (styleNum == -1) {
            isTall = !(Objects.equals(mLayout, KEY_LAYOUT_HORIZONTAL));
        } else {
            isTall = (4 == styleNum);
        }

        StringBuilder sb = new StringBuilder();

        if (!senderInfo.getmPost().isEmpty()) {
            sb.append(POST_MARK);
            StringBuilder postArea = new StringBuilder();
            postArea.append(postNumberConvert(senderInfo, styleNum));
            // Splits the post number after its third character, so "1234567" becomes "123" plus
            // the hyphen plus "4567". A number of three characters or fewer is left whole.
            if (postArea.length() >= 4) {
                postArea.insert(3, "\u2010");  //ハイフン
            }
            sb.append(postArea).append(LINE_SEP);
        }

        if (!senderInfo.getmAddress1().isEmpty()) {
            sb.append(AddressLayoutUtils.convertZenkaku(senderInfo.getmAddress1(),"on"))
                    .append(LINE_SEP);
        }

        if (!senderInfo.getmAddress2().isEmpty()) {
            if (isTall) {
                sb.append(heightFullSpace);
            }
            sb.append(AddressLayoutUtils.convertZenkaku(senderInfo.getmAddress2(),"on"))
                    .append(LINE_SEP);
        }

        if (!senderInfo.getCompanyName().isEmpty()) {
            if (isTall) {
                sb.append(heightFullSpace).append(heightFullSpace);
            }
            sb.append(AddressLayoutUtils.convertZenkaku(senderInfo.getCompanyName(),"on")).append(LINE_SEP);
        }

        if (!senderInfo.getDepartmentName().isEmpty()) {
            if (isTall) {
                sb.append(heightFullSpace).append(heightFullSpace).append(heightFullSpace);
            }
            sb.append(AddressLayoutUtils.convertZenkaku(senderInfo.getDepartmentName(),"on"))
                    .append(LINE_SEP);
        }

        // The extra family names and the honorifics are paired by index, and the loop runs to the
        // longer of the two lists.
        final int familyNamesSize = senderInfo.getmFamilyNames().size();
        final int honorificSize = senderInfo.getmHonorific().size();
        final int loopLimit = Integer.max(familyNamesSize,honorificSize);
        // The name block appears if there is a family name, a given name, or more than one extra
        // entry. A lone single honorific with no names is therefore not printed.
        if (!senderInfo.getmFamily().isEmpty() || !senderInfo.getmName().isEmpty()
                || loopLimit > 1) {
            if (isTall) {
                sb.append(heightFullSpace).append(heightFullSpace).append(heightFullSpace).append(heightFullSpace);
            }

            if (!senderInfo.getmFamily().isEmpty()) {
                sb.append(AddressLayoutUtils.convertZenkaku(senderInfo.getmFamily(),"on"));
                if (!senderInfo.getmName().isEmpty()) {
                    sb.append(heightFullSpace);
                }
            }

            if (!senderInfo.getmName().isEmpty()) {
                sb.append(AddressLayoutUtils.convertZenkaku(senderInfo.getmName(),"on"));
            }


            // An extra family name starts a new, indented line. Its honorific follows after a
            // full-width space, or after the middle dot when there is no family name at that index
            // or it is empty. For example, extra names ["", "B"] and honorifics ["h1", "h2"] give
            // "...・h1", then a new line with "B", a space and "h2".
            for (int i = 0; i < loopLimit; i++) {
                int nowLoop_i = i + 1;
                if (familyNamesSize >= nowLoop_i) {
                    if (!senderInfo.getmFamilyNames().get(i).isEmpty()) {
                        sb.append(LINE_SEP);

                        if (isTall) sb.append(heightFullSpace).append(heightFullSpace).append(heightFullSpace).append(heightFullSpace);
                        sb.append(AddressLayoutUtils.convertZenkaku(senderInfo.getmFamilyNames().get(i),"on"));
                    }
                }

                if (honorificSize >= nowLoop_i) {
                    if (familyNamesSize < nowLoop_i ||
                            senderInfo.getmFamilyNames().get(i).equals("")) {
                        sb.append(ELEMENT_SEP);
                    } else {
                        sb.append(heightFullSpace);
                    }
                    sb.append(AddressLayoutUtils.convertZenkaku(senderInfo.getmHonorific().get(i),"on"));
                }
            }

            sb.append(LINE_SEP);
        }

        if (!senderInfo.getPhone1().isEmpty()) {
            if (isTall) {
                sb.append(heightFullSpace).append(heightFullSpace).append(heightFullSpace).append(heightFullSpace);
            }
            sb.append(AddressLayoutUtils.convertZenkaku(senderInfo.getPhone1(),"on"))
                    .append(LINE_SEP);
        }

        if (!senderInfo.getmEmail().isEmpty()) {
            if (isTall) {
                sb.append(heightFullSpace).append(heightFullSpace).append(heightFullSpace).append(heightFullSpace);
            }
            // Email is appended as is, without the conversion applied to the other fields.
            sb.append(senderInfo.getmEmail()).append(LINE_SEP);
        }

        String senderInfoStr = sb.toString();
        // drop the trailing line separator
        senderInfoStr = Optional.of(senderInfoStr).filter(s -> s.length() != 0).map(s -> s.substring(0, s.length() - 1)).orElse(senderInfoStr);

        return senderInfoStr;
    }

    /**
     * Returns an entry only for selected indexes 0, 1 or 2 that fall inside the list. Any other
     * index, such as 3 in a four-entry list, yields null.
     */
    public SenderInfo getSelectedSenderInfoObject() {
        SenderInfo ret = null;
        if (mSenderInfo != null && mSenderInfo.size() > 0 && mSenderInfo.size() > getSelectedSenderInfo()) {
            if (getSelectedSenderInfo() == 0) {
                ret =  mSenderInfo.get(0);
            } else if (getSelectedSenderInfo() == 1) {
                ret =  mSenderInfo.get(1);
            } else if (getSelectedSenderInfo() == 2) {
                ret =  mSenderInfo.get(2);
            }
        }
        return ret;
    }

    // 差し出し人情報結合リストからテキスト表現を取得する
    public String getSenderString(Context context) {
        // Falls back to the no_sender_info string when the list is missing or empty, the index is
        // past its end, or the formatted text comes out empty.
        String senderStr = "";
        if (mSenderInfo != null && mSenderInfo.size() > 0 && mSenderInfo.size() > mSelectedSenderInfo) {
            // -1 makes the formatting follow mLayout for orientation.
            senderStr = getSenderString(mSenderInfo.get(mSelectedSenderInfo),-1);
            if (!TextUtils.isEmpty(senderStr)) {
                return senderStr;
            }
        }

        return context.getString(StringRes.no_sender_info);
    }

    public FontInfo getFontInfo() {
        return mFontInfo;
    }
    @Override
    public String toString() {
        // Lists every entry's fields one per line with no separator between entries; only the
        // phone gets a label, "Tel 1: ".
        String msgStr = "";
        if (mSenderInfo != null && mSenderInfo.size() > 0) {
            for (SenderInfo info:mSenderInfo) {
                msgStr = appendContent(msgStr, info.getmName(), "");
                msgStr = appendContent(msgStr, info.getmFamily(), "");
                msgStr = appendContent(msgStr, info.getmAddress1(), "");
                msgStr = appendContent(msgStr, info.getmAddress2(), "");
                msgStr = appendContent(msgStr, info.getmPost(), "");
                msgStr = appendContent(msgStr, info.getPhone1(), "Tel 1: ");
                msgStr = appendContent(msgStr, info.getmEmail(), "");
                if (info.getmHonorific() != null) {
                    for (int i = 0; i < info.getmHonorific().size(); i++) {
                        msgStr = appendContent(msgStr, info.getmHonorific().get(i), "");
                    }
                }
            }
        }
        return msgStr;
    }

    /**
     * True only when the selected index lies inside the list and that entry is non-null and not
     * empty by SenderInfo.isEmpty.
     */
    public boolean checkCurrentSenderState() {
        boolean isExist = false;

        if (mSenderInfo != null && mSenderInfo.size() > 0) {
            if (mSenderInfo.size() > mSelectedSenderInfo) {
                SenderInfo info = mSenderInfo.get(mSelectedSenderInfo);
                if ((info == null) || info.isEmpty()) {
                    isExist = false;
                } else {
                    isExist = true;
                }
            }
        }

        return isExist;
    }
    /**
     * The index is fixed at 0, and setIndex ignores its argument.
     */
    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the private Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mX);
        dest.writeFloat(mY);
        dest.writeFloat(mWidth);
        dest.writeFloat(mHeight);
        dest.writeInt(mSelectedSenderInfo);
        dest.writeInt(mColorPageIndex);

        dest.writeParcelable(mFontInfo, flags);
        // A null sender list is written as an empty array, so the receiving side gets entries from
        // an empty array rather than a null field.
        SenderInfo[] senderInfoArray = new SenderInfo[mSenderInfo != null ? mSenderInfo.size() : 0];
        if (mSenderInfo != null) {
            mSenderInfo.toArray(senderInfoArray);
        }
        dest.writeParcelableArray(senderInfoArray, flags);
        dest.writeString(mLayout);
        dest.writeString(mLayoutName);
        dest.writeInt(mAlign);
        dest.writeFloat(mScale);
    }

}
