package com.epson.nenga.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form Image infomation object. Contain photo path, index, x,y location.
 *
 */
public class Image extends BaseObject implements Parcelable {

	/**
	 * JSON keys used by parser and toJson. The frame index and save path have no key here, so they
	 * are not carried through JSON.
	 */
	final static public String KEY_FILE_PATH = "filepath";
	final static public String KEY_URI_PATH = "uripath";
	final static public String KEY_IMAGE_PATH = "imagepath";
	final static public String KEY_CENTER = "center";
	final static public String KEY_SIZE = "size";
	final static public String KEY_ANGLE = "angle";
	final static public String KEY_SCALE = "scale";
	final static public String KEY_IMAGE_INDEX = "image_index";
	final static public String KEY_INDEX = "index";
	final static public String KEY_INCLUSION_IMAGE = "inclusion_image";
	final static public String KEY_TRANSLATE_X= "translate_x";
	final static public String KEY_TRANSLATE_Y = "translate_y";

    private String mImagePath;
    private String mFilePath;
    private Uri mImageUri;
    /**
     * Transient and absent from JSON, the parcel and the copy constructor. It must be set again on
     * every new instance before getPath can use it.
     */
    private transient String mSavePath;


    private float mX;
    private float mY;
    private float mWidth;
    private float mHeight;
    /**
     * Starts at 1.0 so that an image parsed without a scale key keeps a neutral scale.
     */
    private float mScale = 1.0f;
    private float mAngle;

    private int mImageIndex;
	private int mFrameIndex;
	private int mIndex;


	/**
	 * Return rotation angle.
	 * @return
	 */
	public float getAngle() {
		return mAngle;
	}

	/**
	 * Return file path.
	 *
	 * @return
	 */
	public String getFilePath() {
		new StringBuilder().append(" ").append(this.mFilePath);
		return this.mFilePath;
	}

	/**
	 * Return frame index of photo.
	 * @return
	 */
	public int getFrameIndex() {
		return mFrameIndex;
	}

	/**
	 * Return height of Form photo on page.
	 * @return
	 */
	public float getHeight() {
		return mHeight;
	}

    /**
     * Return index of photo in place holder (Array type)
     * @return
     */
    public int getImageArrayIndex(){
        // mImageIndex is 1-based. For example, 1 gives 0, and an unset 0 gives -1.
        return this.mImageIndex - 1;
    };

	/**
	 * Return index of photo in place holder
	 * @return
	 */
	public int getImageIndex() {
		return mImageIndex;
	}

    /**
     * Return path of full photo.
     * @return
     */
	public String getImagePath() {
		new StringBuilder().append(" ").append(this.mImagePath);
		return this.mImagePath;
	}

	public Uri getImageUri() {
		new StringBuilder().append(" ").append(this.mImageUri);
		return this.mImageUri;
	}

    /**
     * Return index object.
     * @return
     */
	@Override
	public int getIndex() {
		return mIndex;
	}

    /**
     * If index is not negative and savePath is set, return {savePath}/img{index}.img.
     * Else return path of full photo.
     * @param index
     * @return
     */
    public String getPath(int index) {
        // For example, save path "/data/x" with index 3 gives "/data/x/img3.img". A negative
        // index, or a null or empty save path, returns the image path instead.
        String path = mImagePath;
        if (index > -1 && mSavePath != null && !mSavePath.isEmpty()) {
            path = mSavePath + "/img" + index + ".img";
        }
        new StringBuilder().append(" ").append(path);
        return path;
    }

    /**
     * Return save path.
     * @return
     */
    public String getSavePath(){
        new StringBuilder().append(" ").append(this.mSavePath);
        return this.mSavePath;
    }

	/**
	 * Return scale.
	 * @return
	 */
	public float getScale() {
		return mScale;
	}

	/**
	 * Return width of Form photo on page.
	 * @return
	 */
	public float getWidth() {
		return mWidth;
	}

	/**
	 * Return x-axis location of photo on page.
	 * @return
	 */
	public float getX() {
		return mX;
	}

	/**
	 * Return y-axis location of photo on page.
	 * @return
	 */
	public float getY() {
		return mY;
	}

    /**
     * Parse data from json object.
     * @param json
     */
	@Override
	public void parser(JSONObject json) {
		try {
            if (json.has(KEY_IMAGE_PATH))
                mImagePath = json.getString(KEY_IMAGE_PATH);
			if (json.has(KEY_FILE_PATH))
				mFilePath = json.getString(KEY_FILE_PATH);
			if (json.has(KEY_URI_PATH))
				mImageUri = Uri.parse(json.getString(KEY_URI_PATH));
            if (json.has(KEY_CENTER)) {
				JSONArray center = json.getJSONArray(KEY_CENTER);
				mX = (float) center.getDouble(0);
				mY = (float) center.getDouble(1);
			}
            if (json.has(KEY_SIZE)) {
				JSONArray size = json.getJSONArray(KEY_SIZE);
				mWidth = (float) size.getDouble(0);
				mHeight = (float) size.getDouble(1);
			}
            if (json.has(KEY_ANGLE)) mAngle = (float) json.getDouble(KEY_ANGLE);
            if (json.has(KEY_SCALE)) mScale = (float) json.getDouble(KEY_SCALE);
            if (json.has(KEY_IMAGE_INDEX)) mImageIndex = json.getInt(KEY_IMAGE_INDEX);
            if (json.has(KEY_INDEX)) mIndex = json.getInt(KEY_INDEX);
		} catch (JSONException e) {
		}  
	}


    /**
	 * Set rotation angle.
	 * @param angle
	 */
	public void setAngle(float angle) {
		this.mAngle = angle;
	}

    /**
	 * Set file path.
	 *
	 * @param filePath
	 */
	public void setFilePath(String filePath) {
		new StringBuilder().append(" ").append(filePath);
		this.mFilePath = filePath;
	}

	/**
	 * Set index of frame.
	 * @param frameIndex
	 */
	public void setFrameIndex(int frameIndex) {
		this.mFrameIndex = frameIndex;
	}

	/**
	 * Set height of photo on page.
	 * @param height
	 */
	public void setHeight(float height) {
		this.mHeight = height;
	}

	/**
	 * Set index of photo.
	 * @param imageIndex
	 */
	public void setImageIndex(int imageIndex) {
		this.mImageIndex = imageIndex;
	}

    /**
     * Set file path of full photo.
     * @param path
     */
	public void setImagePath(String path) {
		new StringBuilder().append(" ").append(path);
		this.mImagePath = path;
	}

	public void setImageUri(Uri uriPath) {
		new StringBuilder().append(" ").append(uriPath);
		this.mImageUri = uriPath;
	}

	/**
	 * Set index of photo object.
	 * @param index
	 */
	@Override
	public void setIndex(int index) {
		this.mIndex = index;
	}
    /**
     * Set save path.
     *
     * @param savePath
     */
    public void setSavePath(String savePath) {
		new StringBuilder().append(" ").append(savePath);
		this.mSavePath = savePath;
	}

	/**
	 * Set scale.
	 * @param scale
	 */
	public void setScale(float scale) {
		this.mScale = scale;
	}

    /**
	 * Set width of photo on the page.
	 * @param width
	 */
	public void setWidth(float width) {
		this.mWidth = width;
	}

	/**
	 * Set x-axis location of photo on the page.
	 * @param x
	 */
	public void setX(float x) {
		this.mX = x;
	}

	/**
	 * Set y-axis location of photo on the page.
	 * @param y
	 */
	public void setY(float y) {
		this.mY = y;
	}

	@Override
	public JSONObject toJson() {
        final JSONObject json = new JSONObject();
		try {
			json.put(KEY_IMAGE_PATH, mImagePath);
			json.put(KEY_FILE_PATH, mFilePath);
			if(mImageUri != null) {
				json.put(KEY_URI_PATH, mImageUri.toString());
			}
            List<Float>lstCenter = new ArrayList<Float>();
            lstCenter.add(mX);
            lstCenter.add(mY);
            json.put(KEY_CENTER, new JSONArray(lstCenter));

            List<Float>lstSize = new ArrayList<Float>();
            lstSize.add(mWidth);
            lstSize.add(mHeight);
            json.put(KEY_SIZE, new JSONArray(lstSize));

            json.put(KEY_ANGLE, mAngle);
            json.put(KEY_SCALE, mScale);
            json.put(KEY_IMAGE_INDEX, mImageIndex);
            json.put(KEY_INDEX, mIndex);

		} catch (JSONException e) {
		}

		return json;
	}

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(mWidth);
		dest.writeFloat(mHeight);
        dest.writeString(mImagePath);
		dest.writeString(mFilePath);
		dest.writeFloat(mX);
		dest.writeFloat(mY);
		dest.writeFloat(mScale);
		dest.writeInt(mIndex);
        dest.writeInt(mImageIndex);
		dest.writeInt(mFrameIndex);
		dest.writeFloat(mAngle);
		dest.writeParcelable(mImageUri, flags);
	}

    public Image() {
        mImageUri = null;
    }

    /**
	 * Copy constructor
	 * @param object
	 */
	public Image(BaseObject object) {
		// The argument must be an Image or the cast throws ClassCastException. The URI reference
		// is shared rather than rebuilt, and the save path is not copied.
		final Image photo = (Image) object;
		mImagePath = photo.getImagePath();
		mFilePath = photo.getFilePath();
		mX = photo.getX();
		mY = photo.getY();
		mWidth = photo.getWidth();
		mHeight = photo.getHeight();
		mScale = photo.getScale();
		mAngle = photo.getAngle();
        mImageIndex = photo.getImageIndex();
		mFrameIndex = photo.getFrameIndex();
		mIndex = photo.getIndex();
		mImageUri = photo.mImageUri;
	}

	public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    private Image(Parcel in) {
        mWidth = in.readFloat();
        mHeight = in.readFloat();
        mImagePath = in.readString();
        mFilePath = in.readString();
        mX = in.readFloat();
        mY = in.readFloat();
        mScale = in.readFloat();
        mIndex = in.readInt();
        mImageIndex = in.readInt();
        mFrameIndex = in.readInt();
        mAngle = in.readFloat();
        mImageUri = in.readParcelable(Uri.class.getClassLoader());
    }
}
