/*
 * Holds one printer's id, location, name, a three-slot status array and supply info.
 * MaintainPrinter passes the status array and the supply info to the library.
 */
package com.epson.mobilephone.common.maintain;

public class MaintainPrinterInfo {
	private static final int EPS_STATUS_NUM = 3;
	private String mId;
	private String mLocation;
	private String mPrinterName;
	private int[] mStatus;
	private EPS_SUPPLY_INFO mSupplyInfo;

	public MaintainPrinterInfo() {
		this.mPrinterName = "";
		this.mSupplyInfo = new EPS_SUPPLY_INFO();
		// Three slots, matching EPS_STATUS_NUM, although the literal 3 is written here.
		this.mStatus = new int[3];
	}

	public String getMId() {
		return this.mId;
	}

	public String getMLocation() {
		return this.mLocation;
	}

	public String getMPrinterName() {
		return this.mPrinterName;
	}

	public int[] getMStatus() {
		return this.mStatus;
	}

	public EPS_SUPPLY_INFO getMSupplyInfo() {
		return this.mSupplyInfo;
	}

	public void setMId(String mId) {
		this.mId = mId;
	}

	public void setMInkInfor(int[] state) {
		// Stores the given array itself in the supply info's ink colors, so later changes to it by
		// the caller show up here.
		this.mSupplyInfo.ink.colors = state;
	}

	public void setMLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public void setMPrinterName(String printerName) {
		this.mPrinterName = printerName;
	}

	public void setMStatus(int[] status) {
		// Replaces the array reference, and MaintainPrinter.doGetStatus passes whichever array is
		// current.
		this.mStatus = status;
	}
}
