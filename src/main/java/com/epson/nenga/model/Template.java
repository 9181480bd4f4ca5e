/*
 * Holds one card layout: its identifiers, the file names of its thumbnail and background, its
 * placement and size, and its lists of positions, photos, cliparts and messages plus a sender.
 * `parser` fills the fields from JSON, `toJson` writes them back, and `writeToParcel` with the
 * private `Parcel` constructor carries them between Android components in a fixed field order. The
 * template flag and the asset flag are not part of the JSON; they are set through setters or a
 * parcel. Those two flags decide which directory the thumbnail and background path helpers build
 * on.
 */
package com.epson.nenga.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.card.CardFileUtils;
import app.glyph.ImageUtils;
import app.util.AppConstants;

public class Template extends BaseObject implements
        Parcelable {

    public static final String KEY_ID                   = "id";
    public static final String KEY_DOCUMENT_ID          = "documentid";
    public static final String KEY_NAME                 = "name";
    public static final String KEY_THUMBNAIL            = "thumbnail";
    public static final String KEY_BACKGROUND           = "background";
    public static final String KEY_TOPLEFT              = "topleft";
    public static final String KEY_SIZE                 = "size";
    public static final String KEY_UPDATE               = "update";
    public static final String KEY_TRANSPARENT_POSITION = "images";
    public static final String KEY_IMAGE                = "photos";
    public static final String KEY_CLIPARTS             = "cliparts";
    public static final String KEY_MESSAGE              = "message";
    public static final String KEY_SENDER               = "sender";
    public static final String KEY_UPDATE_TIME          = "update_datetime";
    public static final String KEY_EDIT                 = "edit";
    public static final String KEY_BILLING_CONTENT      = "billing_content";

    private String mID;
    private String mDocumentID;
    private String mName;
    private String mThumb;
    private String mBackground;
    private String mEdit;
    /**
     * Upper-left corner, read from index 0 and 1 of the "topleft" array.
     */
    private float  mX;
    private float  mY;
    /**
     * Width and height, read from index 0 and 1 of the "size" array.
     */
    private float  mWidth;
    private float  mHeight;
    private boolean mUpdate;
    /**
     * Chooses between the template directories and the edited-document directories in both path
     * helpers; set only by its setter or from a parcel.
     */
    private boolean mIsTemplate ;
    /**
     * Kept only in memory and in the parcel; neither `parser` nor `toJson` touches it.
     */
    private String mSaveDirectory;
    // stored under the "images" key
    private ArrayList<Position> mTransparentPosition;
    // stored under the "photos" key
    private ArrayList<Image> mImages;
    private ArrayList<ClipArt> mClipArts;
    private ArrayList<Message> mMessages;
    private Sender mSender;
    private String mUpdateTime;
    /**
     * For a template, selects the asset templates directory instead of the internal year directory
     * in `getBackground`; it travels in the parcel but not in the JSON.
     */
    private boolean isFromAssets;
    private boolean mBillingContent;
    /**
     * Written neither to JSON nor to the parcel, so it is false again in any copy built from
     * either.
     */
    private boolean mBillingSetSaleMasterContent;
    /**
     * Travels in the parcel only; JSON output drops it.
     */
    private boolean mModify;

    /**
     * Billing and modify flags start false; every other field keeps the Java default (null, 0 or
     * false) until parsed or set.
     */
    public Template() {
        mBillingContent = false;
        mBillingSetSaleMasterContent = false;
        mModify = false;
    }

    @Override
    public void parser(JSONObject obj) {
        // Each key is optional, and a missing key leaves its field as it was, so parsing into a
        // used object merges rather than resets. A value of the wrong type throws `JSONException`,
        // which ends parsing silently: fields before it are kept and later ones are skipped. For
        // example, "topleft": [10] sets mX to 10, then fails on index 1, leaving mY, size, update,
        // the lists and all later keys unparsed.
        try {
            if (obj == null) {
                return;
            }

            if (obj.has(KEY_ID)) {
                mID = obj.getString(KEY_ID);
            }
            if (obj.has(KEY_DOCUMENT_ID)) {
                mDocumentID = obj.getString(KEY_DOCUMENT_ID);
            }
            if (obj.has(KEY_NAME)) {
                mName = obj.getString(KEY_NAME);
            }
            if (obj.has(KEY_THUMBNAIL)) {
                mThumb = obj.getString(KEY_THUMBNAIL);
            }
            if (obj.has(KEY_BACKGROUND)) {
                mBackground = obj.getString(KEY_BACKGROUND);
            }
            if (obj.has(KEY_TOPLEFT)) {
                JSONArray topLeftArray = obj.getJSONArray(KEY_TOPLEFT);
                // Values are read as double and narrowed to float, e.g. [12.5, 30] gives mX 12.5
                // and mY 30.
                mX = (float) topLeftArray.getDouble(0);
                mY = (float) topLeftArray.getDouble(1);
            }
            if (obj.has(KEY_SIZE)) {
                JSONArray sizeArray = obj.getJSONArray(KEY_SIZE);
                mWidth = (float) sizeArray.getDouble(0);
                mHeight = (float) sizeArray.getDouble(1);
            }
            if (obj.has(KEY_UPDATE)) {
                mUpdate = obj.getBoolean(KEY_UPDATE);
            }
            if (obj.has(KEY_TRANSPARENT_POSITION)) {
                mTransparentPosition = CardFileUtils.listFromJson(obj.getJSONArray(KEY_TRANSPARENT_POSITION), Position.class);
            }
            if (obj.has(KEY_IMAGE)) {
                mImages = CardFileUtils.listFromJson(obj.getJSONArray(KEY_IMAGE), Image.class);
                // For each photo, the frame index is set to that photo's image array index, so a
                // photo with array index 2 ends up with frame index 2.
                if (mImages != null) {
                    for (int i = 0; i < mImages.size(); i++) {
                        Image image = mImages.get(i);
                        mImages.get(i).setFrameIndex(image.getImageArrayIndex());
                    }
                }
            }
            if (obj.has(KEY_CLIPARTS)) {
                mClipArts = CardFileUtils.listFromJson(obj.getJSONArray(KEY_CLIPARTS), ClipArt.class);
            }
            if (obj.has(KEY_MESSAGE)) {
                mMessages = CardFileUtils.listFromJson(obj.getJSONArray(KEY_MESSAGE), Message.class);
            }
            if (obj.has(KEY_SENDER)) {
                // The generic result is cast to `Sender`.
                mSender = (Sender) CardFileUtils.fromJson(obj.getJSONObject(KEY_SENDER), Sender.class);
            }
            if (obj.has(KEY_UPDATE_TIME)) {
                mUpdateTime = obj.getString(KEY_UPDATE_TIME);
            }
            if (obj.has(KEY_EDIT)) {
                mEdit = obj.getString(KEY_EDIT);
            }
            if (obj.has(KEY_BILLING_CONTENT)) {
                mBillingContent = obj.getBoolean(KEY_BILLING_CONTENT);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public JSONObject toJson() {

        JSONObject returnObject = new JSONObject();

        try {
            // A "format" block is written first: major from the current year text, minor 1 and
            // type "a". `parser` does not read it back.
            JSONObject format = new JSONObject();
            format.put("major", AppConstants.getCurrentYearText());
            format.put("minor", 1);
            format.put("type", "a");
            returnObject.put("format", format);

            returnObject.put(KEY_ID, ImageUtils.nullToEmpty(mID));
            returnObject.put(KEY_DOCUMENT_ID, ImageUtils.nullToEmpty(mDocumentID));
            returnObject.put(KEY_NAME, ImageUtils.nullToEmpty(mName));
            returnObject.put(KEY_THUMBNAIL, ImageUtils.nullToEmpty(mThumb));
            returnObject.put(KEY_BACKGROUND, ImageUtils.nullToEmpty(mBackground));

            // Position and size are written as two-element arrays even if never parsed, so a fresh
            // object yields [0,0] for both.
            ArrayList<Float> topLeftObjs = new ArrayList<Float>();
            topLeftObjs.add(mX);
            topLeftObjs.add(mY);
            JSONArray topLeftArray = new JSONArray(topLeftObjs);
            returnObject.put(KEY_TOPLEFT, topLeftArray);

            ArrayList<Float> sizeObjs = new ArrayList<Float>();
            sizeObjs.add(mWidth);
            sizeObjs.add(mHeight);
            JSONArray sizeObjsArray = new JSONArray(sizeObjs);
            returnObject.put(KEY_SIZE, sizeObjsArray);
            returnObject.put(KEY_UPDATE, mUpdate);

            // Lists and sender are written only when not null, so feeding the output back to
            // `parser` leaves those fields untouched.
            if (mTransparentPosition != null) {
                returnObject.put(KEY_TRANSPARENT_POSITION, CardFileUtils.toJsonArray(mTransparentPosition));
            }

            if (mImages != null) {
                returnObject.put(KEY_IMAGE, CardFileUtils.toJsonArray(mImages));
            }

            if (mClipArts != null) {
                returnObject.put(KEY_CLIPARTS, CardFileUtils.toJsonArray(mClipArts));
            }

            if (mMessages != null) {
                returnObject.put(KEY_MESSAGE, CardFileUtils.toJsonArray(mMessages));
            }

            if (mSender != null) {
                JSONObject sender = mSender.toJson();
                returnObject.put(KEY_SENDER, sender);
            }

            // No null check here: `JSONObject.put` with a null value removes the key, so a null
            // update time is simply absent from the output.
            returnObject.put(KEY_UPDATE_TIME, mUpdateTime);
            if (mEdit != null) {
                returnObject.put(KEY_EDIT, mEdit);
            }
            // Written even when false. A `JSONException` anywhere above is swallowed, and the
            // object built so far is returned.
            returnObject.put(KEY_BILLING_CONTENT, mBillingContent);
        } catch (JSONException e) {
        }

        return returnObject;

    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getThumb() {
        return mThumb;
    }

    /**
     * Reads everything from the item argument, not from this object. A template gets the
     * thumbnails directory; otherwise the edit directory for the item's document ID is used. The
     * thumbnail name is appended with no separator added.
     */
    public String getThumb(Context context, Template item) {
        String path = "";
        if (item.isTemplate()) {
            path = AppConstants.getThumbnailsUrlDir() + item.getThumb();
        } else {
            path = AppConstants.getEditItemDir(context, item.getDocumentId()) + item.getThumb();
        }
        return path;
    }

    public void setThumb(String mThumb) {
        this.mThumb = mThumb;
    }

    public String getBackground() {
        return mBackground;
    }

    /**
     * Three cases build the path. A template not from assets gives the internal year dir + ID +
     * "/" + background; with ID "A01" and background "bg.jpg" this ends in "A01/bg.jpg". A
     * template from assets uses the asset templates dir the same way. An edited document uses its
     * edit data dir followed by the document ID again as a subfolder.
     */
    public String getBackground(Context context) {
        if (isTemplate()) {
            if (!isFromAssets()) {
                return AppConstants.getInternalYearDir(context) + mID + "/" + mBackground;
            } else {
                return AppConstants.getAssetTemplatesDir() + mID + "/" + mBackground;
            }
        } else {
            return AppConstants.getEditDataDir(context, mDocumentID) + mDocumentID + "/" + mBackground;
        }
    }

    public void setBackground(String mBackground) {
        this.mBackground = mBackground;
    }

    public float getX() {
        return mX;
    }

    public void setX(float mX) {
        this.mX = mX;
    }

    public float getY() {
        return mY;
    }

    public void setY(float mY) {
        this.mY = mY;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public boolean isUpdate() {
        return mUpdate;
    }

    public void setUpdate(boolean mUpdate) {
        this.mUpdate = mUpdate;
    }

    public boolean isTemplate() {
        return mIsTemplate;
    }

    public void setIsTemplate(boolean isTemplate) {
        this.mIsTemplate = isTemplate;
    }

    public String getSaveDirectory() {
        return mSaveDirectory;
    }

    public void setSaveDirectory(String mSaveDirectory) {
        this.mSaveDirectory = mSaveDirectory;
    }

    public ArrayList<Position> getTransparentPosition() {
        return mTransparentPosition;
    }

    public void setTransparentPosition(ArrayList<Position> mTransparentPosition) {
        this.mTransparentPosition = mTransparentPosition;
    }

    public ArrayList<Image> getImages() {
        return mImages;
    }

    public void setImages(ArrayList<Image> mImages) {
        this.mImages = mImages;
    }

    public ArrayList<ClipArt> getClipArts() {
        return mClipArts;
    }

    /**
     * Replaces the clipart list; the odd name is what callers must use.
     */
    public void setmClipArts(ArrayList<ClipArt> mClipArts) {
        this.mClipArts = mClipArts;
    }

    public ArrayList<Message> getMessages() {
        return mMessages;
    }

    public void setMessages(ArrayList<Message> mMessages) {
        this.mMessages = mMessages;
    }

    public Sender getSender() {
        return mSender;
    }

    public void setSender(Sender mSender) {
        this.mSender = mSender;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updatetime) {
        this.mUpdateTime = updatetime;
    }

    /**
     * Always 0, and `setIndex` ignores its argument, so a template carries no index.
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
     * The write order here must match the read order in the private constructor exactly, since a
     * parcel has no field names. Booleans go out as 1 or 0. Update time and the set-sale flag are
     * not written, so a rebuilt copy has a null update time and a false set-sale flag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mDocumentID);
        dest.writeString(mName);
        dest.writeString(mThumb);
        dest.writeString(mBackground);
        dest.writeFloat(mX);
        dest.writeFloat(mY);
        dest.writeFloat(mWidth);
        dest.writeFloat(mHeight);
        dest.writeInt(mUpdate ? 1 : 0);
        dest.writeInt(mIsTemplate ? 1 : 0);
        dest.writeString(mSaveDirectory);

        // A null list is written as a zero-length array; the write side does not keep the
        // difference between null and empty.
        Position[] positions = new Position[mTransparentPosition != null ? mTransparentPosition.size() : 0];
        if (mTransparentPosition != null) {
            mTransparentPosition.toArray(positions);
        }
        dest.writeParcelableArray(positions, flags);

        Image[] images = new Image[mImages != null ? mImages.size() : 0];
        if (mImages != null) {
            mImages.toArray(images);
        }
        dest.writeParcelableArray(images, flags);

        ClipArt[] cliparts = new ClipArt[mClipArts != null ? mClipArts.size() : 0];
        if (mClipArts != null) {
            mClipArts.toArray(cliparts);
        }
        dest.writeParcelableArray(cliparts, flags);

        Message[] messages = new Message[mMessages != null ? mMessages.size() : 0];
        if (mMessages != null) {
            mMessages.toArray(messages);
        }
        dest.writeParcelableArray(messages, flags);

        // The sender may be null here; the read side checks for that.
        dest.writeParcelable(mSender, flags);
        dest.writeInt(isFromAssets ? 1 : 0);
        dest.writeInt(mModify ? 1 : 0);
        // A null edit value is written as "", so the copy read back holds "" and its `toJson` then
        // emits an "edit" key that the original would have left out.
        if (mEdit != null) {
            dest.writeString(mEdit);
        } else {
            dest.writeString("");
        }
        dest.writeInt(mBillingContent ? 1 : 0);
    }

    /**
     * Reads fields in the same order `writeToParcel` wrote them; flags are reset first to match
     * the public constructor.
     */
    private Template(Parcel in) {
        mBillingContent = false;
        mBillingSetSaleMasterContent = false;
        mModify = false;
        mID = in.readString();
        mDocumentID = in.readString();
        mName = in.readString();
        mThumb = in.readString();
        mBackground = in.readString();
        mX = in.readFloat();
        mY = in.readFloat();
        mWidth = in.readFloat();
        mHeight = in.readFloat();
        mUpdate = in.readInt() == 1;
        mIsTemplate = in.readInt() == 1;
        mSaveDirectory = in.readString();
        mTransparentPosition = CardFileUtils.readParcelableList(in, Position.class);
        mImages = CardFileUtils.readParcelableList(in, Image.class);
        mClipArts = CardFileUtils.readParcelableList(in, ClipArt.class);
        mMessages = CardFileUtils.readParcelableList(in, Message.class);
        // The `Sender` class loader is passed so the nested parcelable can be re-created; a null
        // result leaves mSender null.
        Parcelable sender = in.readParcelable(Sender.class.getClassLoader());
        if (sender != null) {
            mSender = (Sender) sender;
        }
        isFromAssets = in.readInt() == 1;
        mModify = in.readInt() == 1;
        mEdit = in.readString();
        mBillingContent = in.readInt() == 1;
    }

    /**
     * Required by `Parcelable`; `createFromParcel` delegates to the private constructor.
     */
    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    public String getDocumentID() {
        return mDocumentID;
    }

    public void setDocumentID(String mDocumentID) {
        this.mDocumentID = mDocumentID;
    }

    public boolean isFromAssets() {
        return isFromAssets;
    }

    public void setFromAssets(boolean isFromAsset) {
        this.isFromAssets = isFromAsset;
    }

    public Sender getSenderInfo() {
        return mSender;
    }

    /**
     * Same field as `getDocumentID`; both spellings read and write mDocumentID.
     */
    public String getDocumentId() {
        return mDocumentID;
    }

    public void setDocumentId(String mDocumentID) {
        this.mDocumentID = mDocumentID;
    }

    /**
     * Same field as `setSender`.
     */
    public void setSenderInfo(Sender mSenderInfo) {
        this.mSender = mSenderInfo;
    }

    public boolean isBillingContent() {
        return mBillingContent;
    }

    public void setBillingContent(boolean mBillingContent) {
        this.mBillingContent = mBillingContent;
    }

    public boolean isBillingSetSaleMasterContent() {
        return mBillingSetSaleMasterContent;
    }

    public void setBillingSetSaleMasterContent(boolean mBillingSetSaleMasterContent) {
        this.mBillingSetSaleMasterContent = mBillingSetSaleMasterContent;
    }

    /**
     * Returns the flag that `setModify` sets; it survives parceling but not JSON.
     */
    public boolean ismModify() {
        return mModify;
    }

    public void setModify(boolean modify) {
        mModify = modify;
    }

    public String getEdit() {
        return mEdit;
    }

    public void setEdit(String mEdit) {
        this.mEdit = mEdit;
    }
}
