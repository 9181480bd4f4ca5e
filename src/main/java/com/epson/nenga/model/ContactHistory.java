package com.epson.nenga.model;

import java.io.Serializable;

/**
 * Contact related history info
 * 
 */
public class ContactHistory implements Serializable {

	private int mContactId;
	private int mRowId;
	private int mYear;
	private boolean isMourning;
	private boolean isReceiving;
	private boolean isSending;

	/**
	 * コンストラクタ
	 * 
	 * @param contactId
	 */
	public ContactHistory(int contactId) {

		mContactId = contactId;
	}

	/**
	 * @return contact id
	 */
	public int getContactId() {
		return mContactId;
	}

	/**
	 * @return row id
	 */
	public int getRowId() {
		return mRowId;
	}

	/**
	 * @return year
	 */
	public int getYear() {
		return mYear;
	}

	/**
	 * is mourning
	 * 
	 * @return TRUE of FALSE
	 */
	public boolean isMourning() {
		return isMourning;
	}
	/**
	 * is receiving
	 * @return TRUE of FALSE
	 */
	public boolean isReceiving() {
		return isReceiving;
	}
	/**
	 * is sending
	 * @return TRUE of FALSE
	 */
	public boolean isSending() {
		return isSending;
	}

	/**
	 * Set contact id
	 * @param contactId
	 */
	public void setContactId(int contactId) {
		mContactId = contactId;
	}

	/**
	 * Set mourning
	 * @param memorial
	 */
	public void setMourning(boolean memorial) {
		isMourning = memorial;
	}

	/**
	 * @param iSReceiving
	 */
	public void setReceiving(boolean iSReceiving) {
		this.isReceiving = iSReceiving;
	}

	/**
	 * Set row id
	 * @param rowId
	 */
	public void setRowId(int rowId) {
		mRowId = rowId;
	}

	/**
	 * Set send card
	 * @param isSending
	 */
	public void setSending(boolean isSending) {
		this.isSending = isSending;
	}

	/**
	 * Set year
	 * @param year
	 */
	public void setYear(int year) {
		mYear = year;
	}
}
