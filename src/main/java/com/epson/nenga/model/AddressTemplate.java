/*
 * Holds the layout data for one address side: a DocInfo plus two AddressInfo blocks, one for the
 * recipient and one for the sender. parser fills the three blocks from JSON through
 * CardFileUtils.fromJson, and toJson writes back only the blocks that are non-null, under the same
 * keys. The Parcelable code writes the three blocks as nested parcelables in a fixed order, and
 * the Parcel constructor reads them back in that order. The font setters push a color or font
 * family into the nested groups, skipping any block that is absent.
 */
package com.epson.nenga.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.card.CardFileUtils;

public class AddressTemplate extends BaseObject implements Parcelable {
	/**
	 * Like the other two blocks, this stays null until parser, a setter or the Parcel constructor
	 * assigns it.
	 */
	private DocInfo mDocInfo;
	private AddressInfo mAddressInfo;
	private AddressInfo mSenderInfo;

	public final String KEY_DOCINFO = "DocInfo";
	public final String KEY_ADDRESSINFO = "AddressInfo";
	public final String KEY_SENDERINFO = "SenderInfo";

	public AddressTemplate() {

	}

	/**
	 * This type keeps no index: getIndex always returns 0, and setIndex ignores its argument.
	 */
	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void setIndex(int index) {

	}

	/**
	 * @return mAddressInfo
	 */
	public AddressInfo getAddressInfo() {
		return mAddressInfo;
	}

	/**
	 * @return mDocInfo
	 */
	public DocInfo getDocInfo() {
		return mDocInfo;
	}

	/**
	 * @return mSenderInfo
	 */
	public AddressInfo getSenderInfo() {
		return mSenderInfo;
	}

	@Override
	public void parser(JSONObject object) {

		// A key that is absent leaves its field unchanged, so parsing a second object keeps the
		// earlier value. A JSONException is swallowed, and any block assigned before the failure
		// stays set.
		try {
			if (object.has(KEY_DOCINFO))
				mDocInfo = (DocInfo) CardFileUtils.fromJson(
						object.getJSONObject(KEY_DOCINFO), DocInfo.class);
			if (object.has(KEY_ADDRESSINFO))
				mAddressInfo = (AddressInfo) CardFileUtils.fromJson(
						object.getJSONObject(KEY_ADDRESSINFO),
						AddressInfo.class);

			if (object.has(KEY_SENDERINFO))
				mSenderInfo = (AddressInfo) CardFileUtils.fromJson(
						object.getJSONObject(KEY_SENDERINFO),
						AddressInfo.class);
		} catch (JSONException e) {
		}
	}

	/**
	 * @param mAddressInfo AddressInfo
	 */
	public void setAddressInfo(AddressInfo mAddressInfo) {
		this.mAddressInfo = mAddressInfo;
	}

	/**
	 * The RGBA color goes to the recipient's address group and to both the sender's post code
	 * group and address group. A missing block or missing address group is skipped, not treated as
	 * an error.
	 */
	public void setAppFontColor(int r, int g, int b, int alpha) {
		if (mAddressInfo != null && mAddressInfo.getAddressGroup() != null) {
			mAddressInfo.getAddressGroup().setSenderFontColor(r, g, b, alpha);
		}

		if (mSenderInfo != null && mSenderInfo.getAddressGroup() != null) {

			mSenderInfo.getPostCodeGroup().setSenderFontColor(r, g, b, alpha);
			mSenderInfo.getAddressGroup().setSenderFontColor(r, g, b, alpha);

		}

	}

	/**
	 * Unlike the color setters, only the address groups get the font family; the sender's post
	 * code group is left as it is.
	 */
	public void setAppFontFamily(String name) {
		if (mAddressInfo != null && mAddressInfo.getAddressGroup() != null) {

			mAddressInfo.getAddressGroup().setAppFontFamily(name);
		}

		if (mSenderInfo != null && mSenderInfo.getAddressGroup() != null) {

			mSenderInfo.getAddressGroup().setAppFontFamily(name);

		}
	}

	/**
	 * @param mDocInfo DocInfo
	 */
	public void setDocInfo(DocInfo mDocInfo) {
		this.mDocInfo = mDocInfo;
	}

	/**
	 * Unlike setAppFontColor, this one changes only the sender block and leaves the recipient's
	 * colors alone.
	 */
	public void setSenderFontColor(int r, int g, int b, int alpha) {

		if (mSenderInfo != null && mSenderInfo.getAddressGroup() != null) {
			mSenderInfo.getPostCodeGroup().setSenderFontColor(r, g, b, alpha);
			mSenderInfo.getAddressGroup().setSenderFontColor(r, g, b, alpha);

		}
	}

	/**
	 * @param mSenderInfo AddressInfo
	 */
	public void setSenderInfo(AddressInfo mSenderInfo) {
		this.mSenderInfo = mSenderInfo;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// A null block is left out of the JSON, so parsing the output leaves that field null
		// again.
		try {

			if (mDocInfo != null)
				json.put(KEY_DOCINFO, mDocInfo.toJson());
			if (mAddressInfo != null)
				json.put(KEY_ADDRESSINFO, mAddressInfo.toJson());
			if (null != mSenderInfo)
				json.put(KEY_SENDERINFO, mSenderInfo.toJson());

		} catch (JSONException e) {
		}

		return json;
	}

	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (DocInfo, recipient, sender) must match the reads in the Parcel
		// constructor, because a Parcel has no keys.
		dest.writeParcelable(mDocInfo, flags);
		dest.writeParcelable(mAddressInfo, flags);
		dest.writeParcelable(mSenderInfo, flags);

	}

	public AddressTemplate(Parcel in) {

		Parcelable p = in.readParcelable(DocInfo.class.getClassLoader());
		// A block written as null reads back as null, and the field then keeps its default of
		// null.
		if (p != null) {
			this.mDocInfo = (DocInfo) p;
		}

		p = in.readParcelable(AddressGroup.class.getClassLoader());
		if (p != null) {
			this.mAddressInfo = (AddressInfo) p;
		}

		p = in.readParcelable(AddressGroup.class.getClassLoader());
		if (p != null) {
			this.mSenderInfo = (AddressInfo) p;
		}

	}

	public static final Creator<AddressTemplate> CREATOR = new Creator<AddressTemplate>() {
		@Override
		public AddressTemplate createFromParcel(Parcel source) {
			return new AddressTemplate(source);
		}

		@Override
		public AddressTemplate[] newArray(int size) {
			return new AddressTemplate[size];
		}
	};
	// Parcelable

}
