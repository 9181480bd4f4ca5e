/*
 * Groups the nine address items of a postal-code block, seven code items and two mark items, with
 * the block's offset, size, code type and a list of linked item names. parser builds each item
 * from its own nested JSON object and tags it with the key it came from, and toJson produces the
 * same shape again. writeToParcel and the Parcel constructor carry the group between Android
 * components in one fixed order. getItems and setSenderFontColor let callers work with the nine
 * items as one set.
 */
package com.epson.nenga.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.card.CardFileUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCodeGroup extends BaseObject implements Parcelable {

    /**
     * Key of a two-element array read as [x, y] into the relative coordinate fields.
     */
    public static final String KEY_RELATIVECOORDINATES = "relativeCoordinates";

    public static final String KEY_SIZE = "size";

    public static final String KEY_ITEM_POSTCODE1 = "Item_PostCode1";

    public static final String KEY_ITEM_POSTCODE2 = "Item_PostCode2";

    public static final String KEY_ITEM_POSTCODE3 = "Item_PostCode3";

    public static final String KEY_ITEM_POSTCODE4 = "Item_PostCode4";

    public static final String KEY_ITEM_POSTCODE5 = "Item_PostCode5";

    public static final String KEY_ITEM_POSTCODE6 = "Item_PostCode6";

    public static final String KEY_ITEM_POSTCODE7 = "Item_PostCode7";

    public static final String KEY_ITEM_POSTMARK1 = "Item_PostMark1";

    public static final String KEY_ITEM_POSTMARK2 = "Item_PostMark2";

    public static final String KEY_POSTCODETYPE = "postCodeType";

    /**
     * Key of a JSON array of strings kept in mLinkedMinItems.
     */
    public static final String KEY_LINKED_MIN_ITEMS = "linkedMinItems";
    /**
     * Values meant for postCodeType; parser stores whatever integer the JSON holds without
     * comparing it to these.
     */
    public static final int POST_CODE_TYPE_7 = 7;
    public static final int POST_CODE_TYPE_9 = 9;

    /**
     * Starts with every item null, no linked names and all numbers at 0.
     */
    public PostCodeGroup() {

    }

    /**
     * Lets Android rebuild a group from a Parcel through the Parcel constructor.
     */
    public static final Creator<PostCodeGroup> CREATOR
            = new Creator<PostCodeGroup>() {
        public PostCodeGroup createFromParcel(Parcel in) {
            return new PostCodeGroup(in);
        }

        public PostCodeGroup[] newArray(int size) {
            return new PostCodeGroup[size];
        }
    };

    /**
     * Null when the key was never parsed, and also after a Parcel round trip of an empty array.
     */
    private String[] mLinkedMinItems;

    /**
     * Count written just before the string array in a Parcel; writeToParcel recomputes it on every
     * call, so it only has meaning for Parcel transfer.
     */
    private int mLinkedSize;

    private int mRelativeCoordinatesX;

    private int mRelativeCoordinatesY;

    private int mWidth;

    private int mHeight;

    /**
     * Each item field stays null when its key is absent; toJson and setSenderFontColor skip null
     * items, and the Parcel methods carry null through.
     */
    private AddressItem mItemPostCode1;

    public AddressItem getItemPostCode1() {
        return mItemPostCode1;
    }

    public void setItemPostCode1(AddressItem mItemPostCode1) {
        this.mItemPostCode1 = mItemPostCode1;
    }

    public AddressItem getItemPostCode2() {
        return mItemPostCode2;
    }

    /**
     * Setter for the second code item under this name; parser calls it.
     */
    public void setmItePostCode2(AddressItem mItemPostCode2) {
        this.mItemPostCode2 = mItemPostCode2;
    }

    public AddressItem getItemPostCode3() {
        return mItemPostCode3;
    }

    public void setItemPostCode3(AddressItem mItemPostCode3) {
        this.mItemPostCode3 = mItemPostCode3;
    }

    public AddressItem getItemPostCode4() {
        return mItemPostCode4;
    }

    public void setItemPostCode4(AddressItem mItemPostCode4) {
        this.mItemPostCode4 = mItemPostCode4;
    }

    public AddressItem getItemPostCode5() {
        return mItemPostCode5;
    }

    public void setItemPostCode5(AddressItem mItemPostCode5) {
        this.mItemPostCode5 = mItemPostCode5;
    }

    public AddressItem getItemPostCode6() {
        return mItemPostCode6;
    }

    public void setItemPostCode6(AddressItem mItemPostCode6) {
        this.mItemPostCode6 = mItemPostCode6;
    }

    public AddressItem getItemPostCode7() {
        return mItemPostCode7;
    }

    public void setItemPostCode7(AddressItem mItemPostCode7) {
        this.mItemPostCode7 = mItemPostCode7;
    }

    public AddressItem getItemPostMark1() {
        return mItemPostMark1;
    }

    public void setItemPostMark1(AddressItem mItemPostMark1) {
        this.mItemPostMark1 = mItemPostMark1;
    }

    public AddressItem getItemPostMark2() {
        return mItemPostMark2;
    }

    public void setItemPostMark2(AddressItem mItemPostMark2) {
        this.mItemPostMark2 = mItemPostMark2;
    }

    private AddressItem mItemPostCode2;

    private AddressItem mItemPostCode3;

    private AddressItem mItemPostCode4;

    private AddressItem mItemPostCode5;

    private AddressItem mItemPostCode6;

    private AddressItem mItemPostCode7;

    private AddressItem mItemPostMark1;

    private AddressItem mItemPostMark2;

    private int mPostCodeType;

    public String[] getLinkedMinItems() {
        return mLinkedMinItems;
    }

    public void setLinkedMinItems(String[] mLinkedMinItems) {
        this.mLinkedMinItems = mLinkedMinItems;
    }

    public int getPostCodeType() {
        return mPostCodeType;
    }

    public void setPostCodeType(int mPostCodeType) {
        this.mPostCodeType = mPostCodeType;
    }

    public int getRelativeCoordinatesX() {
        return mRelativeCoordinatesX;
    }

    public void setRelativeCoordinatesX(int mRelativeCoordinatesX) {
        this.mRelativeCoordinatesX = mRelativeCoordinatesX;
    }

    public int getRelativeCoordinatesY() {
        return mRelativeCoordinatesY;
    }

    public void setRelativeCoordinatesY(int mRelativeCoordinatesY) {
        this.mRelativeCoordinatesY = mRelativeCoordinatesY;
    }

    /**
     * The group keeps no index of its own: getIndex always returns 0 and setIndex discards its
     * argument.
     */
    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void setIndex(int index) {

    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    /**
     * Builds a new nine-element array on each call, in the fixed order codes 1 to 7 then marks 1
     * and 2. Slots for missing items hold null, so callers must check each entry. Replacing an
     * entry in the returned array does not change the group.
     */
    public AddressItem[] getItems() {
        AddressItem[] addressItems = new AddressItem[]{
                mItemPostCode1, mItemPostCode2, mItemPostCode3,
                mItemPostCode4, mItemPostCode5, mItemPostCode6,
                mItemPostCode7, mItemPostMark1, mItemPostMark2};
        return addressItems;
    }

    /**
     * Reads only present keys, so an absent key keeps the current value. A JSONException, such as
     * a nested value that is not an object, stops parsing at that key and leaves the later fields
     * untouched. Example: {"size":[120,30],"postCodeType":7} sets width 120, height 30 and type 7,
     * and leaves all nine items null.
     */
    @Override
    public void parser(JSONObject j) {
        try {

            if (j.has(KEY_RELATIVECOORDINATES)) {
                JSONArray jArray = j.getJSONArray(KEY_RELATIVECOORDINATES);

                setRelativeCoordinatesX(jArray.getInt(0));
                setRelativeCoordinatesY(jArray.getInt(1));
            }
            if (j.has(KEY_SIZE)) {
                JSONArray jArray = j.getJSONArray(KEY_SIZE);

                setWidth(jArray.getInt(0));
                setHeight(jArray.getInt(1));
            }
            if (j.has(KEY_LINKED_MIN_ITEMS)) {
                JSONArray jArrayObj = j.getJSONArray(KEY_LINKED_MIN_ITEMS);
                // The array is replaced rather than merged, so names from an earlier parse are
                // dropped.
                mLinkedMinItems = new String[jArrayObj.length()];
                for (int i = 0; i < jArrayObj.length(); i++) {
                    // getString turns non-string entries, such as numbers, into text, so the cast
                    // always sees a String.
                    mLinkedMinItems[i] = (String) jArrayObj.getString(i);
                }
            }
            if (j.has(KEY_POSTCODETYPE)) {
                int postCodeLength = j.getInt(KEY_POSTCODETYPE);

                setPostCodeType(postCodeLength);
            }
            if (j.has(KEY_ITEM_POSTCODE1)) {
                // Each item is built from its nested object and then tagged with the key it was
                // read under; the same pattern repeats for all nine keys.
                setItemPostCode1((AddressItem) CardFileUtils.fromJson(j.getJSONObject(KEY_ITEM_POSTCODE1), AddressItem.class));
                mItemPostCode1.setObjectKey(KEY_ITEM_POSTCODE1);
            }
            if (j.has(KEY_ITEM_POSTCODE2)) {
                setmItePostCode2((AddressItem) CardFileUtils.fromJson(j.getJSONObject(KEY_ITEM_POSTCODE2), AddressItem.class));
                mItemPostCode2.setObjectKey(KEY_ITEM_POSTCODE2);
            }
            if (j.has(KEY_ITEM_POSTCODE3)) {
                setItemPostCode3((AddressItem) CardFileUtils.fromJson(j.getJSONObject(KEY_ITEM_POSTCODE3), AddressItem.class));
                mItemPostCode3.setObjectKey(KEY_ITEM_POSTCODE3);
            }
            if (j.has(KEY_ITEM_POSTCODE4)) {
                setItemPostCode4((AddressItem) CardFileUtils.fromJson(j.getJSONObject(KEY_ITEM_POSTCODE4), AddressItem.class));
                mItemPostCode4.setObjectKey(KEY_ITEM_POSTCODE4);
            }
            if (j.has(KEY_ITEM_POSTCODE5)) {
                setItemPostCode5((AddressItem) CardFileUtils.fromJson(j.getJSONObject(KEY_ITEM_POSTCODE5), AddressItem.class));
                mItemPostCode5.setObjectKey(KEY_ITEM_POSTCODE5);
            }
            if (j.has(KEY_ITEM_POSTCODE6)) {
                setItemPostCode6((AddressItem) CardFileUtils.fromJson(j.getJSONObject(KEY_ITEM_POSTCODE6), AddressItem.class));
                mItemPostCode6.setObjectKey(KEY_ITEM_POSTCODE6);
            }
            if (j.has(KEY_ITEM_POSTCODE7)) {
                setItemPostCode7((AddressItem) CardFileUtils.fromJson(j.getJSONObject(KEY_ITEM_POSTCODE7), AddressItem.class));
                mItemPostCode7.setObjectKey(KEY_ITEM_POSTCODE7);
            }
            if (j.has(KEY_ITEM_POSTMARK1)) {
                setItemPostMark1((AddressItem) CardFileUtils.fromJson(j.getJSONObject(KEY_ITEM_POSTMARK1), AddressItem.class));
                mItemPostMark1.setObjectKey(KEY_ITEM_POSTMARK1);
            }
            if (j.has(KEY_ITEM_POSTMARK2)) {
                setItemPostMark2((AddressItem) CardFileUtils.fromJson(j.getJSONObject(KEY_ITEM_POSTMARK2), AddressItem.class));
                mItemPostMark2.setObjectKey(KEY_ITEM_POSTMARK2);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Coordinates and size are always written as arrays [x, y] and [width, height]. linkedMinItems
     * and the nine items are left out when null.
     */
    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            //RelativeCoordinates
            ArrayList<Integer> ralativeCoordinatesList = new ArrayList<Integer>();
            ralativeCoordinatesList.add(mRelativeCoordinatesX);
            ralativeCoordinatesList.add(mRelativeCoordinatesY);
            obj.put(KEY_RELATIVECOORDINATES, new JSONArray(ralativeCoordinatesList));
            //Size
            ArrayList<Integer> sizeList = new ArrayList<Integer>();
            sizeList.add(mWidth);
            sizeList.add(mHeight);
            obj.put(KEY_SIZE, new JSONArray(sizeList));

            //LinkedMinItems
            if (mLinkedMinItems != null) {
                obj.put(KEY_LINKED_MIN_ITEMS, new JSONArray(CardFileUtils.toArrayList(mLinkedMinItems)));
            }
            //PostCodeType
            obj.put(KEY_POSTCODETYPE, mPostCodeType);
            //PostCode1
            if (mItemPostCode1 != null) {
                // Each item writes itself through its own toJson; the group only adds the key
                // around it.
                obj.put(KEY_ITEM_POSTCODE1, mItemPostCode1.toJson());
            }
            //PostCode2
            if (mItemPostCode2 != null) {
                obj.put(KEY_ITEM_POSTCODE2, mItemPostCode2.toJson());
            }
            //PostCode3
            if (mItemPostCode3 != null) {
                obj.put(KEY_ITEM_POSTCODE3, mItemPostCode3.toJson());
            }
            //PostCode4
            if (mItemPostCode4 != null) {
                obj.put(KEY_ITEM_POSTCODE4, mItemPostCode4.toJson());
            }
            //PostCode5
            if (mItemPostCode5 != null) {
                obj.put(KEY_ITEM_POSTCODE5, mItemPostCode5.toJson());
            }
            //PostCode6
            if (mItemPostCode6 != null) {
                obj.put(KEY_ITEM_POSTCODE6, mItemPostCode6.toJson());
            }
            //PostCode7
            if (mItemPostCode7 != null) {
                obj.put(KEY_ITEM_POSTCODE7, mItemPostCode7.toJson());
            }
            //PostMark1
            if (mItemPostMark1 != null) {
                obj.put(KEY_ITEM_POSTMARK1, mItemPostMark1.toJson());
            }
            //PostMark2
            if (mItemPostMark2 != null) {
                obj.put(KEY_ITEM_POSTMARK2, mItemPostMark2.toJson());
            }


        } catch (JSONException e) {
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor exactly: coordinates, size, count, names,
        // type, then the nine items in getItems order.
        dest.writeInt(mRelativeCoordinatesX);
        dest.writeInt(mRelativeCoordinatesY);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        // The count goes first so the reader knows whether a string array follows; a null or empty
        // array writes 0 and no array, and so reads back as null.
        if (mLinkedMinItems != null) {
            mLinkedSize = mLinkedMinItems.length;
        } else {
            mLinkedSize = 0;
        }
        dest.writeInt(mLinkedSize);
        if (mLinkedSize > 0) {
            dest.writeStringArray(mLinkedMinItems);
        }
        dest.writeInt(mPostCodeType);
        // writeParcelable takes null and writes a marker in its place, so a missing item still
        // uses its slot and the reads stay in step.
        dest.writeParcelable(mItemPostCode1, flags);
        dest.writeParcelable(mItemPostCode2, flags);
        dest.writeParcelable(mItemPostCode3, flags);
        dest.writeParcelable(mItemPostCode4, flags);
        dest.writeParcelable(mItemPostCode5, flags);
        dest.writeParcelable(mItemPostCode6, flags);
        dest.writeParcelable(mItemPostCode7, flags);
        dest.writeParcelable(mItemPostMark1, flags);
        dest.writeParcelable(mItemPostMark2, flags);

    }

    /**
     * Public, and also called by CREATOR.
     */
    public PostCodeGroup(Parcel in) {
        mRelativeCoordinatesX = in.readInt();
        mRelativeCoordinatesY = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mLinkedSize = in.readInt();
        // readStringArray fills the array allocated here, and that array must have the length the
        // writer used; mLinkedSize supplies it.
        if (mLinkedSize > 0) {
            mLinkedMinItems = new String[mLinkedSize];
            in.readStringArray(mLinkedMinItems);
        }
        mPostCodeType = in.readInt();
        // AddressItem's class loader is passed so the Parcel can find that class's CREATOR; a null
        // marker reads as null and leaves the field null.
        Parcelable parcelable = in.readParcelable(AddressItem.class.getClassLoader());
        if (parcelable != null) {
            mItemPostCode1 = (AddressItem) parcelable;
        }
        parcelable = in.readParcelable(AddressItem.class.getClassLoader());
        if (parcelable != null) {
            mItemPostCode2 = (AddressItem) parcelable;
        }
        parcelable = in.readParcelable(AddressItem.class.getClassLoader());
        if (parcelable != null) {
            mItemPostCode3 = (AddressItem) parcelable;
        }
        parcelable = in.readParcelable(AddressItem.class.getClassLoader());
        if (parcelable != null) {
            mItemPostCode4 = (AddressItem) parcelable;
        }
        parcelable = in.readParcelable(AddressItem.class.getClassLoader());
        if (parcelable != null) {
            mItemPostCode5 = (AddressItem) parcelable;
        }
        parcelable = in.readParcelable(AddressItem.class.getClassLoader());
        if (parcelable != null) {
            mItemPostCode6 = (AddressItem) parcelable;
        }
        parcelable = in.readParcelable(AddressItem.class.getClassLoader());
        if (parcelable != null) {
            mItemPostCode7 = (AddressItem) parcelable;
        }
        parcelable = in.readParcelable(AddressItem.class.getClassLoader());
        if (parcelable != null) {
            mItemPostMark1 = (AddressItem) parcelable;
        }
        parcelable = in.readParcelable(AddressItem.class.getClassLoader());
        if (parcelable != null) {
            mItemPostMark2 = (AddressItem) parcelable;
        }
    }

    /**
     * Applies one RGBA color to every item present, in the same slot order as getItems, and skips
     * absent items. The four values go to each item's setFontColor as given, with no range check
     * here.
     */
    public void setSenderFontColor(int red, int green, int blue, int alpha) {
        if (mItemPostCode1 != null) {
            mItemPostCode1.setFontColor(red, green, blue, alpha);
        }
        if (mItemPostCode2 != null) {
            mItemPostCode2.setFontColor(red, green, blue, alpha);
        }
        if (mItemPostCode3 != null) {
            mItemPostCode3.setFontColor(red, green, blue, alpha);
        }
        if (mItemPostCode4 != null) {
            mItemPostCode4.setFontColor(red, green, blue, alpha);
        }
        if (mItemPostCode5 != null) {
            mItemPostCode5.setFontColor(red, green, blue, alpha);
        }
        if (mItemPostCode6 != null) {
            mItemPostCode6.setFontColor(red, green, blue, alpha);
        }
        if (mItemPostCode7 != null) {
            mItemPostCode7.setFontColor(red, green, blue, alpha);
        }
        if (mItemPostMark1 != null) {
            mItemPostMark1.setFontColor(red, green, blue, alpha);
        }
        if (mItemPostMark2 != null) {
            mItemPostMark2.setFontColor(red, green, blue, alpha);
        }
    }

}
