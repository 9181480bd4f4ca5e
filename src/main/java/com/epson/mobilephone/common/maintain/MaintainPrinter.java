/*
 * Forwards printer search, selection, status, supply and maintenance calls to the shared EscprLib
 * instance and returns the library's int results. It owns a MaintainPrinterInfo whose status array
 * and supply info object are passed to the library. It also keeps a search position, which
 * doSetPrinter passes to set_printer to choose among the printers found. That position starts at 0
 * and changes only through setMSearchPos.
 */
package com.epson.mobilephone.common.maintain;

import android.content.Context;

import com.epson.mobilephone.common.escpr.EscprLib;

public class MaintainPrinter {
	protected EscprLib mEscprLib;
	protected MaintainPrinterInfo mPrinterInfor;
	protected int mSearchPos;

	public MaintainPrinter() {
		this.mEscprLib = EscprLib.getInstance();
		this.mPrinterInfor = new MaintainPrinterInfo();
		this.mSearchPos = 0;
	}

	public int doCancelFindPrinter() {
		return this.mEscprLib.cancel_search_printer();
	}

	public int doDoMainteCmd(int mainteType) {
		return this.mEscprLib.epsWrapperDoMainteCmd(mainteType);
	}

	public int doFindPrinter(int findType, int searchTime) {
		// findType and searchTime are not forwarded. search_printer gets a null target, while
		// doProbePrinter passes a given target to the same call.
		return this.mEscprLib.search_printer(null);
	}

	public String doGetIp() {
		return this.mEscprLib.epsWrapperGetIp();
	}

	public int doGetLang() {
		return this.mEscprLib.get_lang();
	}

	public int doGetStatus() {
		// Passes the info object's current status array, meaning whichever array setMStatus stored
		// last.
		return this.mEscprLib.epsWrapperGetStatus(this.mPrinterInfor.getMStatus());
	}

	public int doGetSupplyInfo() {
		return this.mEscprLib.epsWrapperGetSupplyInfo(this.mPrinterInfor.getMSupplyInfo());
	}

	public int doGetSupplyInfoEx() {
		// Makes the same library call with the same argument as doGetSupplyInfo.
		return this.mEscprLib.epsWrapperGetSupplyInfo(this.mPrinterInfor.getMSupplyInfo());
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

	public int doProbePrinter(int findType, int searchTime, String target) {
		return this.mEscprLib.search_printer(target);
	}

	public int doReleaseDriver() {
		return this.mEscprLib.release_driver();
	}

	public int doSetPrinter() {
		return this.mEscprLib.set_printer(this.mSearchPos);
	}

	public EscprLib getMEscpLib() {
		return this.mEscprLib;
	}

	public MaintainPrinterInfo getMPrinterInfor() {
		return this.mPrinterInfor;
	}

	public int getMSearchPos() {
		return this.mSearchPos;
	}

	public void setMSearchPos(int searchPos) {
		this.mSearchPos = searchPos;
	}

	public int doInitDriver(Context context) {
		// The driver is given the path of the app-specific external files directory.
		String path = context.getExternalFilesDir(null).getPath();
		new StringBuilder().append("path = ").append(path);
		return this.mEscprLib.init_driver(context, path);
	}
}
