/*
 * Holds a three-slot status array and four twenty-slot ink arrays (color code, color name,
 * remaining amount, status), plus a count of valid inks. Each ink getter reads one position and
 * throws ArrayIndexOutOfBoundsException for any pos outside 0 to mInkNum minus 1. mInkNum starts
 * at 0, and while it stays 0 every ink getter throws.
 */
package com.epson.mobilephone.common.maintain2;

public class MaintainPrinterInfo2 {
	
	private static final int EPS_STATUS_NUM = 3;
	private static final int EPS_INK_NUM = 20;
	private int[] mStatus;
	private int[] mInkColorCode;
	private int[] mInkColorName;
	private int[] mInkRemeiningAmount;
	private int[] mInkStatus;
	private int mInkNum;
	
	/**
	 * Ink status codes. getInkStatus can itself return ESCPR_INK_STATUS_FAIL as a fallback value.
	 */
	public static final int ESCPR_INK_STATUS_FAIL = -2;
	public static final int ESCPR_INK_STATUS_NOTPRESENT = -1;
	public static final int ESCPR_INK_STATUS_NORMAL = 0;
	public static final int ESCPR_INK_STATUS_LOW = 1;
	public static final int ESCPR_INK_STATUS_END = 2;
	public static final int ESCPR_INK_STATUS_NOTAVAIL = -3;
	public static final int ESCPR_INK_STATUS_NOREAD = -4;

	
	public MaintainPrinterInfo2() {
		this.mStatus = new int[EPS_STATUS_NUM];
		mInkColorCode = new int[EPS_INK_NUM];
		mInkColorName =  new int[EPS_INK_NUM];
		mInkRemeiningAmount =  new int[EPS_INK_NUM];
		mInkStatus =  new int[EPS_INK_NUM];
	}

	public int getInkCode(int pos) {
		int ret;
		// Rejects pos below 0 or at or above mInkNum. The array read also needs pos below 20.
		if ( (pos < 0) || (pos >= mInkNum) ) {
			throw new ArrayIndexOutOfBoundsException();
		}
		ret  = mInkColorCode[pos];
		return ret;
	}

	public int getInkName(int pos) {
		int ret;
		if ( (pos < 0) || (pos >= mInkNum) ) {
			throw new ArrayIndexOutOfBoundsException();
		}
		ret = mInkColorName[pos];
		return ret;
	}
	
	public int getInkNum() {
		return mInkNum;
	}
	
	public int getInkRemainingAmount(int pos) {
		int ret;
		if ( (pos < 0) || (pos >= mInkNum) ) {
			throw new ArrayIndexOutOfBoundsException();
		}
		ret = mInkRemeiningAmount[pos];
		// Negative amounts are clamped to 0. For example, -1 gives 0 and 55 stays 55.
		if ( ret < 0 ) {
			ret = 0;
		}
		return ret;
	}
	
	public int getInkStatus(int pos) {
		int ret;


		if ( (pos < 0) || (pos >= mInkNum) ) {
			throw new ArrayIndexOutOfBoundsException();
		}
		if ( pos > mInkStatus.length ) {
			ret = ESCPR_INK_STATUS_FAIL;
		} else {
			ret = mInkStatus[pos];
		}
		return ret;
	}
	
	public int[] getMStatus() {
		return this.mStatus;
	}

	public void setMStatus(int[] status) {
		// Replaces the array reference, and MaintainPrinter2.doGetStatus passes whichever array is
		// current.
		this.mStatus = status;
	}
}
