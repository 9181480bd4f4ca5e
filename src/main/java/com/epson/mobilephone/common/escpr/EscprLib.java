/*
 * Wraps a native printing library, loaded when the class is initialised, behind one eagerly
 * created singleton. Public methods check arguments, pack them into arrays or NUL-terminated byte
 * strings, call native methods and copy the results into caller-supplied objects, arrays or
 * buffers, usually returning the native status where 0 means success. During searches, jobs and
 * MIB I/O, native code calls private callbacks here that turn events into Handler messages. Those
 * callbacks read state set beforehand: the search flag, the requested IP and ID, the language
 * filter and the weakly held MIB handler. Both init methods reset the MIB handler and the language
 * filter.
 */
package com.epson.mobilephone.common.escpr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.epson.mobilephone.common.maintain.EPS_SUPPLY_INFO;
import com.epson.mobilephone.common.maintain2.BatteryInfo;
import com.epson.mobilephone.common.maintain2.BatteryInfoEx;
import com.epson.mobilephone.common.maintain2.MaintainPrinterInfo2;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Objects;

public class EscprLib {
    /**
     * Default timeout used by search_printer and passed unchanged to the native search.
     */
    private final int FIND_TIMEOUT = 60;
    /**
     * True only while a search started without a printer name is running. findPrinterCB forwards
     * records to the handler only while it is set, and search_printer2 and cancel_search_printer
     * clear it.
     */
    private boolean mIsSearch;

    /**
     * Receives every message built in this class; each callback checks it for null and drops the
     * event when no handler is set.
     */
    private Handler mHandler;
    /**
     * Set by findPrinterCB when a record carries the requested IP but a different ID. It is
     * volatile because the callback writes it and epsWrapperProbePrinter2 reads it after the
     * native search returns.
     */
    volatile boolean bInvalidId = false;
    /**
     * IP and ID of the printer the current search targets, recorded by search_printer2 so
     * findPrinterCB can compare each record against them.
     */
    volatile String printerIp;
    volatile String printerId;

    ////////////////////////////////////////////////////////////////////////////////////
    /*** 定数 ***/
    // エラーコード
    public static final int EPS_ERR_NONE = 0;
    public static final int EPS_ERR_PRINTER_NOT_FOUND = -1300;

    /**
     * Return values for epsMainteCmdErrorNotifyCB, telling the native side whether to continue or
     * cancel.
     */
    final int EPS_CONTINUE = 4;
    final int EPS_CANCEL = 1;
    // ライブラリからイベント用のハンドラ
    public static final int MSG_FIND_PRINTER_CALLBACK = 0;
    public static final int MSG_NOTIFY_CONTINUEABLE = 1;
    public static final int MSG_NOTIFY_ERROR = 2;
    public static final int MSG_NOTIFY_PAGE = 30;

    /**
     * Compared with the running app's package in both init methods and in setAppID to pick the
     * model and application bytes.
     */
    private static final String iPrintPackageName = "epson.print";
    private static final String creativePackageName = "com.epson.mobilephone.creative";
    private static final String epsonsmartPackageName = "com.epson.epsonsmart";
    private static final String cardprintPackageName = "com.epson.cardprint";

    public static final int SECURITY_TYPE_NONE = 0;
    public static final int SECURITY_TYPE_AUTO = 255;
    /**
     * Longest IP address string epsWrapperGetEpsNicType accepts; a 46-character string is rejected
     * before any native call.
     */
    private static final int INET6_ADDRSTRLEN = 45;

    ////////////////////////////////////////////////////////////////////////////////////
    private epsISubsUpdateStatusSyncTask iSubsStatusSyncTask;
    /**
     * Record text read by findPrinterCB and split on "||"; the callback resets it to an empty
     * string after each use.
     */
    private String printerList;

    ////////////////////////////////////////////////////////////////////////////////////

    public enum nicFlg {
        /**
         * Maps the native NIC password flag values 1 and 2 to constants. getType returns null for
         * any other value, which makes getFirmwareInfoEx throw and clear its map.
         */
        EPS_NICPASSWORD_ENABLE(1),
        EPS_NICPASSWORD_NONE(2);

        private nicFlg(int id) {
            this.id = id;
        }

        public int getInt() {
            return this.id;
        }

        private final int id;

        static public nicFlg getType(int id) {
            for (nicFlg type : values()) {
                if (type.getInt() == id) {
                    return type;
                }
            }

            return null;
        }
    }

    /**
     * Keys for getFirmwareInfo's result map, one per native output buffer.
     */
    public enum PrinterFirmInfo {
        NicFlg,
        NetVer,
        MainVer,
        FY,
        MarketID,
        UrlVer
    }

    /**
     * Same keys as PrinterFirmInfo plus updateProtcol, filled by getFirmwareInfoEx.
     */
    public enum PrinterFirmInfoEx {
        NicFlg,
        NetVer,
        MainVer,
        FY,
        MarketID,
        UrlVer,
        updateProtcol
    }

    public enum InResolution {
        /**
         * Each value is a distinct bit (1, 2, 4, 8, 16), so several resolutions can be combined
         * into one mask.
         */
        EPS_IR_360X360(0x0001),
        EPS_IR_720X720(0x0002),
        EPS_IR_150X150(0x0004),
        EPS_IR_300X300(0x0008),
        EPS_IR_600X600(0x0010);

        private int val;

        InResolution(int val) {
            this.val = val;
        }

        public int getValue() {
            return this.val;
        }
    }

    public enum searchLanguageType {
        /**
         * EPS_LANG_UPLOADPRIN makes isSendLanguageCheck pass records whose language field is 8;
         * EPS_LANG_UNSPECFIED filters those records out.
         */
        EPS_LANG_UNSPECFIED,
        EPS_LANG_UPLOADPRIN
    }

    /**
     * Reset to EPS_LANG_UNSPECFIED by both init methods. Only set_search_language switches it to
     * EPS_LANG_UPLOADPRIN, so that setting lasts until the next init.
     */
    private volatile searchLanguageType searchLang = searchLanguageType.EPS_LANG_UNSPECFIED;

    /**
     * Object whose public mibIOFunc method mibIOFuncSteppingStone invokes. It is held weakly, so
     * the registering caller must keep its own strong reference, or calls start returning -1 once
     * it is collected. Unlike the other state it is static, and both init methods clear it.
     */
    private static WeakReference<Object> mibIOFuncObj = null;

    public enum snmpParseType {
        STRING,
        MAC_ADDRESS,
        INTEGER,
        SECURITY
    }

    public enum passwordType {
        /**
         * Native default password type codes. epwWrapperGetDefaultAdminPasswordType maps 0 and 1
         * to the last two constants and every other code to EPS_APT_NONE_OR_SERIAL.
         */
        EPS_APT_NONE_OR_SERIAL(255),
        EPS_APT_SERIAL(0),
        EPS_APT_RANDOM(1);

        private passwordType(int id) {
            this.id = id;
        }

        public int getInt() {
            return this.id;
        }

        private final int id;
    }

    public enum UpdateProtcol {
        /**
         * Native update protocol codes; getType returns null for any other code, which
         * getFirmwareInfoEx turns into an empty map.
         */
        EPS_FIRMUPDATE_HTTP(0x0008),
        EPS_FIRMUPDATE_HTTPS(0x0080);

        private UpdateProtcol(int id) {
            this.id = id;
        }

        public int getInt() {
            return this.id;
        }

        private final int id;

        static public UpdateProtcol getType(int id) {
            for (UpdateProtcol type : values()) {
                if (type.getInt() == id) {
                    return type;
                }
            }

            return null;
        }
    }

    /*** インスタンス ***/
    private static final EscprLib instance = new EscprLib();

    /*** インスタンス取得 ***/
    public static EscprLib getInstance() {
        // The single eager instance. The private constructor prevents any other, so all callers
        // share the handler, search state and task fields.
        return instance;
    }

    /*** コンストラクタ ***/
    private EscprLib() {
    }

    ////////////////////////////////////////////////////////////////////////////////////
    private String cStrToString(byte[] byte_str) {
        // Decodes with the platform default charset and keeps the text before the first NUL, so
        // the bytes {'1','.','0',0,0,0} give "1.0". A buffer with no NUL makes indexOf return -1
        // and substring throw StringIndexOutOfBoundsException; the firmware getters catch it and
        // return an empty map.
        String str = new String(byte_str);
        String result = "";
        result = str.substring(0, str.indexOf('\0'));
        return result;
    }

    /*
	 * Init.
     */
    static {
        try {
            // Runs once when the class is initialised, before any native method of this class can
            // be called.
            System.loadLibrary("escprlib");
        } catch
            (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages built by the callbacks are queued on this Handler's looper, so the caller's
     * handleMessage runs on that thread rather than on the thread that reported the event.
     */
    public void setHandler(Handler h) {
        mHandler = h;
    }

    /**
     * @deprecated Use setHandler.
     */
    @Deprecated
    public void setHanlder(Handler h) {
        mHandler = h;
    }

    @Deprecated
    public void setSearchStt(boolean flag) {
        mIsSearch = flag;
    }

    /**
     * この関数は何もしません。常に0を返します。
     *
     * @deprecated
     */
    @Deprecated
    public int cancel_print() {
        return 0;
    }


////////////////////////////////////////////////////////////////////////////////////
/*** native 関数 ***/
    public native int init_driver(Context ctx, String LangPath, byte model, byte appID);

    public int init_driver(Context cont, String langPath) {

        // Drops any MIB handler registered with setMibIOInformation, so a new driver session
        // starts without one.
        mibIOFuncObj = null;

        is64bit();

        String appPkgName = cont.getPackageName();
        // Model byte handed to the native init: 8 when the app is the first listed package, 10
        // otherwise.
        int model = 10;

        // ESC/Pモデル識別
        if (iPrintPackageName.equals(appPkgName)) {
            model = 8;
        }

        // Clears any language filter that set_search_language left from the previous session.
        searchLang = searchLanguageType.EPS_LANG_UNSPECFIED;

        // setAppID turns the package name into the application byte, which is 0xFF for unlisted
        // packages.
        return init_driver(cont, langPath, (byte) model, setAppID(appPkgName));
    }

    public String forTest(int test) {
        return "Effective when debugging aar.";
    }

    native private boolean forTest();

    public String getLibVersion() {
        return "0.9.8.15.4(Normal)";
    }

    native public boolean is64bit();

    native public int release_driver();

    native public boolean is_printer_set();

    native public int get_printer();

    native public int set_printer(int handle);

    native public int init_image(String path);

    native public int release_image();

    native public int print_jpeg(String path);

    native public int send_jpeg(String path);

    native public int print_page();

    native private int start_job(int doctype, int media, int printqlt, int pj, int prtmode,
                                 int papersrc, int plr, int orientation, int density, int sharpness,
                                 int prndir, int saturation, int copies, int scaling, int contrast, int cutting,
                                 int mirroring, int resolution, int v5p1, int v5p2);

    public int start_job(int doctype, int media, int printqlt, int pj, int prtmode,
                         int papersrc, int plr, int orientation, int density, int sharpness,
                         int prndir, int copies, int scaling, int contrast, int cutting,
                         int mirroring, int resolution, int v5p1, boolean v5p2) {
        // This overload has no saturation argument and fills saturation with 1. Like the other
        // overloads, it encodes v5p2 as 2 when true and 0 when false.
        return start_job(doctype, media, printqlt, pj, prtmode, papersrc, plr, orientation, density, sharpness,
                prndir, 1, copies, scaling, contrast, cutting, mirroring, resolution, v5p1, v5p2 ? 2 : 0);
    }

    public int start_job(int doctype, int media, int printqlt, int pj, int prtmode,
                         int papersrc, int plr, int orientation, int density, int sharpness,
                         int prndir, int saturation, int copies, int scaling, int contrast, int cutting,
                         int mirroring, int resolution, int v5p1, boolean v5p2) {
        return start_job(doctype, media, printqlt, pj, prtmode, papersrc, plr, orientation, density, sharpness,
                prndir, saturation, copies, scaling, contrast, cutting, mirroring, resolution, v5p1, v5p2 ? 2 : 0);
    }

    native private int start_job2(int doctype, int media, int printqlt, int pj, int prtmode,
                                  int papersrc, int plr, int orientation, int density, int sharpness,
                                  int prndir, int v5p2);

    public int start_job2(int doctype, int media, int printqlt, int pj, int prtmode,
                          int papersrc, int plr, int orientation, int density, int sharpness,
                          int prndir, boolean v5p2) {
        // Same boolean-to-int encoding of v5p2 as start_job: true becomes 2, false becomes 0.
        return start_job2(doctype, media, printqlt, pj, prtmode, papersrc, plr, orientation, density, sharpness,
                prndir, v5p2 ? 2 : 0);
    }

    native public int start_job_roll(int doctype, int media, int printqlt, int pj, int prtmode,
                                     int papersrc, int plr, int orientation, int density, int sharpness,
                                     int prndir, int saturation, int copies, int scaling, int contrast, int cutting);

    native public int end_job();

    native private int start_page(int[] pageInfo);

    public int start_page() {
        // Passes no page info array; the int overload wraps the job number in a one-element array
        // instead.
        return start_page(null);
    }

    public int start_page(int jobNumber) {
        return start_page(new int[]{jobNumber});
    }

    native public int end_page(boolean cutpaper_need);

    native public int confirm_cancel(boolean errcfm);

    native public int confirm_continue(boolean errcfm);

    native public int[] get_paper_size();

    native public int[] get_printable_area();

    native public int get_printable_area_info_all(EPS_PRINT_AREA_INFO areaInfo);

    native public int[] get_printer_status();

    native public int get_lang();

    native public int[] get_paper_type(int Media);

    native public int[] get_layout(int Media, int Paper);

    native public int[] get_quality(int Media, int Paper);

    native public int[] get_color(int Media, int Paper);

    native public int[] get_paper_source(int Media, int Layout);

    native public int[] epsWrapperGetPaperInfo();

    native public int get_duplex(int Media, int Paper);

    native public boolean pageS_needRotate2(int paperSize);

    native public int get_supported_media();

    @Deprecated
    public int get_supported_media(String path) {
        return get_supported_media();
    }

    @Deprecated
    public int get_supported_media2() {
        return get_supported_media();
    }

    native private int epsGetSupportedMedia(String path);

    public int epsWrapperGetSupportedMedia(String path) {
        return epsGetSupportedMedia(path);
    }

    public int epsWrapperGetSupportedMedia() {
        // Hands a null path to the native call.
        return epsWrapperGetSupportedMedia(null);
    }

    native public int search_device(int timeout);

    native private int cancel_search_device();

    native private int search_printer_common(String printername, String ipaddress, int connecttype, int timeout);

    public int search_printer(String printername) {
        // Looks up a named printer with no IP, connect type 1 and the 60-second default. Because a
        // name is given, mIsSearch stays false during the call.
        return search_printer2(printername, null, 1, FIND_TIMEOUT);
    }

    public int search_printer2(String printername, String ipaddress, int connecttype, int timeout) {
        // These fields must be set before the native search starts, because findPrinterCB reads
        // them while it runs. bInvalidId is cleared so a result from an earlier search cannot
        // carry over.
        this.printerIp = ipaddress;
        this.printerId = printername;
        bInvalidId = false;
        // Records are forwarded to the handler only during an unnamed, discovery-style search.
        mIsSearch = (printername == null) ? true : false;
        int ret = search_printer_common(printername, ipaddress, connecttype, timeout);
        // Cleared after the blocking native call returns, so later callbacks are no longer
        // forwarded.
        mIsSearch = false;
        return ret;
    }

    public int epsWrapperProbePrinter2(int timeout, String printername, String ipaddress, int connectType) {
        // Connect type 3 is passed to the native search as 2, and every other value as 1.
        int ret = search_printer2(printername, ipaddress, connectType == 3 ? 2 : 1, timeout);
        // A successful search still fails with -500001 when findPrinterCB saw the requested IP
        // answer with a different printer ID.
        if (ret == EPS_ERR_NONE && bInvalidId) {
            // IPを指定しているが、機種が異なる
            ret = -500001;
        }
        return ret;
    }

    public int cancel_search_printer() {
        // Cleared before the native cancel, so records that arrive meanwhile are no longer
        // forwarded by findPrinterCB.
        mIsSearch = false;
        return cancel_search_device();
    }

    public int doFindPrinter(int connectType, int timeout) {
        // Name and IP are null, so mIsSearch becomes true and found printers reach the handler.
        // Connect type 208 and the given timeout go to the native search.
        return search_printer2(null, null, 207 + 1, timeout);
    }

    native public int get_start_job_resolution2();

    public int set_search_language(searchLanguageType lang) {
        // Only EPS_LANG_UPLOADPRIN is accepted. Anything else, including EPS_LANG_UNSPECFIED,
        // returns -1352 and leaves the setting unchanged, so only the init methods reset it.
        if (lang != searchLanguageType.EPS_LANG_UPLOADPRIN) {
            return -1352/*EPS_ERR_INVALID_PARAM*/;
        }
        searchLang = lang;
        return EPS_ERR_NONE;
    }

    private boolean isSendLanguageCheck(String param) {

        // param must be a decimal integer, or parseInt throws NumberFormatException. For example,
        // "8" with no upload language set returns false, "8" after set_search_language returns
        // true, and "3" always returns true.
        if (Integer.parseInt(param) != 8 || searchLang == searchLanguageType.EPS_LANG_UPLOADPRIN) {
            //printerLanguage(8,ESCPR_M)以外は全て送信する
            //プリンター言語(8,ESCPR_M)の場合は、EPS_LANG_UPLOADPRIN(機能としてIPrint)時だけ送信する
            return true;
        } else {
            return false;
        }
    }

    private static int mibIOFuncSteppingStone(int iBlockNo, int iActionNo, String pszData, MIBDataBlock InData, MIBDataBlock OutData) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Returns -1 when no object is registered, when the object has been collected, or when
        // mibIOFunc returns null.
        if (mibIOFuncObj == null) {
            return -1;
        }
        Object obj = mibIOFuncObj.get();
        if (obj == null) {
            return -1;
        }

        Class<?> c = obj.getClass();
        // getMethod finds only public methods, so the registered object's mibIOFunc must be public
        // with exactly this parameter list; otherwise NoSuchMethodException reaches the caller. A
        // returned value that is not an Integer fails the int cast with ClassCastException.
        Method m = c.getMethod("mibIOFunc", int.class, int.class, String.class, MIBDataBlock.class, MIBDataBlock.class);
        Object ret = m.invoke(obj, iBlockNo, iActionNo, pszData, InData, OutData);
        if (ret != null) {
            return (int) ret;
        } else {
            return -1;
        }
    }

    native public int epsWrapperSetEmaStatus(int newValue);

    native public int epsWrapperGetEmaStatus(int[] emaState);

    native public int epsWrapperDoMainteCmd(int command);

    native public int epsWrapperGetStatus(int[] status);

    native public int epsWrapperGetInkInfo(int[] inkInfo);

    native public int epsWrapperGetInkInfo2(MaintainPrinterInfo2 printerInfo);

    native public int[] epsWrapperGetMaintenanceBoxInformation();

    native public int[] epsWrapperGetMediaInfo(int mediaType, int paperSize);

    native public int[] epsWrapperGetBatteryInfo();

    native public int epsWrapperGetSupplyInfo(EPS_SUPPLY_INFO supplyInfo);

    native public String epsWrapperGetId();

    native public String epsWrapperGetIp();

    native public void epsWrapperSetFlagProcessingAPF(boolean processing);

    native public int epsWrapperGetAutoPowerOnEnable(String printer, int[] enable);

    native public int getAutoPowerOnEnable(int[] enable);

    native public int getDeviceType(int[] deviceType);

    native public int checkMaxOfSimpleAP(int[] maxNum);

    native public int epsISubsGetStatus(int[] status);

    native int epsISubsGetUpdateResult(int[] result);

    native int epsISubsUpdateStatus();

    native private int postcardCopies(int[] copies);

    native private int epsGetEpsNicType(String ipAddress, int[] nicType);

    native private int epsWrapperGetFirmwareInfo(byte[] puiNicFlg, byte[] puiNetVer, byte[] puiMainVer,
                                                 byte[] puiFY, byte[] puiMarketID, byte[] puiUrlVer);

    native private int epsWrapperGetFirmwareInfoEx(byte[] puiNicFlg, byte[] puiNetVer, byte[] puiMainVer,
                                                   byte[] puiFY, byte[] puiMarketID, byte[] puiUrlVer,
                                                   char[] puiUpdateProtcol);

    native private int epsWrapperGetReadyPrintStatus(int[] retStatus);

    native private int epwGetDefaultAdminPasswordType(int[] type);

    native private int epwIsAdminLocked(int[] flg);

    native private String getESSIDList(byte maxNumESSID, int[] result);

    native private String getFaxSupportCountry(int len, int[] result);

    native private int getGetFaxSupportCountryTypeJni(int len, byte[] supportCountryType);

    native private String getMacAddress(int[] result);

    native private String getSerial(int[] result);

    native private String getSimpleAPSSID(int[] result);

    native private String getSupportCountry(int len, int[] result);

    native private int getSupportIEEEPhysicalType(byte[] supportFlg);

    native private String getSupportLanguage(int len, int[] result);

    native private int getWrapperSMB1VersionSupport(boolean[] support_version);

    native private String secGetSimpleAPPassword(int[] result);

    native private int setMibIOInformation(int inNo, int inSerchInfo, byte[] inValue);

    native public int secLogin(byte[] engineId, String password);

    native public int SecLogout();

    native public int secEnableSimpleAP();

    native public int secEnableWifi();

    native public int secRebootNWwithBLE();

    native public int secRebootNWwithSNMP();

    native public int secSetAutoPowerOnEnable(boolean enable);

    native public int secSetPassword(String password);

    native public int secSetSSID(String ssid);

    native public int secSetSecurityType(int securityType);

    native public int epsWrapperGetPanelViewSettings(EPS_PANELVIEW_SETTINGS panelSetting);

////////////////////////////////////////////////////////////////////////////////////

    //メソッドは直接コールされない

    /**
     * searchprinterCallback<br>
     * This method is called via JNI.
     */
    private void findPrinterCB() {
        // A missing or empty record is discarded and normalised to an empty string.
        if ((printerList == null) || (printerList.length() <= 0)) {
            printerList = "";
            return;
        }

        // The limit of -1 keeps trailing empty fields, so "1||name||ip||x||id||" gives six fields
        // with an empty serial. Field 0 is the index, 1 the name, 2 the IP and 4 the ID; field 3
        // is not read.
        String[] arg = printerList.split("\\|\\|", -1);

        if ((printerIp != null) && (printerId != null)) {
            // When the search targets a known IP and that IP answers with another ID, the record
            // is dropped, and bInvalidId tells epsWrapperProbePrinter2 to report -500001.
            if ((printerIp.equals(arg[2])) && (!printerId.equals(arg[4]))) {
                //IPを指定しているが、機種が異なる場合は対象外とする
                bInvalidId = true;
                printerList = "";
                return;
            }
        }

        // Records are forwarded only during an unnamed search; otherwise they are just consumed.
        if (mIsSearch) {
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = MSG_FIND_PRINTER_CALLBACK;
                Bundle bundle = new Bundle();

                // The native index starts at 1, so "3" becomes "2" for Java code.
                bundle.putString("index", String.valueOf(Integer.parseInt(arg[0]) - 1));    // Javaは「0」始まり
                bundle.putString("name", arg[1]);
                bundle.putString("ip", arg[2]);
                bundle.putString("id", arg[4]);
                // Optional fields are added only when present: the serial from six fields on, the
                // device name from seven and the language from eight.
                if (arg.length >= 6) {
                    bundle.putString("serial_no", arg[5]);
                }

                // C層から [7]もしくは[8]が正常に返ってきている場合、通知する
                if (arg.length >= 7) {
                    bundle.putString("common_devicename", arg[6]);
                }
                if (arg.length >= 8) {
                    bundle.putString("language", arg[7]);
                }
                msg.setData(bundle);

                // Records without a language field are always sent; records with one go through
                // isSendLanguageCheck first.
                if (arg.length < 8 || isSendLanguageCheck(arg[7])) {
                    mHandler.sendMessage(msg);
                }
            }
        }

        // Reset on every path, so each record is handled once.
        printerList = "";
    }

    /**
     * findPrinterCallback<br>
     * This method is called via JNI.
     */
    private void findPrinterCallback(String printerDevice) {
        if (mHandler == null) {
            return;
        }

        // Unlike findPrinterCB, this callback sends the whole raw string in msg.obj. It only
        // counts the fields and does not copy them into a Bundle.
        String[] arg = printerDevice.split("\\|\\|", -1);

        Message msg = Message.obtain();
        msg.what = MSG_FIND_PRINTER_CALLBACK;
        msg.obj = printerDevice;

        // Records with nine or more fields are always sent. Records with six to eight fields are
        // sent only if the language in field 5 passes isSendLanguageCheck. A single field is sent
        // only if it is "FINISH", and any other record is dropped.
        if (arg.length >= 9) {
            mHandler.sendMessage(msg);
        } else if (arg.length >= 6) {

            if (isSendLanguageCheck(arg[5])) {
                mHandler.sendMessage(msg);
            }
        } else if (arg.length == 1) {
            if (printerDevice.equals("FINISH")) {
                // 検索終了
                setSearchStt(false);
                mHandler.sendMessage(msg);
                mIsSearch = false;
            }
        }
    }

    /**
     * Printer に対しての応答 の notify(Error).<br>
     * This method is called via JNI.
     */
    private void epsNotifyError(int err, int opr, boolean cont) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_NOTIFY_ERROR;
            msg.arg1 = err;
            msg.arg2 = opr;
            // obj holds the cont flag boxed as a Boolean.
            msg.obj = cont;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Sends MSG_NOTIFY_CONTINUEABLE with the native continue number in arg1; nothing is sent
     * without a handler.
     */
    private void epsNotifyContinueable(int contNo) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_NOTIFY_CONTINUEABLE;
            msg.arg1 = contNo;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Sends MSG_NOTIFY_PAGE with the page status in arg1.
     */
    private void epsNotifyPage(int status) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_NOTIFY_PAGE;
            msg.arg1 = status;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Reads the down cause and the selected command type from the two-element param array, but
     * returns EPS_CANCEL in every case.
     */
    private int epsMainteCmdErrorNotifyCB(int[] param) {
        int downCause = param[0];
        int selectedCmdType = param[1];
        return EPS_CANCEL;    //とりあえずキャンセル返す
    }

    public void get_epsISubsUpdateStatus(epsISubsUpdateStatusCallback callback) {
        // While a task is running, another call is ignored and its callback is never used.
        if (iSubsStatusSyncTask == null || iSubsStatusSyncTask.isShutdown()) {
            iSubsStatusSyncTask = new epsISubsUpdateStatusSyncTask(callback);
            iSubsStatusSyncTask.execute();
        }
    }

    public void cancel_epsISubsUpdateStatus() {
        if (iSubsStatusSyncTask != null) {
            // Only signals the running task and leaves the field set, so a new task can start only
            // after the old one shuts down.
            iSubsStatusSyncTask.setCancel();
        }
    }

////////////////////////////////////////////////////////////////////////////////////

    public int epsGetReadyPrintStatus(EPS_REDYINKINFO status) {
        int errCode;
        // Five slots that native code fills in a fixed order: EMA status, then subscription
        // status, error code, mode and error.
        int retStatus[] = new int[5];

        Arrays.fill(retStatus, 0x00);

        errCode = epsWrapperGetReadyPrintStatus(retStatus);

        // The fields are copied even when errCode reports a failure, so callers should check the
        // return value first.
        status.emaStatus = retStatus[0];
        status.subscriptionStatus = retStatus[1];
        status.subscriptionErrorCode = retStatus[2];
        status.subscriptionMode = retStatus[3];
        status.subscriptionError = retStatus[4];

        return errCode;
    }

    public int epsWrapperGetEpsNicType(String ipAddress, int[] nicType) {
        // Before the native call, returns -1012 for a null or empty address, an address longer
        // than 45 characters, or a missing or empty output array.
        if (ipAddress == null || ipAddress.isEmpty() || ipAddress.length() > INET6_ADDRSTRLEN
                || nicType == null || nicType.length == 0) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }
        return epsGetEpsNicType(ipAddress, nicType);
    }

    public boolean is_postcardCopies() {
        int[] copies = new int[1];
        // One-slot out parameter in which any non-zero value means true.
        int ret = postcardCopies(copies);
        if (ret != EPS_ERR_NONE) {
            // A native error is thrown as an IllegalStateException whose message is the error
            // code, for example "-1300".
            throw new IllegalStateException(String.valueOf(ret));
        }
        return copies[0] != 0;
    }

    /**
     * epwGetSupportIEEEPhysicalType
     */
    public int epwGetSupportIEEEPhysicalType(byte[] supportFlg) {
        int ret = -1012/*EPS_ERR_INVALID_PARAM*/;

        // Native code writes at least two flag bytes, so shorter arrays return -1012.
        if (supportFlg.length < 2) {
            return ret;
        }
        return getSupportIEEEPhysicalType(supportFlg);
    }


    /**
     * getAES128
     */
    static public byte[] getAES128(boolean bEncode, byte[] midKey, byte[] iVec, byte[] data) {

        new StringBuilder().append("bEncode = ").append(bEncode);

        // Key, IV and data go to EncryptionProcessing as Base64 strings, and the result comes back
        // the same way before being decoded to bytes.
        String originalData = Utils.getBase64String(data);
        String originalMidKey = Utils.getBase64String(midKey);
        String originalIVec = Utils.getBase64String(iVec);

        new StringBuilder().append("data = ").append(originalData).append(":midKey = ").append(originalMidKey).append(":iVec = ").append(originalIVec);

        String retData = null;

        if (bEncode) {
            retData = EncryptionProcessing.encode_AES128(originalData, originalMidKey, originalIVec);
        } else {
            retData = EncryptionProcessing.decode_AES128(originalData, originalMidKey, originalIVec);
        }

        new StringBuilder().append("retData = ").append(retData);


        // A single zero byte is returned when encryption or decryption yields no result.
        byte[] retData_Short = new byte[1];
        retData_Short[0] = 0;
        if (retData != null) {
            byte[] decodedData = Utils.getByteFromBase64String(retData);


            new StringBuilder().append("retData length = ").append(decodedData.length);

            //発行されたbyte長の配列を 仕様にあった長さの配列作成
            retData_Short = new byte[decodedData.length];
            System.arraycopy(decodedData, 0, retData_Short, 0, decodedData.length);

        }

        return retData_Short;
    }

    /**
     * getIV
     */
    static public byte[] getIV() {
        return EncryptionProcessing.getInitialVector();
    }

    /**
     * getMd5
     */
    static public byte[] getMd5(byte[] data) {

        // A one-byte zero array is returned if the platform has no MD5 provider; otherwise the
        // result is the 16-byte digest.
        byte[] md5 = new byte[1];
        md5[0] = 0;

        MessageDigest algorithm = null;
        try {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(data);
            md5 = algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;

    }

    /**
     * getHMacSHA256
     */
    static public byte[] getHMacSHA256(byte[] key, byte[] data) {

        byte[] retData = EncryptionProcessing.getHMacSha256(key, data);

        return retData;
    }


    static public byte[] getSharedKey(byte[] ownPivateKey, byte[] peerPublicKey) {

        byte[] publicKey = EncryptionProcessing.createSharedKey(ownPivateKey, peerPublicKey);

        return publicKey;

    }


    static public ArrayList<byte[]> getECDHKeyPair() {

        ArrayList<byte[]> retKeyBlock = EncryptionProcessing.createECDHKeyPair();

        return retKeyBlock;
    }

    public byte[] getEngineId() {

        // Delegates to EncryptionProcessing; the deprecated overload below ignores its Context and
        // gives the same result.
        byte[] retData = EncryptionProcessing.generateInternalEngineId();

        return retData;
    }

    @Deprecated
    public byte[] getEngineId(Context context) {
        return EncryptionProcessing.generateInternalEngineId();
    }


    /**
     * getFirmwareInfo
     */
    public int getFirmwareInfo(EnumMap<PrinterFirmInfo, String> firmInfo) {

        String tmp = null;
        int retErr;

        // Buffer sizes are fixed per field and must leave room for the terminating NUL that
        // cStrToString looks for; NetVer, for example, has six bytes.
        byte[] puiNicFlg = new byte[1];
        byte[] puiNetVer = new byte[6];
        byte[] puiMainVer = new byte[7];
        byte[] puiFY = new byte[5];
        byte[] puiMarketID = new byte[3];
        byte[] puiUrlVer = new byte[3];

        retErr = epsWrapperGetFirmwareInfo(puiNicFlg, puiNetVer, puiMainVer, puiFY, puiMarketID, puiUrlVer);

        // Cleared before the native result is checked, so a failed call leaves an empty map rather
        // than stale entries.
        firmInfo.clear();

        if (retErr == EPS_ERR_NONE) {

            try {
                // NicFlg arrives as a raw number and becomes one character, so 1 gives "1". Values
                // above 9 give a non-digit character, for example 10 gives ":".
                char c = (char) (puiNicFlg[0] + '0');
                firmInfo.put(PrinterFirmInfo.NicFlg, "" + c);

                tmp = cStrToString(puiNetVer);
                firmInfo.put(PrinterFirmInfo.NetVer, tmp);

                tmp = cStrToString(puiMainVer);
                firmInfo.put(PrinterFirmInfo.MainVer, tmp);

                tmp = cStrToString(puiFY);
                firmInfo.put(PrinterFirmInfo.FY, tmp);

                tmp = cStrToString(puiMarketID);
                firmInfo.put(PrinterFirmInfo.MarketID, tmp);

                tmp = cStrToString(puiUrlVer);
                firmInfo.put(PrinterFirmInfo.UrlVer, tmp);
            } catch (RuntimeException e) {
                firmInfo.clear();
            }

        }

        return retErr;
    }

    public int getFirmwareInfoEx(EnumMap<PrinterFirmInfoEx, String> PrinterFirmInfo) {

        int retErr;

        byte[] puiNicFlg = new byte[1];
        byte[] puiNetVer = new byte[6];
        byte[] puiMainVer = new byte[7];
        byte[] puiFY = new byte[5];
        byte[] puiMarketID = new byte[3];
        byte[] puiUrlVer = new byte[3];
        // One char holds the update protocol code, which UpdateProtcol.getType maps.
        char[] puiUpdateProtcol = new char[1];

        retErr = epsWrapperGetFirmwareInfoEx(puiNicFlg, puiNetVer, puiMainVer, puiFY, puiMarketID, puiUrlVer, puiUpdateProtcol);

        PrinterFirmInfo.clear();


        if (retErr == EPS_ERR_NONE) {

            try {
                String dmpStr = null;
                // nicFlg.getType returns null for values other than 1 and 2, so toString throws
                // NullPointerException and the catch below empties the map.
                dmpStr = nicFlg.getType(puiNicFlg[0]).toString();
                PrinterFirmInfo.put(PrinterFirmInfoEx.NicFlg, (nicFlg.getType(puiNicFlg[0])).toString());

                dmpStr = cStrToString(puiNetVer);
                PrinterFirmInfo.put(PrinterFirmInfoEx.NetVer, dmpStr);

                dmpStr = cStrToString(puiMainVer);
                PrinterFirmInfo.put(PrinterFirmInfoEx.MainVer, dmpStr);

                dmpStr = cStrToString(puiFY);
                PrinterFirmInfo.put(PrinterFirmInfoEx.FY, dmpStr);

                dmpStr = cStrToString(puiMarketID);
                PrinterFirmInfo.put(PrinterFirmInfoEx.MarketID, dmpStr);

                dmpStr = cStrToString(puiUrlVer);
                PrinterFirmInfo.put(PrinterFirmInfoEx.UrlVer, dmpStr);

                // Code 8 becomes "EPS_FIRMUPDATE_HTTP" and 0x80 becomes "EPS_FIRMUPDATE_HTTPS";
                // any other code ends in the catch with an empty map.
                dmpStr = UpdateProtcol.getType(puiUpdateProtcol[0]).toString();
                PrinterFirmInfo.put(PrinterFirmInfoEx.updateProtcol, (UpdateProtcol.getType(puiUpdateProtcol[0])).toString());
            } catch (RuntimeException e) {
                PrinterFirmInfo.clear();
            }
        }
        return retErr;
    }

    /**
     * getSMB1VersionSupport
     */
    public int getSMB1VersionSupport(boolean[] support_version) {
        int ret = -1012/*EPS_ERR_INVALID_PARAM*/;

        // Native code writes at least one flag, so an empty array returns -1012.
        if (support_version.length < 1) {
            return ret;
        }
        return getWrapperSMB1VersionSupport(support_version);
    }

    /**
     * getBatteryInfo
     */
    public int getBatteryInfo(BatteryInfo batteryInfo) {

        int iBatteryInfos[];
        // Slot 0 holds the native status, and slots 1 to 3 hold the power source, charge state and
        // remaining level. The fields are written only when slot 0 is EPS_ERR_NONE.
        iBatteryInfos = epsWrapperGetBatteryInfo();

        if (iBatteryInfos[0] == EPS_ERR_NONE) {
            batteryInfo.powerSourceType = iBatteryInfos[1];
            batteryInfo.batteryChargeState = iBatteryInfos[2];
            batteryInfo.batteryRemain = iBatteryInfos[3];
        }

        return iBatteryInfos[0];
    }

    public int getBatteryInfoEx(BatteryInfoEx batteryInfoEx) {

        EPS_SUPPLY_INFO eps_supply_info = new EPS_SUPPLY_INFO();
        int ret = epsWrapperGetSupplyInfo(eps_supply_info);

        // Copied whatever ret says. Cloning gives the caller arrays that are not shared with the
        // temporary supply object.
        batteryInfoEx.powerSourceType = eps_supply_info.powerSourceEx.powerSource;
        batteryInfoEx.number = eps_supply_info.powerSourceEx.number;
        batteryInfoEx.batteryType = eps_supply_info.powerSourceEx.batteryType.clone();
        batteryInfoEx.batteryState = eps_supply_info.powerSourceEx.batteryState.clone();
        batteryInfoEx.batteryRemain = eps_supply_info.powerSourceEx.remaining.clone();

        return ret;
    }


    /**
     * setMibIOInformation
     */
    public int setMibIOInformation(int inNo, int inSerchInfo, String inValue, Object objFromUser) {

        // Search info 2 requires a handler object; other values accept null.
        if (inSerchInfo == 2 && objFromUser == null) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }

        // Replaces any previous registration, even with a reference to null, which then makes
        // mibIOFuncSteppingStone return -1.
        mibIOFuncObj = new WeakReference<>(objFromUser);

        if (inValue == null) {
            // A null value becomes an empty C string, a single zero byte.
            inValue = "";
        }

        return setMibIOInformation(inNo, inSerchInfo, toArray(inValue));
    }

    public int epwWrapperTryAdminLogin(String printerId, byte[] inputPassword) {

        // The printer ID goes to the native setter as a NUL-terminated byte string. Unlike the
        // public overload, this leaves mibIOFuncObj untouched.
        byte[] id = toArray(printerId);

        setMibIOInformation(1, 1, id);

        StringBuffer serial = new StringBuffer();

        // Stops before login when reading the serial fails or returns an empty string, returning
        // getSerial's status.
        int ret = getSerial(serial);

        if (ret != EPS_ERR_NONE || serial.toString().isEmpty()) {
            return ret;
        }

        // The caller's bytes go in as the first secLogin argument and the serial as the second. A
        // successful login is followed by a logout, whose status becomes the result.
        ret = secLogin(inputPassword, serial.toString());

        if (ret != EPS_ERR_NONE) {
            return ret;
        }

        ret = SecLogout();

        return ret;
    }

    /**
     * epsWrapperInitDriver
     */
    public int epsWrapperInitDriver(Context cont, int isRemoveStyraProtocol) {

        // Same reset as init_driver, except that no language path is passed and is64bit is not
        // called.
        mibIOFuncObj = null;

        String appPkgName = cont.getPackageName();
        int model = 10;

        // ESC/Pモデル識別
        if (iPrintPackageName.equals(appPkgName)) {
            model = 8;
        }

        byte appID = setAppID(appPkgName);

        searchLang = searchLanguageType.EPS_LANG_UNSPECFIED;

        return init_driver(cont, null, (byte) model, (byte) appID);
    }

    private byte setAppID(String appPkgName) {

        // 0xFF is returned for any package not listed in the cases below.
        byte appID = (byte) 0xFF;
        switch (appPkgName) {
            case iPrintPackageName:
                appID = 0x41;
                break;
            case creativePackageName:
                appID = 0x42;
                break;
            case epsonsmartPackageName:
                appID = 0x43;
                break;

        }

        return appID;
    }

    public int epwWrapperTryAdminLoginEx(String printerId, String inputPassword) {
        // Both strings must be non-empty. The password may take at most 128 bytes in the platform
        // default encoding, so 129 ASCII characters return -1012.
        if (printerId == null || printerId.isEmpty() || inputPassword == null || inputPassword.isEmpty()) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }

        if (inputPassword.getBytes().length > 128) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }

        byte[] id = toArray(printerId);

        // Each attempt uses a freshly generated engine ID and selects the printer by ID before
        // logging in.
        byte[] engineId = EncryptionProcessing.generateInternalEngineId();

        setMibIOInformation(1, 1, id);

        int ret = secLogin(engineId, inputPassword);

        // A failed login returns at once without a logout; a successful one is always followed by
        // SecLogout.
        if (ret != EPS_ERR_NONE) {
            return ret;
        }

        ret = SecLogout();

        return ret;
    }

    public int epsWrapperSecSetAutoPowerOnEnable(String printerId, String inputPassword, boolean enable) {
        if (printerId == null || printerId.isEmpty() || inputPassword == null || inputPassword.isEmpty()) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }

        if (inputPassword.getBytes().length > 128) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }

        byte[] id = toArray(printerId);

        byte[] engineId = EncryptionProcessing.generateInternalEngineId();

        setMibIOInformation(1, 1, id);

        int ret = secLogin(engineId, inputPassword);

        if (ret != EPS_ERR_NONE) {
            return ret;
        }

        ret = secSetAutoPowerOnEnable(enable);

        // After a failed setting the session is still closed, but the setting's error is returned
        // and the logout status is discarded.
        if (ret != EPS_ERR_NONE) {
            SecLogout();
            return ret;
        }

        // On success, the result is the logout status.
        ret = SecLogout();

        return ret;
    }


    /**
     * epwWrapperGetDefaultAdminPasswordType
     */
    public int epwWrapperGetDefaultAdminPasswordType(passwordType[] pwType) {
        int ret = -1012/*EPS_ERR_INVALID_PARAM*/;
        int tmpDefaultPWState[] = new int[1];

        if ((pwType == null) || (pwType.length == 0)) {
            return ret;
        }

        ret = epwGetDefaultAdminPasswordType(tmpDefaultPWState);
        // The mapping runs whatever ret says, so pwType[0] is written even on failure and callers
        // should check ret first. 0 gives EPS_APT_SERIAL, 1 gives EPS_APT_RANDOM, and anything
        // else gives EPS_APT_NONE_OR_SERIAL.
        switch (tmpDefaultPWState[0]) {
            case 0:
                pwType[0] = passwordType.EPS_APT_SERIAL;
                break;
            case 1:
                pwType[0] = passwordType.EPS_APT_RANDOM;
                break;
            default:
                pwType[0] = passwordType.EPS_APT_NONE_OR_SERIAL;
                break;

        }
        return ret;
    }

    /**
     * epwWrapperIsAdminLocked
     */
    public int epwWrapperIsAdminLocked(nicFlg[] pwFlg) {
        int ret = -1012/*EPS_ERR_INVALID_PARAM*/;
        int tmpPWFlg[] = new int[1];

        if ((pwFlg == null) || (pwFlg.length == 0)) {
            return ret;
        }

        ret = epwIsAdminLocked(tmpPWFlg);
        // Only 1 maps to EPS_NICPASSWORD_ENABLE and every other value to EPS_NICPASSWORD_NONE.
        // pwFlg[0] is written regardless of ret.
        if (tmpPWFlg[0] == 1) {
            pwFlg[0] = nicFlg.EPS_NICPASSWORD_ENABLE;
        } else {
            pwFlg[0] = nicFlg.EPS_NICPASSWORD_NONE;
        }

        return ret;
    }

    public int getSupportLanguage(int len, StringBuffer buffer) {
        // Accepted lengths are 1 to 255; 0 or 256 returns -1012 without a native call.
        if (len <= 0 || len >= 256) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }
        // プリンタの返値を仮に入れておく変数
        int[] hoge = new int[1];
        // JNI呼び出し
        String ssid = getSupportLanguage(len, hoge);
        // 返値確認
        if (hoge[0] == EPS_ERR_NONE) {
            // 正常な場合のみバッファにつめる
            buffer.append(ssid);
        }
        // 返値をデリゲート
        return hoge[0];
    }

    /**
     * The string getters share one pattern: the native call returns the text and writes its status
     * into a one-slot array. The text is appended only on success and existing buffer contents are
     * kept, so a reused buffer must be cleared first.
     */
    public int getMacAddress(StringBuffer buffer) {
        // プリンタの返値を仮に入れておく変数
        int[] hoge = new int[1];
        // JNI呼び出し
        String ssid = getMacAddress(hoge);
        // 返値確認
        if (hoge[0] == EPS_ERR_NONE) {
            // 正常な場合のみバッファにつめる
            buffer.append(ssid);
        }
        // 返値をデリゲート
        return hoge[0];
    }

    public int getSimpleAPSSID(StringBuffer buffer) {
        // A null buffer is rejected with -1012 before the native call.
        if (Objects.isNull(buffer)) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }
        // プリンタの返値を仮に入れておく変数
        int[] hoge = new int[1];
        // JNI呼び出し
        String ssid = getSimpleAPSSID(hoge);
        // 返値確認
        if (hoge[0] == EPS_ERR_NONE) {
            // 正常な場合のみバッファにつめる
            buffer.append(ssid);
        }
        // 返値をデリゲート
        return hoge[0];
    }

    public int secGetSimpleAPPassword(StringBuffer buffer) {
        if (Objects.isNull(buffer)) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }
        // プリンタの返値を仮に入れておく変数
        int[] hoge = new int[1];
        // JNI呼び出し
        String ssid = secGetSimpleAPPassword(hoge);
        // 返値確認
        if (hoge[0] == EPS_ERR_NONE) {
            // 正常な場合のみバッファにつめる
            buffer.append(ssid);
        }
        // 返値をデリゲート
        return hoge[0];
    }

    public int getSupportCountry(int len, StringBuffer buffer) {
        if (len <= 0 || len >= 256) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }
        // プリンタの返値を仮に入れておく変数
        int[] hoge = new int[1];
        // JNI呼び出し
        String ssid = getSupportCountry(len, hoge);
        // 返値確認
        if (hoge[0] == EPS_ERR_NONE) {
            // 正常な場合のみバッファにつめる
            buffer.append(ssid);
        }
        // 返値をデリゲート
        return hoge[0];
    }

    /**
     * Its result feeds epwWrapperTryAdminLogin, where an empty serial stops the login.
     */
    public int getSerial(StringBuffer buffer) {
        // プリンタの返値を仮に入れておく変数
        int[] hoge = new int[1];
        // JNI呼び出し
        String ssid = getSerial(hoge);
        // 返値確認
        if (hoge[0] == EPS_ERR_NONE) {
            // 正常な場合のみバッファにつめる
            buffer.append(ssid);
        }
        // 返値をデリゲート
        return hoge[0];
    }

    public int getFaxSupportCountry(int len, StringBuffer buffer) {
        if (len <= 0 || len >= 256) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }
        // プリンタの返値を仮に入れておく変数
        int[] hoge = new int[1];
        // JNI呼び出し
        String ssid = getFaxSupportCountry(len, hoge);
        // 返値確認
        if (hoge[0] == EPS_ERR_NONE) {
            // 正常な場合のみバッファにつめる
            buffer.append(ssid);
        }
        // 返値をデリゲート
        return hoge[0];
    }

    public int getFaxSupportCountryType(int len, byte[] supportCountryType) {
        // Same 1 to 255 range as the other length-bounded getters; the result array goes to native
        // code unchanged.
        if (len <= 0 || len >= 256) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }
        // JNI呼び出し
        int ret = getGetFaxSupportCountryTypeJni(len, supportCountryType);
        // 返値をデリゲート
        return ret;
    }

    public int getESSIDList(byte maxNumESSID, StringBuffer buffer) {
        // パラメーターチェック
        if (maxNumESSID <= 0) {
            return -1012/*EPS_ERR_INVALID_PARAM*/;
        }
        // プリンタの返値を仮に入れておく変数
        int[] hoge = new int[1];
        // JNI呼び出し
        String ssid = getESSIDList(maxNumESSID, hoge);
        // 返値確認
        if (hoge[0] == EPS_ERR_NONE) {
            // 正常な場合のみバッファにつめる
            buffer.append(ssid);
        }
        // 返値をデリゲート
        return hoge[0];
    }

    // 各文字を1バイトに切り詰め、終端に0を付けたC文字列を作る
    public static byte[] toArray(String src) {
        // Each char keeps only its low byte: "ab" becomes {0x61, 0x62, 0} and U+00E9 becomes 0xE9.
        // The length is counted in chars, not in encoded bytes.
        int byteSize;
        byteSize = src.length();
        byte[] arrayData = new byte[byteSize + 1];
        for (int i = 0; i < byteSize; i++) {
            arrayData[i] = (byte) src.charAt(i);
        }
        arrayData[src.length()] = (byte) 0x0;

        return arrayData;
    }
}
