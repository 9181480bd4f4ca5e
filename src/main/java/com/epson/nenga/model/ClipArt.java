/*
 * Holds one image item's state (path, center, size, angle, scale, maximum scale, index and kind)
 * and converts it between three forms. The forms are a JSON object (parser reads it, toJson writes
 * it), an Android Parcel (writeToParcel and the private Parcel constructor, which must read fields
 * in the order they were written), and a field copy through the BaseObject constructor.
 * getClipArtPath(Context, String) chooses the image file, trying a per-master edit directory
 * before the stamps asset directory. The static select methods filter a list with CardFileUtils
 * predicates. equals and hashCode depend only on mClipArtPath.
 */
package com.epson.nenga.model;

import app.card.CardFileUtils;
import app.card.CollectionFilter;
import app.glyph.FileUtils;
import app.glyph.ImageUtils;
import app.util.AppConstants;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * クリップアート
 * 
 */
public class ClipArt extends BaseObject implements Parcelable {

	/**
	 * Filled from the two-element "size" array and written back to it by toJson.
	 */
	protected float mWidth;
	protected float mHeight;

	/**
	 * 画像へのパス
	 */
	protected String mImagePath;

	/**
	 * センター座標
	 */
	protected float mX, mY;

	/**
	 * フリックでの移動先座標
	 */
	protected float mTranslateX, mTranslateY;

	/**
	 * 倍率
	 */
	protected float mScale = 1.0f;

	/**
	 * index
	 */
	protected int mIndex;

	/**
	 * 回転角
	 */
	protected float mAngle;

	/**
	 * Compared with KIND_PEN in toJson to decide which path field is written; a null kind counts
	 * as not pen.
	 */
	public String mKind;

	public final static String KIND_STAMP = "stamp";
	public final static String KIND_PEN = "pen";

	// cliparts
	public String mClipArtId;
	public String mClipArtPath;
	/**
	 * Stored and serialized only; nothing in this class limits mScale by it.
	 */
	public float mMaxScale;

	/**
	 * With a null master the result is the asset directory plus mClipArtPath. Otherwise it is
	 * editDataDir(context, master) + master + "/" + mClipArtPath, used only if FileUtils.exists2
	 * finds it, else the asset path. A null mClipArtPath becomes "", so either branch then yields
	 * just a directory.
	 */
	public String getClipArtPath(Context context, String master) {
		String path = null;

		if (master == null) {
			// Joined with no separator, unlike the "/" used for the edit directory below.
			path = String.format("%s%s", AppConstants.getStampsAssetDir(),
					ImageUtils.nullToEmpty(mClipArtPath));
			return path;
		}

		//利用者作成テンプレートの場合
		String dir = AppConstants.getEditDataDir(context, master) + master;
		path = String.format("%s/%s", dir, ImageUtils.nullToEmpty(mClipArtPath));
		if (!FileUtils.exists2(path)) {
			path = String.format("%s%s", AppConstants.getStampsAssetDir(),
					ImageUtils.nullToEmpty(mClipArtPath));
		}

		return path;

	}

	/**
	 * Kept only in memory: it is not written to JSON or the Parcel and not copied by the
	 * BaseObject constructor, so copies start false.
	 */
	private boolean isAddNew;

	public ClipArt() {
	}

	public boolean isAddNew() {
		return isAddNew;
	}

	public void setAddNew(boolean isAddNew) {
		this.isAddNew = isAddNew;
	}

	/**
	 * cosntructor
	 * 
	 * @param jsonObject
	 *            クリップアートJSON
	 * 
	 */
	public ClipArt(JSONObject jsonObject) {
		// Keys absent from the object leave field defaults: scale 1.0, numbers 0, strings null.
		parser(jsonObject);
	}

	/**
	 * 次のJSONクリップアートにパースする<br>
	 * <code>
	 * {"center": [446, 2], "scale": 1.538461686390683, "angle": -9.01363830342532, 
	 * "clipartid": "RM207008", "size": [206, 207], 
	 * "clipart_path": "res/clipart/RM20/RM201207008.png", "maxscale": 1.4545454545454546}
	 * </code>
	 * 
	 * @param jsonObject
	 *            クリップアートJSON形式の文字列
	 */
	@Override
	public void parser(JSONObject jsonObject) {
		// One try covers every key, so a JSONException (for example a "center" array with one
		// element) silently stops parsing and keeps whatever fields were already set.
		try {

			if (jsonObject.has(KEY_KIND)) {
				mKind = jsonObject.getString(KEY_KIND);
			}

			// id
			if (jsonObject.has(KEY_CLIPARTID)) {
				mClipArtId = jsonObject.getString(KEY_CLIPARTID);
			}

			// clip art path
			if (jsonObject.has(KEY_CLIPART_PATH)) {
				// Both path fields get the same value, so getImagePath and getClipArtPath agree
				// after parsing.
				mImagePath = mClipArtPath = jsonObject
						.getString(KEY_CLIPART_PATH);
			}

			// center
			if (jsonObject.has(KEY_CENTER)) {
				JSONArray jsonArray = jsonObject.getJSONArray(KEY_CENTER);
				// Only the first two elements are read; any extra elements are ignored.
				mX = (float) jsonArray.getDouble(0);
				mY = (float) jsonArray.getDouble(1);
			}

			// size
			if (jsonObject.has(KEY_SIZE)) {
				JSONArray jsonArray = jsonObject.getJSONArray(KEY_SIZE);
				mWidth = (float) jsonArray.getDouble(0);
				mHeight = (float) jsonArray.getDouble(1);
			}

			// angle
			if (jsonObject.has(KEY_ANGLE)) {
				mAngle = (float) jsonObject.getDouble(KEY_ANGLE);
			}

			// scale
			if (jsonObject.has(KEY_SCALE)) {
				mScale = (float) jsonObject.getDouble(KEY_SCALE);
			}
			//maxscale
			if (jsonObject.has(KEY_MAXSCALE)) {
				mMaxScale = (float) jsonObject.getDouble(KEY_MAXSCALE);
			}
			
			// index
			if (jsonObject.has(KEY_INDEX)) {
				// Read as a double and truncated toward zero, so 2.9 becomes 2.
				mIndex = (int) jsonObject.getDouble(KEY_INDEX);
			}
			
			// image path
			if (jsonObject.has(KEY_IMAGE_PATH)) {
				// Read after "clipart_path", so when both keys are present "imagepath" overwrites
				// both path fields.
				mImagePath = mClipArtPath = jsonObject.getString(KEY_IMAGE_PATH);
			}
			
			
		} catch (JSONException e) {
		}
	}

	public String getClipArtId() {
		return mClipArtId;
	}

	public String getClipArtPath() {
		return mClipArtPath;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getAngle() {
		return mAngle;
	}

	public float getScale() {
		return mScale;
	}

	public float getMaxScale() {
		return mMaxScale;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public String getKind() {
		return mKind;
	}

	public void setClipArtId(String clipArtId) {
		mClipArtId = clipArtId;
	}

	public void setClipArtPath(String clipArtPath) {
		mClipArtPath = clipArtPath;
	}

	public void setWidth(float width) {
		mWidth = width;
	}

	public void setHeight(float height) {
		mHeight = height;
	}

	public void setX(float x) {
		mX = x;
	}

	public void setY(float y) {
		mY = y;
	}

	public void setAngle(float angle) {
		mAngle = angle;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public void setMaxScale(float scale) {
		mMaxScale = scale;
	}

	
	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public void setKind(String kind) {
		mKind = kind;
	}

	@Override
	public JSONObject toJson() {

		JSONObject jsonObject = new JSONObject();

		try {
			// kind
			jsonObject.put(KEY_KIND, mKind);

			// id
			jsonObject.put(KEY_CLIPARTID, mClipArtId);

			// path

			if (ImageUtils.nullToEmpty(mKind).equals(KIND_PEN)) {
				// For pen items the image path is stored under the clip-art path key.
				jsonObject.put(KEY_CLIPART_PATH,
						ImageUtils.nullToEmpty(mImagePath));
			} else {
				jsonObject.put(KEY_CLIPART_PATH,
						ImageUtils.nullToEmpty(mClipArtPath));
			}

			// center
			{
				// Boxed floats in a list become a two-element JSON array, the shape parser
				// expects.
				ArrayList<Float> center = new ArrayList<Float>();
				center.add(mX);
				center.add(mY);

				jsonObject.put(KEY_CENTER, new JSONArray(center));
			}
			// size
			{
				ArrayList<Float> size = new ArrayList<Float>();
				size.add(mWidth);
				size.add(mHeight);

				jsonObject.put(KEY_SIZE, new JSONArray(size));
			}

			// angle
			jsonObject.put(KEY_ANGLE, mAngle);
			// scale
			jsonObject.put(KEY_SCALE, mScale);
			// maxscale
			jsonObject.put(KEY_MAXSCALE, mMaxScale);
			//index
			jsonObject.put(KEY_INDEX, mIndex);
		} catch (JSONException e) {
		}

		return jsonObject;
	}

	@Override
	public int describeContents() {
		// No file descriptors are carried, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeFloat(mWidth);
		out.writeFloat(mHeight);
		out.writeString(mImagePath);
		out.writeFloat(mX);
		out.writeFloat(mY);
		out.writeFloat(mTranslateX);
		out.writeFloat(mTranslateY);
		out.writeFloat(mScale);
		out.writeInt(mIndex);
		out.writeFloat(mAngle);
		out.writeString(mKind);
		out.writeString(mClipArtId);
		out.writeString(mClipArtPath);
		out.writeFloat(mMaxScale);
	}

	/**
	 * Required by the Parcelable contract for rebuilding instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ClipArt> CREATOR = new Parcelable.Creator<ClipArt>() {
		@Override
		public ClipArt createFromParcel(Parcel in) {
			return new ClipArt(in);
		}

		@Override
		public ClipArt[] newArray(int size) {
			return new ClipArt[size];
		}
	};

	private ClipArt(Parcel in) {
		mWidth = in.readFloat();
		mHeight = in.readFloat();
		mImagePath = in.readString();
		mX = in.readFloat();
		mY = in.readFloat();
		mTranslateX = in.readFloat();
		mTranslateY = in.readFloat();
		mScale = in.readFloat();
		mIndex = in.readInt();
		mAngle = in.readFloat();
		mKind = in.readString();
		mClipArtId = in.readString();
		mClipArtPath = in.readString();
		mMaxScale = in.readFloat();
	}

	/**
	 * キー：クリップアートの種類
	 */
	public static final String KEY_KIND = "kind";

	/**
	 * キー：クリップアートID
	 */
	public static final String KEY_CLIPARTID = "clipartid";

	/**
	 * キー：クリップアートパス
	 */
	public static final String KEY_CLIPART_PATH = "clipart_path";

	/**
	 * キー：センター
	 */
	public static final String KEY_CENTER = "center";

	/**
	 * キー大きさ
	 */
	public static final String KEY_SIZE = "size";

	/**
	 * キー：回転角
	 */
	public static final String KEY_ANGLE = "angle";

	/**
	 * キー：倍率
	 */
	public static final String KEY_SCALE = "scale";
	/**
	 * キー：最大倍率
	 */
	public static final String KEY_MAXSCALE = "maxscale";
	/**
	 * キー：インデックス
	 */
	public static final String KEY_INDEX = "index";

	/**
	 * キー：画像へのパス
	 */
	public static final String KEY_IMAGE_PATH = "imagepath";

	
	/**
	 * Not read or written anywhere in this class.
	 */
	public static final String KEY_STAMPS = "stamps";
	public static final String KEY_TRANSLATE_X = "translate_x";
	public static final String KEY_TRANSLATE_Y = "translate_y";

	/**
	 * select free photo list
	 * 
	 * @return List
	 */
	public static ArrayList<ClipArt> selectFreePhotoList(
			ArrayList<ClipArt> clipArtList) {

		// Returns the elements for which CardFileUtils.isPsImage is true; each element is cast to
		// ClipArt.
		return CollectionFilter.filter(clipArtList,
				new CollectionFilter.FilterPredicate() {
					@Override
					public boolean select(Object o) {
						return CardFileUtils.isPsImage((ClipArt) o);
					}
				});

	}

	/**
	 * select stamp list
	 * 
	 * @return List data list
	 */
	public static ArrayList<ClipArt> selectStampList(
			ArrayList<ClipArt> clipArtList) {

		// Keeps the elements that CardFileUtils.isSticker accepts.
		return CollectionFilter.filter(clipArtList,
				new CollectionFilter.FilterPredicate() {
					@Override
					public boolean select(Object o) {
						return CardFileUtils.isSticker((ClipArt) o);
					}
				});

	}

	/**
	 * The cast throws ClassCastException for any BaseObject that is not a ClipArt. All JSON-backed
	 * fields are copied, but translate values and isAddNew keep their defaults.
	 */
	public ClipArt(BaseObject obj){
		ClipArt clip = (ClipArt) obj;
		mKind = clip.getKind();
		mClipArtId = clip.getClipArtId();
		mClipArtPath = clip.getClipArtPath();
		mMaxScale = clip.getMaxScale();
		mWidth = clip.getWidth();
		mHeight = clip.getHeight();
		mScale = clip.getScale();
		mAngle = clip.getAngle();
		mImagePath = clip.getImagePath();
		mX = clip.getX();
		mY = clip.getY();
		mIndex = clip.getIndex();
	}

	@Override
	public int getIndex() {
		return mIndex;
	}

	@Override
	public void setIndex(int index) {
		mIndex = index;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ClipArt other = (ClipArt) o;
		// Only the clip-art path is compared, so two items placed at different positions, scales
		// or angles are equal when their paths match.
		return mClipArtPath.equals(other.mClipArtPath);
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, with 0 for a null path.
		return mClipArtPath == null ? 0 : mClipArtPath.hashCode();
	}
	
	/**
	 * select pen stamp list
	 * @param clipArtList
	 * @return List data list
	 */
	public static ArrayList<ClipArt> selectPenStampList(
			ArrayList<ClipArt> clipArtList) {

		return CollectionFilter.filter(clipArtList,
				new CollectionFilter.FilterPredicate() {
					@Override
					public boolean select(Object o) {
						// Keeps the elements that CardFileUtils.isPenImage accepts.
						return CardFileUtils.isPenImage((ClipArt) o);
					}
				});

	}
	
	/**
	 * select QR code stamp list
	 * @param clipArtList
	 * @return List data list
	 */
	public static ArrayList<ClipArt> selectQrCodeStampList(ArrayList<ClipArt> clipArtList) {
		return CollectionFilter.filter(clipArtList,
				new CollectionFilter.FilterPredicate() {
					@Override
					public boolean select(Object o) {
						// Keeps the elements that CardFileUtils.isQrImage accepts.
						return CardFileUtils.isQrImage((ClipArt) o);
					}
				});
	}
}
