/*
 * Serializable contact record with address, name, reading, title, company fields, group, signature
 * name lists and per-year history. Setters for address, name, family name, furigana, title and zip
 * code store "" for null. The constructors and the company, group and list setters store values as
 * given, so getters can still return null. History lives in a list created on first addHistory,
 * with at most one entry per year from that method. findHistory looks entries up by year.
 * isShowTitleName and hasCompanyInformation derive display decisions from the name and company
 * fields.
 */
package com.epson.nenga.model;

import app.glyph.ImageUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * <b>Contact info</b>
 */
public class Contact implements Serializable {

	/**
	 * Fixed so previously serialized instances stay readable while the field layout remains
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The lists are stored by reference in constructors and setters, so later changes by the
	 * caller show through here.
	 */
	private ArrayList<String> mSignatureName;
	private ArrayList<String> mSignatureTitleName;
	private ArrayList<String> mSignatureFamilyName;
	private int mId;
	private String mZipCode;
	private String mAddress1;
	private String mAddress2;
	private String mFamilyName;
	private String mName;
	private String mFurigana;
	private String mTitleName;

	private String mCompanyName;
	private String mDepartmentName;
	private String mPositionName;

	/**
	 * Set only through their setters; no constructor touches them.
	 */
	private int indexID;
	private boolean isSelected;

	/**
	 * Stays null until addHistory or setHistoryList assigns a list.
	 */
	private ArrayList<ContactHistory> mHistoryList;

	/**
	 * Boxed so it can be null; only the sixteen-argument constructor and setGroupID assign it.
	 */
	private Integer mGroupID;
	private String mGroupName;

	/**
	 * constructor
	 */
	public Contact() {
	}

	/**
	 * Takes name before familyName, while the sixteen-argument constructor takes familyName before
	 * name. Signature family, company and group fields stay null.
	 */
	public Contact(int id, String zipCode, String address1, String address2,
			String name, String furigana, String familyName, String title,
			ArrayList<String> signature, ArrayList<String> signatureTitle) {
		mId = id;
		mZipCode = zipCode;
		mAddress1 = address1;
		mAddress2 = address2;
		mName = name;
		mFamilyName = familyName;
		mTitleName = title;
		mFurigana = furigana;
		mSignatureName = signature;
		mSignatureTitleName = signatureTitle;
	}

	/**
	 * The only constructor that sets company, department, position and group fields.
	 */
	public Contact(int id, String zipCode, String address1, String address2,
			String familyName, String name, String furigana, String title,
			String companyName, String departmentName, String positionName,
			ArrayList<String> signatureFamily, ArrayList<String> signature,
			ArrayList<String> signatureTitle, Integer groupId, String groupName) {

		mId = id;
		mZipCode = zipCode;
		mAddress1 = address1;
		mAddress2 = address2;
		mFamilyName = familyName;
		mName = name;
		mFurigana = furigana;
		mTitleName = title;
		mCompanyName = companyName;
		mDepartmentName = departmentName;
		mPositionName = positionName;
		mSignatureName = signature;
		mSignatureTitleName = signatureTitle;
		mSignatureFamilyName = signatureFamily;
		mGroupID = groupId;
		mGroupName = groupName;
	}

	/**
	 * No id parameter, so mId stays 0. Parameter order here is name, familyName, title, furigana.
	 */
	public Contact(String zipCode, String address1, String address2,
			String name, String familyName, String title, String furigana,
			ArrayList<String> signature, ArrayList<String> signatureTitle) {

		mZipCode = zipCode;
		mAddress1 = address1;
		mAddress2 = address2;
		mName = name;
		mFamilyName = familyName;
		mTitleName = title;
		mFurigana = furigana;
		mSignatureName = signature;
		mSignatureTitleName = signatureTitle;
	}

	/**
	 * Same as the previous constructor, plus the signature family list.
	 */
	public Contact(String zipCode, String address1, String address2,
			String name, String familyName, String title, String furigana,
			ArrayList<String> signature, ArrayList<String> signatureTitle,
			ArrayList<String> signatureFamilyName) {

		mZipCode = zipCode;
		mAddress1 = address1;
		mAddress2 = address2;
		mName = name;
		mFamilyName = familyName;
		mTitleName = title;
		mFurigana = furigana;
		mSignatureName = signature;
		mSignatureTitleName = signatureTitle;
		mSignatureFamilyName = signatureFamilyName;
	}

	/**
	 * @return mAddress1
	 */
	public String getAddress1() {
		return mAddress1;
	}

	/**
	 * @return mAddress2
	 */
	public String getAddress2() {
		return mAddress2;
	}

	/**
	 * @return mCompanyName
	 */
	public String getCompanyName() {
		return mCompanyName;
	}

	/**
	 * @return mDepartmentName
	 */
	public String getDepartmentName() {
		return mDepartmentName;
	}

	/**
	 * @return familyname
	 */
	public String getFamilyName() {
		return mFamilyName;
	}

	/**
	 * @return mFurigana
	 */
	public String getFurigana() {
		return mFurigana;
	}

	/**
	 * @return mGroupID
	 */
	public Integer getGroupID() {
		return mGroupID;
	}

	/**
	 * @return mGroupName
	 */
	public String getGroupName() {
		return mGroupName;
	}

	/**
	 * @return the mHistoryList
	 */
	public ArrayList<ContactHistory> getHistoryList() {
		return mHistoryList;
	}

	/**
	 * @return mId
	 */
	public int getId() {
		return mId;
	}

	/**
	 * @return indexID
	 */
	public int getIndexID() {
		return indexID;
	}

	/**
	 * @return mName
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @return mPositionName
	 */
	public String getPositionName() {
		return mPositionName;
	}

	/**
	 * @return mSignatureFamilyName
	 */
	public ArrayList<String> getSignatureFamilyName() {
		return mSignatureFamilyName;
	}

	/**
	 * @return mSignatureName
	 */
	public ArrayList<String> getSignatureName() {
		return mSignatureName;
	}

	/**
	 * @return mSignatureTitleName
	 */
	public ArrayList<String> getSignatureTitleName() {
		return mSignatureTitleName;
	}

	/**
	 * @return the mTitleName
	 */
	public String getTitleName() {
		return mTitleName;
	}

	/**
	 * @return mZipCode
	 */
	public String getZipCode() {
		return mZipCode;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so true means at least one of the three company
	 * fields has text.
	 */
	public boolean hasCompanyInformation() {

		return (!TextUtils.isEmpty(getCompanyName())
				|| !TextUtils.isEmpty(getDepartmentName()) || !TextUtils
					.isEmpty(getPositionName()));

	}

	/**
	 * <p>
	 * 個人宛か法人宛かを判断する
	 * 
	 * @return 個人宛の場合はtrue
	 */
	public boolean isShowTitleName() {
		// Returns false only when the given name is empty and either the family name is also empty
		// or signature names exist. For name "" with family "X" and signatures ["a"] the result is
		// false. With no signatures it is true, and any non-empty name gives true.
		if (mName == null || mName.equals("")) {
			if (mFamilyName == null || mFamilyName.equals("")) {
				return false;
			} else if (null != mSignatureName && mSignatureName.size() > 0) {
				return false;
			}
		}

		return true;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param address1
	 */
	public void setAddress1(String address1) {
		// Null becomes "" so later string comparisons and concatenation need no null check.
		mAddress1 = (address1 == null) ? "" : address1;
	}

	/**
	 * @param address2
	 */
	public void setAddress2(String address2) {
		mAddress2 = (address2 == null) ? "" : address2;

	}

	/**
	 * @param companyName
	 */
	public void setCompanyName(String companyName) {
		// Not normalized; hasCompanyInformation tolerates null here.
		mCompanyName = companyName;
	}

	/**
	 * @param departmentName
	 */
	public void setDepartmentName(String departmentName) {
		mDepartmentName = departmentName;
	}

	/**
	 * @param familyName
	 */
	public void setFamilyName(String familyName) {
		mFamilyName = (familyName == null) ? "" : familyName;
	}

	/**
	 * @param furigana
	 */
	public void setFurigana(String furigana) {
		mFurigana = (furigana == null) ? "" : furigana;
	}

	/**
	 * @param groupID
	 */
	public void setGroupID(Integer groupID) {
		mGroupID = groupID;
	}

	/**
	 * @param groupName
	 */
	public void setGroupName(String groupName) {
		mGroupName = groupName;
	}

	/**
	 * @param historyList
	 *            the mHistoryList to set
	 */
	public void setHistoryList(ArrayList<ContactHistory> historyList) {
		mHistoryList = historyList;
	}

	/**
	 * @param id
	 */
	public void setId(int id) {
		mId = id;
	}

	/**
	 * @param indexID
	 */
	public void setIndexID(int indexID) {
		this.indexID = indexID;
	}

	/**
	 * @param name
	 */
	public void setName(String name) {
		mName = (name == null) ? "" : name;
	}

	/**
	 * @param positionName
	 */
	public void setPositionName(String positionName) {
		mPositionName = positionName;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @param signatureFamilyName
	 */
	public void setSignatureFamilyName(ArrayList<String> signatureFamilyName) {
		mSignatureFamilyName = signatureFamilyName;
	}

	/**
	 * @param signatureName
	 */
	public void setSignatureName(ArrayList<String> signatureName) {
		mSignatureName = signatureName;
	}

	/**
	 * @param signatureTitleName
	 */
	public void setSignatureTitleName(ArrayList<String> signatureTitleName) {
		mSignatureTitleName = signatureTitleName;
	}

	/**
	 * @param title
	 *            the mTitleName to set
	 */
	public void setTitleName(String title) {
		mTitleName = (title == null) ? "" : title;
	}

	/**
	 * @param zipCode
	 */
	public void setZipCode(String zipCode) {
		mZipCode = (zipCode == null) ? "" : zipCode;

	}

	@Override
	public String toString() {

		// Concatenates given name, family name, every signature name and every signature family
		// name with no separators. For example, "A", "B" and ["C"] give "ABC". Title, address and
		// company fields are left out.
		String target = ImageUtils.nullToEmpty(mName)
				+ ImageUtils.nullToEmpty(mFamilyName);

		if (mSignatureName != null) {
			Iterator<String> iterator = mSignatureName.iterator();
			while (iterator.hasNext()) {
				target += iterator.next();
			}
		}

		if (mSignatureFamilyName != null) {
			Iterator<String> iterator = mSignatureFamilyName.iterator();
			while (iterator.hasNext()) {
				target += iterator.next();
			}
		}

		return target;
	}

	/**
	 * Creates and stores the list on first use, then replaces the first entry with the same year
	 * or appends. With years [2020, 2021], adding 2021 replaces index 1 and the size stays 2.
	 */
	public void addHistory(ContactHistory history) {

		ArrayList<ContactHistory> currentHistoryList = getHistoryList();

		if (currentHistoryList == null) {
			currentHistoryList = new ArrayList<ContactHistory>();
			setHistoryList(currentHistoryList);
		}

		int index = -1;
		for (ContactHistory eachHistory : currentHistoryList) {
			if (eachHistory.getYear() == history.getYear()) {
				// ContactHistory does not override equals, so indexOf matches by identity and
				// returns this entry's own position.
				index = currentHistoryList.indexOf(eachHistory);
				break;
			}
		}

		if (index == -1) {
			currentHistoryList.add(history);
		} else {
			currentHistoryList.set(index, history);
		}
	}

	/**
	 * @param year
	 * @return
	 */
	public ContactHistory findHistory(int year) {
		// The result of this first call is discarded; the lookup uses the second call.
		getHistoryList();
		ArrayList<ContactHistory> currentHistoryList = getHistoryList();
		return findHistoryCore(year, currentHistoryList);

	}

	/**
	 * @param year
	 * @param currentHistoryList
	 * @return
	 */
	private ContactHistory findHistoryCore(int year,
			ArrayList<ContactHistory> currentHistoryList) {

		// A null list yields null, as does a year with no entry; the first entry with a matching
		// year wins.
		if (currentHistoryList != null) {
			for (ContactHistory eachHistory : currentHistoryList) {
				if (eachHistory.getYear() == year) {
					return eachHistory;
				}
			}
		}

		return null;
	}

	/**
	 * Find history
	 * 
	 * @param year
	 * @param currentHistoryList
	 * @return
	 */
	public ContactHistory findHistory(int year,
			ArrayList<ContactHistory> currentHistoryList) {

		// Searches any caller-supplied list, not necessarily this contact's own history.
		return findHistoryCore(year, currentHistoryList);
	}

}
