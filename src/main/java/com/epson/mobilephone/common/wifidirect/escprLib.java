/*
 * Java side of the native escpr-wifidirect library, which loads when the class is first used.
 * Printer search runs in native code and calls back into findPrinterCB. That callback turns each
 * '||'-separated record in printerList into a Bundle message for the Handler set by setHanlder,
 * and the search flag decides whether messages go out. The remaining native methods exchange Wi-Fi
 * Direct setup values through char arrays and the two small holder classes.
 */
package com.epson.mobilephone.common.wifidirect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class escprLib {
    public static final int EPS_ERR_NONE = 0;
    public static final int EPS_ERR_LIB_INTIALIZED = -1050;
    public static final int EPS_ERR_COMM_ERROR = -1100;
    public static final int EPS_ERR_PRINTER_NOT_FOUND = -1300;
    public static final int EPS_FIND_CANCELED = 42;

    /**
     * Network protocols
     */
    public static final int EPS_PROTOCOL_RAW = 128;
    public static final int EPS_PROTOCOL_LPR = 64;
    /**
     * Both protocol bits together: 128 + 64 = 192.
     */
    public static final int EPS_PROTOCOL_NET = EPS_PROTOCOL_RAW + EPS_PROTOCOL_LPR;

    /**
     * SDK Wrapper (Receiver Parms)
     */
    public static final String PRINTER_NAME = "name";	// Printer Name
    public static final String PRINTER_MACADDRESS = "mac";	// Mac Address
    public static final String PRINTER_IP = "ip";		// IP Address
    public static final String PRINTER_ID = "id";
    public static final String SCANNER_ID = "scanner_id";
    public static final String DEVICE_TYPE = "type";
    public static final String PRINTER_PROTCOL = "protcol";
    public static final String PRINTER_MANIFACTURER = "manufacturer";
    public static final String PRINTER_FRIENDLYNAME = "friendlyname";
    public static final String PRINTER_SUPPORTFUNC = "supportfunc";
    public static final String PRINTER_SERIAL_NO = "serial_no";      // Printer SerialNo.

	/**
	 * findPrinterCB reads it and then resets it to "", so each callback sees only a new record.
	 */
	private String printerList;
	private String debugString;
	private Handler mHandler;
	/**
	 * While this is false, findPrinterCB still clears printerList but posts nothing.
	 * FindPrinterTask sets it false when cancelling.
	 */
	private boolean mIsSearch;
	int mIdFound;

	static {
	    // The library loads once per class load. A missing library fails the class initialisation,
	    // so no method here works without it.
	    System.out.println("begin load escpr-wifidirect lib");
		System.loadLibrary("escpr-wifidirect");
	    System.out.println("load escpr-wifidirect lib finish");
	}
	
	/**
	 * Passed to epsWrapperGetAutoGoTimeOutValues.
	 */
	public static class AutoGoTimeoutInfo {
		int min;
		int max;
		int cur;
	};

	/**
	 * Passed to epsWrapperGetConnectStrings and epsWrapperGetSetupConnectStrings.
	 */
	public static class ConnectStrings {
		String ssid;
		String password;
		String printerIp;
		String printerId;
		String serialNo;
		String modelName;
		String friendlyName;
	} ;

	/**
	 * 画面からViewMessageQueueを取得する関数
	 * @param hdl
	 * @param id
	 */
	public void setHanlder(Handler hdl, int id)
	{
		mHandler = hdl;
		mIdFound = id;
	}
	
	public void setSearchStt(boolean stt)
	{
		mIsSearch = stt;
	}
	
	//C++からInfoを通知	
	private void findPrinterCB(){
       
        if (printerList != null && printerList.length() > 0)
        {
        	AppLog.logWarning(getClass().getName(),"EXTRACT Printer information: " + printerList);
            // Fields 3, 4, 5 and 7 to 10 are copied by index, so a record needs at least 11
            // fields, and field 10 must parse as a decimal int.
            String[] splitStr = printerList.split("\\|\\|");
             
            if (mIsSearch && (mHandler != null))
            {
            	// Uses the message id set by setHanlder.
            	Message msg = Message.obtain();
            	msg.what = mIdFound;
            	//splitStrに格納されている文字列を加工し、Messageオブジェクトに格納
                Bundle bundle = new Bundle();
                String prSer = "";
                // The serial number comes from field 11 only when the record has exactly 12
                // fields; otherwise it is empty.
                if(splitStr != null && splitStr.length == 12){
                	if(splitStr[11] != null){
                		prSer = splitStr[11];
                	}
                }
            	bundle.putString(PRINTER_MANIFACTURER, splitStr[3]);
            	bundle.putString(PRINTER_NAME, splitStr[4]);
            	bundle.putString(PRINTER_IP, splitStr[5]);
            	bundle.putString(PRINTER_MACADDRESS, splitStr[7]);
                bundle.putString(PRINTER_ID, splitStr[8]);
                bundle.putString(SCANNER_ID, splitStr[9]);
                bundle.putInt(DEVICE_TYPE,Integer.parseInt(splitStr[10]));
                bundle.putString(PRINTER_SERIAL_NO,prSer);
                        
            	msg.setData(bundle);
            	//作成したMessageデータを画面のViewMessageQueueに送信
            	mHandler.sendMessage(msg);
            }
        }
        // Cleared whether or not a message was posted, including when the list was already empty.
        printerList = "";
	}

    /**
     * Returns the 16-byte MD5 digest, or a one-element zero array if MD5 is unavailable.
     */
    public static byte[] getMd5(byte[] input)   {
        byte[] md5hash = {0};
        try {
            java.security.MessageDigest md = java.security.MessageDigest

                    .getInstance("MD5");
            md.update(input);
            md5hash = md.digest();
        }   catch (java.security.NoSuchAlgorithmException e)   {
            e.printStackTrace();
        }
        return md5hash;
    }

	
	/**
	 * Passes debugString to logError, which discards it, then resets it.
	 */
	private void javaDebugCB()
	{
         AppLog.logError(getClass().getName(),debugString);
         debugString = "";
	}

	/**
	 * Initialize driver.
	 *
	 * @return Error code : EPS_ERR_NONE(0) = success
	 */
	public native int epsWrapperInitDriver(int protocol);

	/**
	 * Release driver.
	 *
	 * @return Error code : EPS_ERR_NONE(0) = success
	 */
	public native int epsWrapperReleaseDriver();

	/**
	 * Execute Printer find
	 * 
	 * 
	 * @return Error code : EPS_ERR_NONE(0) = success
	 */	
	public native int epsWrapperFindPrinter(int protocol, int timeout);

	/**
	 * Cancel Printer find
	 * 
	 * @return Error code : EPS_ERR_NONE(0) = success
	 */	
	public native int epsWrapperCancelFindPrinter();

	/**
	 * Takes the PIN as a char array rather than a String.
	 */
	public native int epsWrapperStartWifiDirect(
	        char[] pin);

    public native int epsWrapperSetAutoGoTimeOut(
            char[] target_passphrase, int timeoutVal);

    public native int epsWrapperGetAutoGoTimeOutValues(
            char[] pin, AutoGoTimeoutInfo timeoutInfo);

    public native int epsWrapperGetConnectStrings(byte[] iv, ConnectStrings stirngs);

    public native int epsWrapperGetSetupConnectStrings(ConnectStrings stirngs);
}
