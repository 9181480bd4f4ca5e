/*
 * Models a category entry built from a JSON object: parser fills its names, thumbnail file names,
 * trademark texts, flags, child lists and web links. toJson writes most of these back under the
 * same keys. A root category carries a list of sub ids and a non-root one a list of template
 * names, and toJson emits only the list that matches mRoot. getThumbnail turns the stored file
 * name into a path in either the thumbnails or the stamps directory. It switches to the
 * end-of-sale image once the server clock reports that the date has passed. The Parcelable code
 * moves a subset of the fields in a fixed order.
 */
package com.epson.nenga.model;

import app.glyph.ServerTimeClock;
import app.util.AppConstants;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * カテゴリーモデル
 * 
 * 
 */
public class Category extends BaseObject implements Parcelable {

	final static public String KEY_SUBID = "subid";
	final static public String KEY_TEMPLETES = "templetes";
	final static public String KEY_TRADEMARK_INFO = "trademarkInfo";
	final static public String KEY_TRADEMARK_DESCRIPTION = "trademarkDescription";
	final static public String KEY_TRADEMARK_FONT = "AndroidFontName";
	final static public String KEY_SALES_PERIOD_DESCRIPTION = "salesPeriodDescription";
	final static public String KEY_COPYRIGHT = "copyright";
	final static public String KEY_ID = "id";
	final static public String KEY_CATEGORY = "categories";
	final static public String KEY_NAME = "name";
	final static public String KEY_SUBTITLE = "subtitle";
	final static public String KEY_PAID_CONTENT = "isPaidContent";
	final static public String KEY_THUMBNAIL = "thumbnail";
	final static public String KEY_THUMBNAIL_ENDSALE = "thumbnail_endsale";
	final static public String KEY_DESCRIPTION = "description";
	final static public String KEY_ROOT = "root";
	final static public String KEY_PAID = "paid";
	final static public String KEY_HASFOOTER = "hasfooter";
	final static public String KEY_WEBLINK = "weblink";
	final static public String KEY_WEBLINK_LINKS = "links";
	final static public String KEY_WEBLINK_LINK = "link";
	final static public String KEY_WEBLINK_TEXT = "text";
	final static public String KEY_WEBLINK_URL = "url";
	
	/**
	 * These are slot numbers inside each two-element String[] in mWebLinkLinks: slot 0 holds the
	 * "link" value and slot 1 holds the "url" value.
	 */
	public final static int WEBLINK_TXT = 0;
	public final static int WEBLINK_URL = 1;

	private String mSalesPeriodDescription;
	private String mTradeMarkDescription;
	private String mTradeMarkFontName;
	private String mCopyRight;
	private String mId;
	private String mName;
	private String mSubTitle;
	private String mThumbnail;
	private String mThumbnailEndsale;
	public boolean isPaidContent = false;

	/**
	 * サイトに商品を購入済みか否かを判定するフラグ
	 */
	public boolean isPurchased = false;
	/**
	 * This flag is carried only through the parcel; parser and toJson never touch it.
	 */
	private boolean mFooter;

	private boolean mRoot;
	private boolean mPaid;
	private boolean mHasFooter;
	private String mDescription;

	private ArrayList<String[]> mWebLinkLinks;
	private String mWebLinkText;

	private ArrayList<String> mSubId;
	private ArrayList<String> mTemplates;

	/**
	 * @return サイトドメインコピーライト
	 */
	public String getCopyRight() {
		return mCopyRight;
	}

	/**
	 * @return サイトドメインの説明文
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * @return サイトドメインID
	 */
	public String getId() {
		return mId;
	}

	/**
	 * @return TradeMarkフォント名
	 */
	public String getKeyTrademarkFontName() {
		return mTradeMarkFontName;
	}

	/**
	 * @return サイドドメイン名
	 */
	public String getName() {
		return mName;
	}

	/**
	 *
	 * @return 販売期間の説明
	 */
	public String getSalesPeriodDescription() {
		return mSalesPeriodDescription;
	}

	/**
	 * @return サイドドメイン内のID 配列
	 */
	public ArrayList<String> getSubId() {
		return mSubId;
	}

	/**
	 * @return サイドドメインサブタイトル
	 */
	public String getSubTitle() {
		return mSubTitle;
	}

	/**
	 * @return サイドドメイン内の詳細ID
	 */
	public ArrayList<String> getTempletes() {
		return mTemplates;
	}

	/**
	 * @return サイドドメインサムネイルファイルパス
	 */
	public String getThumbnail(boolean isTemplate) {
		// A template thumbnail resolves under the thumbnails directory and anything else under the
		// stamps directory. For example, a template with a non-empty end-sale name whose date has
		// passed gets the thumbnails directory plus mThumbnailEndsale.
		String path;
		if (isTemplate) {
			path = AppConstants.getThumbnailsDir() + mThumbnail;
			if (ServerTimeClock.hasDatePassed() && !TextUtils.isEmpty(mThumbnailEndsale)) {
				path = AppConstants.getThumbnailsDir() + mThumbnailEndsale;
			}
		} else {
			path = AppConstants.getStampsDir() + mThumbnail;
		}
		return path;
	}

	/**
	 * @return サイドドメイントレードマーク
	 */
	public String getTradeMarkDescription() {
		return mTradeMarkDescription;
	}

	/**
	 * @return the mWebLinkLinks
	 */
	public ArrayList<String[]> getWebLinkLinks() {
		return mWebLinkLinks;
	}
	
	/**
	 * @return the mWebLinkText
	 */
	public String getWebLinkText() {
		return mWebLinkText;
	}
	
	public boolean isHasFooter() {
		return mHasFooter;
	}

	public boolean isPaid() {
		return mPaid;
	}

	public boolean isRoot() {
		return mRoot;
	}
	

	@Override
	public void parser(JSONObject object) {
		// The keys "thumbnail", "id" and "root" are read without a has() check. If one is missing,
		// the outer catch ends parsing there, and every field after it keeps its previous value.
		try {

			if (object.has(KEY_NAME))
				mName = object.getString(KEY_NAME);

			if (object.has(KEY_SUBTITLE))
				mSubTitle = object.getString(KEY_SUBTITLE);

			if (object.has(KEY_PAID_CONTENT))
				isPaidContent = object.getBoolean(KEY_PAID_CONTENT);

			mThumbnail  = object.getString(KEY_THUMBNAIL);

			if (object.has(KEY_THUMBNAIL_ENDSALE))
				mThumbnailEndsale  = object.getString(KEY_THUMBNAIL_ENDSALE);

			mId = object.getString(KEY_ID);

			if (object.has(KEY_COPYRIGHT))
				mCopyRight = object.getString(KEY_COPYRIGHT);

			if (object.has(KEY_DESCRIPTION))
				mDescription = object.getString(KEY_DESCRIPTION);

			if (object.has(KEY_TRADEMARK_INFO)) {

				JSONObject mTradeMarkInfo = object
						.getJSONObject(KEY_TRADEMARK_INFO);
				if (mTradeMarkInfo.has(KEY_SALES_PERIOD_DESCRIPTION))
					mSalesPeriodDescription = mTradeMarkInfo
							.getString(KEY_SALES_PERIOD_DESCRIPTION);
				if (mTradeMarkInfo.has(KEY_TRADEMARK_DESCRIPTION))
					mTradeMarkDescription = mTradeMarkInfo
							.getString(KEY_TRADEMARK_DESCRIPTION);
				if (mTradeMarkInfo.has(KEY_TRADEMARK_FONT))
					mTradeMarkFontName = mTradeMarkInfo
							.getString(KEY_TRADEMARK_FONT);

			}

			mRoot = object.getBoolean(KEY_ROOT);

			// A missing "paid" or "hasfooter" key resets the flag to false. A missing optional
			// string key instead keeps the previous value.
			if (object.has(KEY_PAID))
				mPaid = object.getBoolean(KEY_PAID);
			else
				mPaid = false;

			if (object.has(KEY_HASFOOTER)) {
				mHasFooter = object.getBoolean(KEY_HASFOOTER);
				new StringBuilder().append("★ ").append(mHasFooter);
			}
			else {
				mHasFooter = false;
			}

			// When present, each list is rebuilt from scratch; when absent, the previous list
			// (null on a new object) stays.
			if (object.has(KEY_SUBID)) {
				JSONArray array = object.getJSONArray(KEY_SUBID);
				mSubId = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					mSubId.add(array.getString(i));
				}
			}

			if (object.has(KEY_TEMPLETES)) {
				JSONArray array = object.getJSONArray(KEY_TEMPLETES);
				mTemplates = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					mTemplates.add(array.getString(i));
				}
			}

			// The web link block has its own try, so a missing or malformed "weblink" cannot undo
			// the fields parsed earlier. The list is created before the loop, so a bad entry
			// leaves the links read up to that point.
			try {

				JSONObject weblink = object.getJSONObject(KEY_WEBLINK);
				mWebLinkText = weblink.getString(KEY_WEBLINK_TEXT);

				JSONArray array = weblink.getJSONArray(KEY_WEBLINK_LINKS);
				mWebLinkLinks = new ArrayList<String[]>();
				for (int i = 0; i < array.length(); i++) {
					String[] link = new String[2];
					JSONObject obj = array.getJSONObject(i);
					link[WEBLINK_TXT] = obj.getString(KEY_WEBLINK_LINK);
					link[WEBLINK_URL] = obj.getString(KEY_WEBLINK_URL);
					mWebLinkLinks.add(link);
				}

			} catch (JSONException e) {
				e.getMessage();
			}

		} catch (JSONException e) {
			e.getMessage();
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {

			json.put(KEY_NAME, mName);
			json.put(KEY_SUBTITLE, mSubTitle);
			json.put(KEY_PAID_CONTENT, isPaidContent);
			json.put(KEY_THUMBNAIL, mThumbnail);
			if (mThumbnailEndsale != null && !mThumbnailEndsale.equals("")) {
				json.put(KEY_THUMBNAIL_ENDSALE, mThumbnailEndsale);
			}
			json.put(KEY_ID, mId);
			if (mCopyRight != null)
				json.put(KEY_COPYRIGHT, mCopyRight);
			if (mDescription != null && !mDescription.equals("")) {
				json.put(KEY_DESCRIPTION, mDescription);
			}
			json.put(KEY_ROOT, mRoot);
			// Only the list that matches mRoot is written, so after a JSON round trip the other
			// list is no longer present.
			if (mRoot) {
				json.put(KEY_SUBID, new JSONArray(mSubId));
			} else {
				json.put(KEY_TEMPLETES, new JSONArray(mTemplates));
			}

			// The block is written when either part is set, using the same "link" and "url" keys
			// that parser reads.
			if (mWebLinkText != null || mWebLinkLinks != null) {
				JSONObject weblink = new JSONObject();
				if (mWebLinkText != null)
					weblink.put(KEY_WEBLINK_TEXT, mWebLinkText);
				if (mWebLinkLinks != null) {
					JSONArray links = new JSONArray();
					for (String[] link : mWebLinkLinks) {
						JSONObject obj = new JSONObject();
						obj.put(KEY_WEBLINK_LINK, link[WEBLINK_TXT]);
						obj.put(KEY_WEBLINK_URL, link[WEBLINK_URL]);
						links.put(obj);
					}
					weblink.put(KEY_WEBLINK_LINKS, links);
				}

				json.put(KEY_WEBLINK, weblink);
			}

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
		// Each field is written in the exact order the private constructor reads it, with booleans
		// stored as 1 or 0. Fields not written here, such as the end-sale thumbnail, the trademark
		// texts and isPurchased, come back at their defaults after unparcelling.
		dest.writeString(mId);
		dest.writeString(mName);
		dest.writeString(mSubTitle);
		dest.writeInt(isPaidContent ? 1 : 0);
		dest.writeString(mThumbnail);
		dest.writeString(mCopyRight);
		dest.writeString(mDescription);
		dest.writeInt(mRoot ? 1 : 0);
		dest.writeInt(mPaid ? 1 : 0);
		dest.writeList(mSubId);
		dest.writeInt(mHasFooter ? 1 : 0);
		dest.writeInt(mFooter ? 1 : 0);
		dest.writeList(mTemplates);
		dest.writeString(mWebLinkText);
		dest.writeList(mWebLinkLinks);
	}

	public Category() {
		
	}
	
	private Category(Parcel in) {
		mId = in.readString();
		mName = in.readString();
		mSubTitle = in.readString();
		isPaidContent = in.readInt() == 1 ? true : false;
		mThumbnail = in.readString();
		mCopyRight = in.readString();
		mDescription = in.readString();
		mRoot = in.readInt() == 1 ? true : false;
		mPaid = in.readInt() == 1 ? true : false;
		mSubId = in.readArrayList(String.class.getClassLoader());
		mHasFooter = in.readInt() == 1 ? true : false;
		mFooter = in.readInt() == 1 ? true : false;
		mTemplates = in.readArrayList(String.class.getClassLoader());
		mWebLinkText = in.readString();
		// This reads back the list of two-element String[] entries written by writeList above.
		mWebLinkLinks = in.readArrayList(ArrayList.class.getClassLoader());
	}

	public static final Creator<Category> CREATOR = new Creator<Category>() {

		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}

	};

	/**
	 * No index is stored: setIndex does nothing, and getIndex always returns 0.
	 */
	@Override
	public void setIndex(int position) {

	}

	@Override
	public int getIndex() {
		return 0;
	}
}
