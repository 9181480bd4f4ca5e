/*
 * Holds one sender's postal code, two address lines, name, family, phone, email, company and
 * department, plus two lists: honorifics and family names. The same fields travel through three
 * paths: parser and toJson for JSON, writeToParcel and the Parcel constructor for Android parcels,
 * and a copy constructor. The parcel write order and the read order must match field for field,
 * because the parcel carries no keys. Every String field starts as "" and each list starts empty,
 * so a fresh or reset object reads as empty.
 */
package com.epson.nenga.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SenderInfo extends BaseObject implements Parcelable {

    public static final String KEY_POST = "post";
    public static final String KEY_ADDERESS_1 = "address1";
    public static final String KEY_ADDERESS_2 = "address2";
    public static final String KEY_NAME = "name";
    public static final String KEY_FAMILY = "family";
    public static final String KEY_HONORIFIC = "honorific";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE_1 = "phone1";
    public static final String KEY_PHONE_2 = "phone2";

	public static final String KEY_COMPANY_NAME = "company_name";
	public static final String KEY_DEPARTMENT_NAME = "department_name";
	public static final String KEY_FAMILYNAMES = "family_names";

    private String mPost = "";
    private String mAddress1 = "";
    private String mAddress2 = "";
    private String mName = "";
    private String mFamily = "";
    private ArrayList<String> mHonorific = new ArrayList<String>();
    private String mEmail = "";
    private String mPhone1 = "";
    private String mCompanyName = "";
    private String mDepartmentName = "";
    private ArrayList<String> mFamilyNames = new ArrayList<String>();

    public SenderInfo () {}


    /**
     * Company, department and both lists keep their initial empty values here.
     */
    public SenderInfo(String name, String post, String address1,
    		String family, String address2, String phone1,
    		String email) {
    	this.mName = name;
    	this.mPost = post;
    	this.mAddress1 = address1;
    	this.mAddress2 = address2;
    	this.mPhone1 = phone1;
    	this.mFamily = family;
    	this.mEmail = email;
    }

	public String getCompanyName() {
		return mCompanyName;
	}

	public String getDepartmentName() {
		return mDepartmentName;
	}

	public String getPhone1() {
		return mPhone1;
	}

	public String getmAddress1() {
		return mAddress1;
	}

	public String getmAddress2() {
		return mAddress2;
	}

	public String getmEmail() {
		return mEmail;
	}

	public String getmFamily() {
		return mFamily;
	}

	/**
	 * Returns the live list, so changes the caller makes to it change this sender too.
	 */
	public ArrayList<String> getmFamilyNames() {
		return mFamilyNames;
	}

	public ArrayList<String> getmHonorific() {
		return mHonorific;
	}

	public String getmName() {
		return mName;
	}

	public String getmPost() {
		return mPost;
	}

	public boolean hasAddress2Information() {
		return !TextUtils.isEmpty(getmAddress2());
	}

	/**
	 * True when either the company or the department is non-empty, so a department alone counts as
	 * company information.
	 */
	public boolean hasCompanyInformation() {
		return !TextUtils.isEmpty(getCompanyName()) || !TextUtils.isEmpty(getDepartmentName());
	}

	public boolean hasEmailInformation() {
		return !TextUtils.isEmpty(getmEmail());
	}

	public boolean hasPhoneInformation() {
		return !TextUtils.isEmpty(getPhone1());
	}

	/**
	 * A null field counts as empty, the same as "". The honorific and family-name lists are
	 * ignored, so a sender with only honorifics is still empty.
	 */
	public boolean isEmpty() {
		if (mPost != null && !mPost.isEmpty()) return false;
		if (mAddress1 != null && !mAddress1.isEmpty()) return false;
		if (mAddress2 != null && !mAddress2.isEmpty()) return false;
		if (mName != null && !mName.isEmpty()) return false;
		if (mFamily != null && !mFamily.isEmpty()) return false;
		if (mEmail != null && !mEmail.isEmpty()) return false;
		if (mPhone1 != null && !mPhone1.isEmpty()) return false;
		if (mCompanyName != null && !mCompanyName.isEmpty()) return false;
		if (mDepartmentName != null && !mDepartmentName.isEmpty()) return false;

		return true;
	}

	@Override
	public void parser(JSONObject json) {

		// A key that is absent leaves the field at its current value. Over a fresh object that is
		// "", over a used one it is the old data.
		try {
			if (json.has(KEY_POST)) {
				this.mPost = json.getString(KEY_POST);
			}

			if (json.has(KEY_ADDERESS_1)) {
				this.mAddress1 = json.getString(KEY_ADDERESS_1);
			}

			if (json.has(KEY_ADDERESS_2)) {
				this.mAddress2 = json.getString(KEY_ADDERESS_2);
			}

			if (json.has(KEY_NAME)) {
				this.mName = json.getString(KEY_NAME);
			}


			if (json.has(KEY_FAMILY)) {
				this.mFamily = json.getString(KEY_FAMILY);
			}

			// The list is replaced rather than appended to, so repeated parsing does not
			// accumulate honorifics.
			if (json.has(KEY_HONORIFIC)) {
				this.mHonorific = new ArrayList<String>();
				JSONArray array = json.getJSONArray(KEY_HONORIFIC);
				for (int i = 0; i < array.length(); i++) {
					mHonorific.add(array.getString(i));
				}
			}

			if (json.has(KEY_PHONE_1)) {
				this.mPhone1 = json.getString(KEY_PHONE_1);
			}

			if (json.has(KEY_EMAIL)) {
				this.mEmail = json.getString(KEY_EMAIL);
			}

			if (json.has(KEY_COMPANY_NAME)) {
				this.mCompanyName = json.getString(KEY_COMPANY_NAME);
			}

			if (json.has(KEY_DEPARTMENT_NAME)) {
				this.mDepartmentName = json.getString(KEY_DEPARTMENT_NAME);
			}

			if (json.has(KEY_FAMILYNAMES)) {
				this.mFamilyNames = new ArrayList<String>();
				JSONArray array = json.getJSONArray(KEY_FAMILYNAMES);
				for (int i = 0; i < array.length(); i++) {
					mFamilyNames.add(array.getString(i));
				}
			}
		}
		catch (JSONException e) {

		}

	}

	/**
	 * New list instances are created rather than cleared, so a list a caller obtained earlier from
	 * a getter keeps its contents.
	 */
	public void reset() {
		this.mPost = "";
		this.mAddress1 = "";
		this.mAddress2 = "";
		this.mName = "";
		this.mFamily = "";
		this.mHonorific = new ArrayList<String>();
		this.mEmail = "";
		this.mPhone1 = "";
		this.mCompanyName = "";
		this.mDepartmentName = "";
		this.mFamilyNames = new ArrayList<>();

	}

	public void setCompanyName(String companyName) {
		this.mCompanyName = companyName;
	}

	public void setDepartmentName(String departmentName) {
		this.mDepartmentName = departmentName;
	}

	public void setPhone1(String phone1) {
		this.mPhone1 = phone1;
	}

	public void setmAddress1(String address1) {
		this.mAddress1 = address1;
	}

	public void setmAddress2(String address2) {
		this.mAddress2 = address2;
	}

	public void setmEmail(String email) {
		this.mEmail = email;
	}

	public void setmFamily(String family) {
		this.mFamily = family;
	}

	/**
	 * Stores the caller's list itself, not a copy. A null here is later written to a parcel as
	 * size 0.
	 */
	public void setmFamilyNames(ArrayList<String> familyNames) {
		this.mFamilyNames = familyNames;
	}

	public void setmHonorific(ArrayList<String> honorific) {
		this.mHonorific = honorific;
	}

	public void setmName(String name) {
		this.mName = name;
	}

	public void setmPost(String post) {
		this.mPost = post;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put(KEY_NAME, this.mName);
			json.put(KEY_POST, this.mPost);
			json.put(KEY_FAMILY, this.mFamily);
			json.put(KEY_HONORIFIC, new JSONArray(mHonorific));
			json.put(KEY_ADDERESS_1, this.mAddress1);
			json.put(KEY_ADDERESS_2, this.mAddress2);
			json.put(KEY_PHONE_1, this.mPhone1);
			json.put(KEY_EMAIL, this.mEmail);
			json.put(KEY_COMPANY_NAME, this.mCompanyName);
			json.put(KEY_DEPARTMENT_NAME, this.mDepartmentName);
			json.put(KEY_FAMILYNAMES, new JSONArray(mFamilyNames));
		} catch (JSONException e) {

		}

		return json;
	}

	@Override
	public String toString() {
		// Joins all honorifics with no separator. A null String field appears as the text "null"
		// in the concatenation.
		String honorific = "";
		for(String str : mHonorific) {
			honorific += str;
		}
		return mPost + mAddress1 + mAddress2 + mFamily + mName + mPhone1 + mEmail + honorific + mCompanyName + mDepartmentName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mPost);
		out.writeString(mAddress1);
		out.writeString(mAddress2);
		out.writeString(mName);
		out.writeString(mFamily);

		// A null list and an empty list both write size 0 and no array. The reader then keeps its
		// initial empty list, so a null list comes back as an empty one.
		int size = mHonorific != null ? mHonorific.size() : 0;
		out.writeInt(size);
		if (size > 0) {
			out.writeArray(mHonorific.toArray());
		}
		out.writeString(mPhone1);
		out.writeString(mEmail);
		out.writeString(mCompanyName);
		out.writeString(mDepartmentName);
		size = mFamilyNames != null ? mFamilyNames.size() : 0;
		out.writeInt(size);
		if (size > 0) {
			out.writeArray(mFamilyNames.toArray());
		}
	}

	public static final Parcelable.Creator<SenderInfo> CREATOR = new Parcelable.Creator<SenderInfo>() {
		@Override
		public SenderInfo createFromParcel(Parcel in) {
			return new SenderInfo(in);
		}

		@Override
		public SenderInfo[] newArray(int size) {
			return new SenderInfo[size];
		}
	};

    /**
     * Field initializers run before this body, so the lists are already empty ArrayLists when a
     * written size is 0. Reads must follow the exact order of writeToParcel.
     */
    public SenderInfo(Parcel in) {
        mPost = in.readString();
        mAddress1 = in.readString();
        mAddress2 = in.readString();
        mName = in.readString();
        mFamily = in.readString();
        int size = in.readInt();
        if (size > 0) {
        	mHonorific = in.readArrayList(String.class.getClassLoader());
        }
        mPhone1 = in.readString();
        mEmail = in.readString();
        mCompanyName = in.readString();
        mDepartmentName = in.readString();
        size = in.readInt();
        if (size > 0) {
        	mFamilyNames = in.readArrayList(String.class.getClassLoader());
        }
    }

	/**
	 * Strings are shared, while both lists are rebuilt. A null argument leaves every field at its
	 * initial empty value.
	 */
	public SenderInfo(SenderInfo senderInfo) {
    	if (senderInfo != null) {
    		this.mPost = senderInfo.getmPost();
    		this.mAddress1 = senderInfo.getmAddress1();
    		this.mAddress2 = senderInfo.getmAddress2();
    		this.mName = senderInfo.getmName();
    		this.mFamily = senderInfo.getmFamily();
			// The family-name list is built in step with the honorifics, so the copy gets exactly
			// one family name per honorific. Extra source family names are dropped, and missing
			// ones become "". Example: honorifics [a, b, c] with family names [x] copies as family
			// names [x, "", ""]. If the source has no honorific list, the family names are not
			// copied at all.
			this.mHonorific = new ArrayList<>();
			if (senderInfo.getmHonorific() != null) {
				int i = 0;
				for(String str : senderInfo.getmHonorific()) {
					this.mHonorific.add(str);
					// Pad with an empty family name when the source has fewer entries than honorifics
					if (senderInfo.getmFamilyNames() == null || senderInfo.getmFamilyNames().size() <= i) {
						mFamilyNames.add("");
					}
					else {
						if (senderInfo.getmFamilyNames().size() == 0) continue;
						mFamilyNames.add(senderInfo.getmFamilyNames().get(i));
					}
					i++;
				}
			}

    		this.mEmail = senderInfo.getmEmail();
    		this.mPhone1 = senderInfo.getPhone1();
    		this.mCompanyName = senderInfo.getCompanyName();
    		this.mDepartmentName = senderInfo.getDepartmentName();
    	}
    }

	/**
	 * Keys absent from the JSON leave the initializer defaults: "" for Strings and empty lists.
	 */
	public SenderInfo(JSONObject json) {
		parser(json);
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void setIndex(int index) {

	}
}
