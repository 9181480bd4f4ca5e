/*
 * Models a block of address items on a card layout: a relative position, a size, two lists of item
 * names, and up to eight AddressItem slots, each tied to a JSON key. Data comes in through parser,
 * goes out through toJson, and moves between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep exactly the same field order. setAppFontFamily and
 * setSenderFontColor push a style to each item slot that is filled.
 */
package com.epson.nenga.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.card.CardFileUtils;

/**
 * Implements the BaseObject contract of parser, toJson and index, but has no index of its own.
 */
public class AddressGroup extends BaseObject implements Parcelable {
    // JSON key
    public final static String KEY_ITEM_ADDRESS1 = "Item_Address1";
    public final static String KEY_ITEM_ADDRESS2 = "Item_Address2";
    public final static String KEY_ITEM_NAMESET = "Item_NameSet";
    public final static String KEY_ITEM_CONTACT1 = "Item_Contact1";
    public final static String KEY_ITEM_CONTACT2 = "Item_Contact2";
    public final static String KEY_ITEM_COMPANY = "Item_Company";
    public final static String KEY_ITEM_DEPARTMENT = "Item_Department";
    public final static String KEY_ITEM_TITLE = "Item_Title";

    /**
     * Keys for the layout values. relativeCoordinates and size are each stored as two-element
     * integer arrays.
     */
    public static final String KEY_RELATIVECOORDINATES = "relativeCoordinates";
    public static final String KEY_SIZE = "size";
    public static final String KEY_LINKED_MIN_ITEMS = "linkedMinItems";
    public static final String KEY_DEPENDENT_MAX_ITEM_SET = "dependentMaxItemSet";

    /**
     * Set from element 0 and element 1 of the relativeCoordinates array; mWidth and mHeight come
     * from the size array in the same way.
     */
    private int mRelativeCoordinatesX;
    private int mRelativeCoordinatesY;
    private int mWidth;
    private int mHeight;
    private String[] mLinkedMinItems;
    /**
     * Scratch count used only while writing or reading a parcel. It holds the array length, or 0
     * when the array is null.
     */
    private int mLinkedMinSize;
    private String[] mDependentMaxItemSet;
    private int mDependentMaxSize;

    private AddressItem mItemAddress1;//住所項目１
    private AddressItem mItemAddress2;//住所項目2
    private AddressItem mItemNameSet;//名前項目
    private AddressItem mItemContact1;//電話1/E-Mail/URL
    private AddressItem mItemContact2;//電話2/config_FAX
    private AddressItem mItemCompany;//会社名
    private AddressItem mItemDepartment;//部署名
    private AddressItem mItemTitle;//役職

    /**
     * Leaves every field at 0 or null until parser or the setters fill it.
     */
    public AddressGroup() {
    }

    public String[] getDependentMaxItemSet() {
        return mDependentMaxItemSet;
    }

    public void setDependentMaxItemSet(String[] mDependentMaxItemSet) {
        this.mDependentMaxItemSet = mDependentMaxItemSet;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public AddressItem getItemAddress1() {
        return mItemAddress1;
    }

    public void setItemAddress1(AddressItem itemAddress1) {
        this.mItemAddress1 = itemAddress1;
    }

    public AddressItem getItemAddress2() {
        return mItemAddress2;
    }

    public void setItemAddress2(AddressItem itemAddress2) {
        this.mItemAddress2 = itemAddress2;
    }

    public AddressItem getItemCompany() {
        return mItemCompany;
    }

    public void setItemCompany(AddressItem itemCompany) {
        this.mItemCompany = itemCompany;
    }

    public AddressItem getItemContact1() {
        return mItemContact1;
    }

    public void setItemContact1(AddressItem itemContact1) {
        this.mItemContact1 = itemContact1;
    }

    public AddressItem getItemContact2() {
        return mItemContact2;
    }

    public void setItemContact2(AddressItem itemContact2) {
        this.mItemContact2 = itemContact2;
    }

    public AddressItem getItemDepartment() {
        return mItemDepartment;
    }

    public void setItemDepartment(AddressItem itemDepartment) {
        this.mItemDepartment = itemDepartment;
    }

    public AddressItem getItemNameSet() {
        return mItemNameSet;
    }

    public void setmItemNameSet(AddressItem mItemNameSet) {
        this.mItemNameSet = mItemNameSet;
    }

    public AddressItem getItemTitle() {
        return mItemTitle;
    }

    public void setItemTitle(AddressItem itemTitle) {
        this.mItemTitle = itemTitle;
    }

    /**
     * Returns a new array holding only the first five slots in fixed order. Company, department
     * and title are left out, and any entry may be null.
     */
    public AddressItem[] getItems() {
        return new AddressItem[]{
                mItemAddress1, mItemAddress2, mItemNameSet, mItemContact1, mItemContact2
        };
    }

    public String[] getLinkedMinItems() {
        return mLinkedMinItems;
    }

    public void setLinkedMinItems(String[] linkedMinItems) {
        this.mLinkedMinItems = linkedMinItems;
    }

    public int getRelativeCoordinatesX() {
        return mRelativeCoordinatesX;
    }

    public void setRelativeCoordinatesX(int relativeCoordinatesX) {
        this.mRelativeCoordinatesX = relativeCoordinatesX;
    }

    public int getRelativeCoordinatesY() {
        return mRelativeCoordinatesY;
    }

    public void setRelativeCoordinatesY(int relativeCoordinatesY) {
        this.mRelativeCoordinatesY = relativeCoordinatesY;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    /**
     * Each key is optional, and an absent key leaves the current value alone. Any JSONException
     * stops parsing silently. For example, size [100] sets width to 100, then getInt(1) throws, so
     * height and all later keys stay untouched.
     */
    @Override
    public void parser(JSONObject jsonObject) {
        try {
            if (jsonObject.has(KEY_RELATIVECOORDINATES)) {
                JSONArray jsonArray1 = jsonObject.getJSONArray(KEY_RELATIVECOORDINATES);
                setRelativeCoordinatesX(jsonArray1.getInt(0));
                setRelativeCoordinatesY(jsonArray1.getInt(1));
            }
            if (jsonObject.has(KEY_SIZE)) {
                JSONArray jsonArray2 = jsonObject.getJSONArray(KEY_SIZE);
                setWidth(jsonArray2.getInt(0));
                setHeight(jsonArray2.getInt(1));
            }
            if (jsonObject.has(KEY_LINKED_MIN_ITEMS)) {
                JSONArray arr3 = jsonObject.getJSONArray(KEY_LINKED_MIN_ITEMS);
                // The array is replaced, not merged, and its length follows the JSON array.
                mLinkedMinItems = new String[arr3.length()];
                for (int i = 0; i < arr3.length(); i++) {
                    mLinkedMinItems[i] = arr3.getString(i);
                }
            }
            if (jsonObject.has(KEY_DEPENDENT_MAX_ITEM_SET)) {
                JSONArray jsonArray = jsonObject.getJSONArray(KEY_DEPENDENT_MAX_ITEM_SET);
                mDependentMaxItemSet = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    mDependentMaxItemSet[i] = jsonArray.getString(i);
                }
            }
            if (jsonObject.has(KEY_ITEM_ADDRESS1)) {
                // setObjectKey records which JSON key this item came from, so each slot's item
                // carries its own key.
                mItemAddress1 = (AddressItem) CardFileUtils.fromJson(jsonObject.getJSONObject(KEY_ITEM_ADDRESS1), AddressItem.class);
                mItemAddress1.setObjectKey(KEY_ITEM_ADDRESS1);
            }
            if (jsonObject.has(KEY_ITEM_ADDRESS2)) {
                mItemAddress2 = (AddressItem) CardFileUtils.fromJson(jsonObject.getJSONObject(KEY_ITEM_ADDRESS2), AddressItem.class);
                mItemAddress2.setObjectKey(KEY_ITEM_ADDRESS2);
            }
            if (jsonObject.has(KEY_ITEM_NAMESET)) {
                mItemNameSet = (AddressItem) CardFileUtils.fromJson(jsonObject.getJSONObject(KEY_ITEM_NAMESET), AddressItem.class);
                mItemNameSet.setObjectKey(KEY_ITEM_NAMESET);
            }
            if (jsonObject.has(KEY_ITEM_CONTACT1)) {
                mItemContact1 = (AddressItem) CardFileUtils.fromJson(jsonObject.getJSONObject(KEY_ITEM_CONTACT1), AddressItem.class);
                mItemContact1.setObjectKey(KEY_ITEM_CONTACT1);
            }
            if (jsonObject.has(KEY_ITEM_CONTACT2)) {
                mItemContact2 = (AddressItem) CardFileUtils.fromJson(jsonObject.getJSONObject(KEY_ITEM_CONTACT2), AddressItem.class);
                mItemContact2.setObjectKey(KEY_ITEM_CONTACT2);
            }
            if (jsonObject.has(KEY_ITEM_COMPANY)) {
                mItemCompany = (AddressItem) CardFileUtils.fromJson(jsonObject.getJSONObject(KEY_ITEM_COMPANY), AddressItem.class);
                mItemCompany.setObjectKey(KEY_ITEM_COMPANY);
            }
            if (jsonObject.has(KEY_ITEM_DEPARTMENT)) {
                mItemDepartment = (AddressItem) CardFileUtils.fromJson(jsonObject.getJSONObject(KEY_ITEM_DEPARTMENT), AddressItem.class);
                mItemDepartment.setObjectKey(KEY_ITEM_DEPARTMENT);
            }
            if (jsonObject.has(KEY_ITEM_TITLE)) {
                mItemTitle = (AddressItem) CardFileUtils.fromJson(jsonObject.getJSONObject(KEY_ITEM_TITLE), AddressItem.class);
                mItemTitle.setObjectKey(KEY_ITEM_TITLE);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Only items whose font family is already non-null are changed. Items with no font family keep
     * null, and empty slots are skipped.
     */
    public void setAppFontFamily(final String fontFamily) {
        if (mItemAddress1 != null && mItemAddress1.getAppFontFamily() != null) {
            mItemAddress1.setAppFontFamily(fontFamily);
        }
        if (mItemAddress2 != null && mItemAddress2.getAppFontFamily() != null) {
            mItemAddress2.setAppFontFamily(fontFamily);
        }
        if (mItemNameSet != null && mItemNameSet.getAppFontFamily() != null) {
            mItemNameSet.setAppFontFamily(fontFamily);
        }
        if (mItemContact1 != null && mItemContact1.getAppFontFamily() != null) {
            mItemContact1.setAppFontFamily(fontFamily);
        }
        if (mItemContact2 != null && mItemContact2.getAppFontFamily() != null) {
            mItemContact2.setAppFontFamily(fontFamily);
        }
        if (mItemCompany != null && mItemCompany.getAppFontFamily() != null) {
            mItemCompany.setAppFontFamily(fontFamily);
        }
        if (mItemDepartment != null && mItemDepartment.getAppFontFamily() != null) {
            mItemDepartment.setAppFontFamily(fontFamily);
        }
        if (mItemTitle != null && mItemTitle.getAppFontFamily() != null) {
            mItemTitle.setAppFontFamily(fontFamily);
        }
    }

    /**
     * Unlike setAppFontFamily, every filled slot gets the four values without any further check.
     */
    public void setSenderFontColor(int color1, int color2, int color3, int color4) {
        if (mItemAddress1 != null) {
            mItemAddress1.setFontColor(color1, color2, color3, color4);
        }
        if (mItemAddress2 != null) {
            mItemAddress2.setFontColor(color1, color2, color3, color4);
        }
        if (mItemNameSet != null) {
            mItemNameSet.setFontColor(color1, color2, color3, color4);
        }
        if (mItemContact1 != null) {
            mItemContact1.setFontColor(color1, color2, color3, color4);
        }
        if (mItemContact2 != null) {
            mItemContact2.setFontColor(color1, color2, color3, color4);
        }
        if (mItemCompany != null) {
            mItemCompany.setFontColor(color1, color2, color3, color4);
        }
        if (mItemDepartment != null) {
            mItemDepartment.setFontColor(color1, color2, color3, color4);
        }
        if (mItemTitle != null) {
            mItemTitle.setFontColor(color1, color2, color3, color4);
        }
    }

    /**
     * Coordinates and size are always written, even when they are 0. The lists and items are
     * written only when non-null, so parser reading this output leaves the missing ones as they
     * were. A JSONException returns whatever was put before it.
     */
    @Override
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            final List<Integer> relativeCoordinates = new ArrayList<>();
            relativeCoordinates.add(mRelativeCoordinatesX);
            relativeCoordinates.add(mRelativeCoordinatesY);
            json.put(KEY_RELATIVECOORDINATES, new JSONArray(relativeCoordinates));

            final List<Integer> sizes = new ArrayList<>();
            sizes.add(mWidth);
            sizes.add(mHeight);
            json.put(KEY_SIZE, new JSONArray(sizes));

            if (mLinkedMinItems != null) {
                final List<String> linkedMinItems = CardFileUtils.toArrayList(mLinkedMinItems);
                json.put(KEY_LINKED_MIN_ITEMS, new JSONArray(linkedMinItems));
            }
            if (mDependentMaxItemSet != null) {
                final List<String> dependentMaxItemSet = CardFileUtils.toArrayList(mDependentMaxItemSet);
                json.put(KEY_DEPENDENT_MAX_ITEM_SET, new JSONArray(dependentMaxItemSet));
            }
            if (mItemAddress1 != null) {
                json.put(KEY_ITEM_ADDRESS1, mItemAddress1.toJson());
            }
            if (mItemAddress2 != null) {
                json.put(KEY_ITEM_ADDRESS2, mItemAddress2.toJson());
            }
            if (mItemNameSet != null) {
                json.put(KEY_ITEM_NAMESET, mItemNameSet.toJson());
            }
            if (mItemContact1 != null) {
                json.put(KEY_ITEM_CONTACT1, mItemContact1.toJson());
            }
            if (mItemContact2 != null) {
                json.put(KEY_ITEM_CONTACT2, mItemContact2.toJson());
            }
            if (mItemCompany != null) {
                json.put(KEY_ITEM_COMPANY, mItemCompany.toJson());
            }
            if (mItemDepartment != null) {
                json.put(KEY_ITEM_DEPARTMENT, mItemDepartment.toJson());
            }
            if (mItemTitle != null) {
                json.put(KEY_ITEM_TITLE, mItemTitle.toJson());
            }
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Always 0; setIndex below ignores its argument.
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
     * Layout: four ints, then a count and the array if the count is positive, twice, then the
     * eight items in slot order. An empty array is written as count 0 with no data and reads back
     * as null, not as an empty array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRelativeCoordinatesX);
        dest.writeInt(mRelativeCoordinatesY);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        mLinkedMinSize = mLinkedMinItems != null ? mLinkedMinItems.length : 0;
        dest.writeInt(mLinkedMinSize);
        if (mLinkedMinSize > 0) {
            // The count written just before lets the reader allocate an array of the same length
            // for readStringArray to fill.
            dest.writeStringArray(mLinkedMinItems);
        }
        mDependentMaxSize = mDependentMaxItemSet != null ? mDependentMaxItemSet.length : 0;
        dest.writeInt(mDependentMaxSize);
        if (mDependentMaxSize > 0) {
            dest.writeStringArray(mDependentMaxItemSet);
        }
        // writeParcelable also writes null slots as a marker, so each later item stays in its
        // position.
        dest.writeParcelable(mItemAddress1, flags);
        dest.writeParcelable(mItemAddress2, flags);
        dest.writeParcelable(mItemNameSet, flags);
        dest.writeParcelable(mItemContact1, flags);
        dest.writeParcelable(mItemContact2, flags);
        dest.writeParcelable(mItemCompany, flags);
        dest.writeParcelable(mItemDepartment, flags);
        dest.writeParcelable(mItemTitle, flags);
    }

    /**
     * Lets Android rebuild the object through the Parcel constructor, which reads fields in the
     * order writeToParcel wrote them.
     */
    public static final Creator<AddressGroup> CREATOR = new Creator<AddressGroup>() {
        @Override
        public AddressGroup createFromParcel(Parcel in) {
            return new AddressGroup(in);
        }

        @Override
        public AddressGroup[] newArray(int size) {
            return new AddressGroup[size];
        }
    };

    /**
     * Reads in exactly the order of writeToParcel; any change to one method needs the same change
     * in the other. Arrays whose count was 0 stay null.
     */
    public AddressGroup(Parcel parcel) {
        mRelativeCoordinatesX = parcel.readInt();
        mRelativeCoordinatesY = parcel.readInt();
        mWidth = parcel.readInt();
        mHeight = parcel.readInt();
        mLinkedMinSize = parcel.readInt();
        if (mLinkedMinSize > 0) {
            mLinkedMinItems = new String[mLinkedMinSize];
            parcel.readStringArray(mLinkedMinItems);
        }
        mDependentMaxSize = parcel.readInt();
        if (mDependentMaxSize > 0) {
            mDependentMaxItemSet = new String[mDependentMaxSize];
            parcel.readStringArray(mDependentMaxItemSet);
        }
        // The AddressItem class loader lets readParcelable resolve the stored item class. A null
        // marker leaves the slot null.
        Parcelable itemAddress1 = parcel.readParcelable(AddressItem.class.getClassLoader());
        if (itemAddress1 != null) {
            this.mItemAddress1 = (AddressItem) itemAddress1;
        }
        Parcelable itemAddress2 = parcel.readParcelable(AddressItem.class.getClassLoader());
        if (itemAddress2 != null) {
            this.mItemAddress2 = (AddressItem) itemAddress2;
        }
        Parcelable itemNameSet = parcel.readParcelable(AddressItem.class.getClassLoader());
        if (itemNameSet != null) {
            this.mItemNameSet = (AddressItem) itemNameSet;
        }
        Parcelable itemContact1 = parcel.readParcelable(AddressItem.class.getClassLoader());
        if (itemContact1 != null) {
            this.mItemContact1 = (AddressItem) itemContact1;
        }
        Parcelable itemContact2 = parcel.readParcelable(AddressItem.class.getClassLoader());
        if (itemContact2 != null) {
            this.mItemContact2 = (AddressItem) itemContact2;
        }
        Parcelable itemCompany = parcel.readParcelable(AddressItem.class.getClassLoader());
        if (itemCompany != null) {
            this.mItemCompany = (AddressItem) itemCompany;
        }
        Parcelable itemDepartment = parcel.readParcelable(AddressItem.class.getClassLoader());
        if (itemDepartment != null) {
            this.mItemDepartment = (AddressItem) itemDepartment;
        }
        Parcelable itemTitle = parcel.readParcelable(AddressItem.class.getClassLoader());
        if (itemTitle != null) {
            this.mItemTitle = (AddressItem) itemTitle;
        }
    }
}
