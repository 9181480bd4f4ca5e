/*
 * A single process-wide instance that forwards printer search, probing, status, ink, battery,
 * firmware, paper and maintenance calls to the shared EscprLib and returns the library's results.
 * Most calls run inside synchronized blocks on one static lock, so they execute one at a time
 * across threads. doCancelFindPrinter, doGetId, doGetIp, doGetLang, doReleaseDriver, doSetPrinter,
 * doInitDriver and getMediaInfo take no lock. The instance owns a MaintainPrinterInfo2 that is
 * passed to the library for status and ink data. It also keeps a search position, which
 * doSetPrinter passes to set_printer.
 */
package com.epson.mobilephone.common.maintain2;

import android.content.Context;

import com.epson.mobilephone.common.escpr.EscprLib;

import java.util.EnumMap;

public class MaintainPrinter2 {
	
	public static final int STATUS_IDEL = 0;
	public static final int STATUS_PRINTING = 1;
	public static final int STATUS_BUSY = 2;
	public static final int STATUS_CANCELLING = 3;
	public static final int STATUS_ERROR = 4;
	
	/**
	 * Created eagerly when the class loads, and the private constructor prevents any other
	 * instance. Every caller therefore shares the same mPrinterInfor and mSearchPos.
	 */
	private static final MaintainPrinter2 maintainPrinter_INSTANCE = new MaintainPrinter2();
	/**
	 * A single static lock that serializes the synchronized library calls in this class.
	 */
	private static Object lockObj = new Object();
	protected EscprLib mEscpLib;
	protected MaintainPrinterInfo2 mPrinterInfor;
	protected int mSearchPos;
	

	private MaintainPrinter2() {
		this.mEscpLib = EscprLib.getInstance();
		this.mPrinterInfor = new MaintainPrinterInfo2();
		this.mSearchPos = 0;
	}
	
	public static MaintainPrinter2 getInstance() {
		return maintainPrinter_INSTANCE;
	}

	/**
	 * Takes no lock, so it can run while doFindPrinter is holding lockObj during a search. The
	 * search flag is cleared before the library is asked to cancel.
	 */
	public int doCancelFindPrinter() {
		mEscpLib.setSearchStt(false);
		return this.mEscpLib.cancel_search_printer();
	}

	public int doDoMainteCmd(int mainteType) {
		synchronized (lockObj) {
			return this.mEscpLib.epsWrapperDoMainteCmd(mainteType);
		}
	}

	public int doFindPrinter(int findType, int searchTime) {
		synchronized (lockObj) {
			new StringBuilder().append("findType = ").append(findType);
			// The search flag is set while holding the lock, before search_printer2 starts, and
			// doCancelFindPrinter clears it again.
			mEscpLib.setSearchStt(true);
			
			return this.mEscpLib.search_printer2(null, null, findType, searchTime);
		}
	}
	
	
	public String doGetId() {
		return this.mEscpLib.epsWrapperGetId();
	}

	public int doGetInkInfo() {
		synchronized (lockObj) {
			// Passes the shared MaintainPrinterInfo2 object itself. Its ink getters then limit
			// reads by that object's ink count.
			return this.mEscpLib.epsWrapperGetInkInfo2(mPrinterInfor);
		}
	}
	
	public String doGetIp() {
		return this.mEscpLib.epsWrapperGetIp();
	}

	public int doGetLang() {
		return this.mEscpLib.get_lang();
	}

	public int doGetStatus() {
		synchronized (lockObj) {
			return this.mEscpLib.epsWrapperGetStatus(this.mPrinterInfor.getMStatus());
		}
	}
	
    /**
     * @param context Unused
     * @param platForm Unused
     * @return Return value from underlying library.
     */
    @Deprecated
    public int doInitDriver(Context context, int platForm) {
        // Ignores platForm and delegates to the one-argument overload.
        return this.doInitDriver(context);
    }

	public int doProbePrinter(int findType, String sn, String searchName, int searchTime) {
		synchronized (lockObj) {
			return this.mEscpLib.epsWrapperProbePrinter2(findType, sn, searchName, searchTime);
		}
	}

	public int doReleaseDriver() {
		return this.mEscpLib.release_driver();
	}

	public int doSetPrinter() {
		return this.mEscpLib.set_printer(this.mSearchPos);
	}

	public EscprLib getMEscpLib() {
		return this.mEscpLib;
	}

	public MaintainPrinterInfo2 getMPrinterInfor() {
		return this.mPrinterInfor;
	}
	
	public int getMSearchPos() {
		return this.mSearchPos;
	}
	
	public void setMSearchPos(int searchPos) {
		this.mSearchPos = searchPos;
	}
	
	public int doInitDriver(Context context) {
		// Unlike MaintainPrinter.doInitDriver, this passes a null path to init_driver.
		return this.mEscpLib.init_driver(context, null);
	}
	

	/**
	 * Overloaded by argument type. A BatteryInfo goes to getBatteryInfo, and a BatteryInfoEx goes
	 * to getBatteryInfoEx.
	 */
	public int getBatteryInfo(BatteryInfo batteryInfo)
    {
    	synchronized (lockObj) {
			return this.mEscpLib.getBatteryInfo(batteryInfo);
		}
    }
	
	public int getBatteryInfo(BatteryInfoEx batteryInfo)
    {
    	synchronized (lockObj) {
			return this.mEscpLib.getBatteryInfoEx(batteryInfo);
		}
    }
	
	public int getFirmwareInfo(EnumMap<EscprLib.PrinterFirmInfo, String> firmwareInfo) {
    	synchronized (lockObj) {
    		return this.mEscpLib.getFirmwareInfo(firmwareInfo);
    	}
	}
	
	public int getFirmwareInfoEx(EnumMap<EscprLib.PrinterFirmInfoEx, String> firmwareInfo) {
    	synchronized (lockObj) {
    		return this.mEscpLib.getFirmwareInfoEx(firmwareInfo);
    	}
	}
	
	public int setEmaStatus(int on_off) {
    	synchronized (lockObj) {
    		return this.mEscpLib.epsWrapperSetEmaStatus(on_off);
    	}
	}
	
	public int getEmaStatus(int[] ints) {
    	synchronized (lockObj) {
    		return this.mEscpLib.epsWrapperGetEmaStatus(ints);
    	}
	}
	
	public int[] getPaperInfo() {
    	synchronized (lockObj) {
    		return this.mEscpLib.epsWrapperGetPaperInfo();
    	}
	}
	
	public int[] getMaintenanceBoxInformation() {
    	synchronized (lockObj) {
    		return this.mEscpLib.epsWrapperGetMaintenanceBoxInformation();
    	}
	}
	
	public int[] getMediaInfo(int paperSource, int paperSize) {
			// Runs without lockObj, unlike the other paper and maintenance queries.
			return this.mEscpLib.epsWrapperGetMediaInfo(paperSource, paperSize);
	}
	
	/**
	 * Package-private. It returns the same status array that doGetStatus hands to the library, not
	 * a copy.
	 */
	int[] getStatus(){
		return getMPrinterInfor().getMStatus();
	}
}
