/*
 * Merges printers found over USB, a local network and Wi-Fi Direct or SimpleAP into one
 * caller-owned list, so that one physical printer reached by two routes is shown once. addPrinter
 * classifies each printer id with connectionTypeOf and compares its MAC address with
 * printerEntries, the history of earlier calls. It then tells the callback either to add the
 * printer or to replace an earlier printer object, which it finds in printerList by indexOf.
 * clearPrinterList empties that history and recomputes currentP2pMacAddr; the constructor calls
 * it, and calling it again starts a fresh round so older entries are no longer matched.
 */
package com.epson.mobilephone.common.wifidirect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

public class WifiDirectPrinterList {

    private Context appContext = null;
    private PrinterListCallback callback = null;
    /**
     * Only used to resolve the name connected under a LOCAL entry's MAC address.
     */
    private StringUtils wifiHelper = null;
    /**
     * History of PrinterEntry objects, one per recorded LOCAL or WIFIDIRECT call, including calls
     * that ended as replacements or were dropped; only clearPrinterList empties it.
     */
    private ArrayList printerEntries = null;
    /**
     * Caller's list of shown printers; only read here, through indexOf, to find where an earlier
     * entry's printer object now sits.
     */
    private AbstractList printerList = null;
    /**
     * Compared with Wi-Fi Direct entry ids, SimpleAP printer ids and resolved LOCAL names to
     * choose between replacing and dropping a duplicate.
     */
    private String localPrinterId;

    /**
     * Keeps the application context rather than the given one, and ends by clearing the history,
     * which also queries the current P2P connection.
     */
    public WifiDirectPrinterList(Context context, AbstractList printerList, PrinterListCallback callback,
                                  String currentLocalPrinterId) {
        this.appContext = context.getApplicationContext();
        this.wifiHelper = StringUtils.getInstance(appContext);
        this.printerEntries = new ArrayList();
        this.printerList = printerList;
        this.callback = callback;
        this.localPrinterId = currentLocalPrinterId;
        this.clearPrinterList();
    }

    /**
     * Returns defaultIp when wifiMode is null, or when wifiMode is in SimpleAP mode on API 26+
     * while the device is joined to a Direct SSID without coarse location permission; in every
     * other case wifiMode itself is returned as the address.
     */
    public static String chooseAddress(Activity context, String defaultIp, String wifiMode) {
        String ip = defaultIp;
        if (wifiMode == null ) {
            ip = defaultIp;
        } else if (StringUtils.NetworkMode.SimpleAP.equals(StringUtils.getNetworkMode(wifiMode))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 位置情報(ACCESS_COARSE_LOCATION)の許可が無い場合は defaultIp を使う
                if (StringUtils.isDirectSsid(WifiUtils.getInstance(context).getCurrentSsid())
                        && PackageManager.PERMISSION_GRANTED
                        != context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ip = defaultIp;
                } else {
                    ip = wifiMode;
                }
            } else {
                ip = wifiMode;
            }
        } else {
            ip = wifiMode;
        }
        return ip;
    }

    enum ConnectionType {
        USB,
        LOCAL,
        WIFIDIRECT
    }

    /**
     * LOCAL entries keep the printer id in name with id null, and WIFIDIRECT entries keep it in id
     * with name null, which is why the two branches of addPrinter log different fields.
     */
    private class PrinterEntry {
        ConnectionType type;
        String macAddress;
        String name;
        String id;
        Object printer;

        public PrinterEntry(ConnectionType type, String macAddress, String name, String id, Object printer) {
            this.type = type;
            this.macAddress = macAddress;
            this.name = name;
            this.id = id;
            this.printer = printer;
        }
    }

    /**
     * Ids with network mode NONE are USB when exactly "USB" and LOCAL otherwise; an id with any
     * other mode counts as WIFIDIRECT.
     */
    private ConnectionType connectionTypeOf(String id) {
        ConnectionType result = ConnectionType.WIFIDIRECT;
        if (StringUtils.NetworkMode.NONE.equals(StringUtils.getNetworkMode(id))) {
            if ("USB".equals(id)) {
                result = ConnectionType.USB;
            } else {
                result = ConnectionType.LOCAL;
            }
        }
        return result;
    }

    /**
     * printerInfo is passed to the callback unchanged and also stored as the entry's printer, so a
     * later duplicate can be located in printerList by the same object. USB printers go straight
     * to onPrinterAdded and are not recorded.
     */
    public void addPrinter(Object printerInfo, int printerIndex, String printerId, String macAddress) {
        // 印刷可能プリンターリストを更新する
        switch (connectionTypeOf(printerId)) {
            case USB:
                // 上記の処理は不要
                callback.onPrinterAdded(printerInfo, printerIndex);
                break;
            case LOCAL:
                // A LOCAL printer without a MAC address is neither reported nor recorded.
                if (macAddress == null || macAddress.isEmpty()) {
                    AppLog.logDebug("WiFiDirectPrinterListUtils", "Invalid MacAddress");
                } else if (macAddress.equals(currentP2pMacAddr)) {
                    AppLog.logInfo("WiFiDirectPrinterListUtils",
                            "Ignore Printer. This printer communicates via P2P:" + printerId);
                } else {
                    boolean isAdd = true;
                    // 同じMacAddressのLOCAL以外のエントリがあれば置き換える
                    Iterator it_ppe = printerEntries.iterator();
                    while (it_ppe.hasNext()) {
                        PrinterEntry entry = (PrinterEntry) it_ppe.next();
                        if (ConnectionType.LOCAL.equals(entry.type)) continue; // 2重でもいいLOCAL
                        if (!macAddress.equals(entry.macAddress)) continue;
                        // 重複
                        AppLog.logInfo("WiFiDirectPrinterListUtils",
                                "Replace Duplicate Printer:" + entry.id + "->" + printerId);
                        // An earlier Wi-Fi Direct entry for the same MAC is replaced in place when
                        // its printer object is still in printerList; if it is gone, the search
                        // goes on to later entries, and when none matches, the printer is added.
                        int n = printerList.indexOf(entry.printer);
                        if (-1 != n) {
                            callback.onPrinterReplaced(n, printerInfo, printerIndex);
                            isAdd = false;
                            break;
                        }
                        AppLog.logWarning("WiFiDirectPrinterListUtils",
                                "Illegal curPrinterList1 (Maybe replaced):" + printerId);
                    }
                    if (isAdd) {
                        callback.onPrinterAdded(printerInfo, printerIndex);
                    }
                    // 今回のデータを次回に備えて保存
                    PrinterEntry pe = new PrinterEntry(ConnectionType.LOCAL, macAddress, printerId, null, printerInfo);
                    // Recorded even after a replacement, so later Wi-Fi Direct calls for this MAC
                    // can find it.
                    printerEntries.add(pe);
                }
                break;
            case WIFIDIRECT:
                // isAdd chooses between adding and staying silent; isBreak is tested at the top of
                // the loop, so the scan stops once the current entry has been handled.
                boolean isAdd = true;
                boolean isBreak = false;
                Iterator it_ppe = printerEntries.iterator();
                while (it_ppe.hasNext()) {
                    if (isBreak) break;
                    PrinterEntry entry = (PrinterEntry) it_ppe.next();
                    if ((entry.macAddress == null) || (entry.macAddress.isEmpty())) {
                        AppLog.logDebug("WiFiDirectPrinterListUtils", "Invalid MacAddress");
                    } else if (ConnectionType.WIFIDIRECT.equals(entry.type)) {
                        if (entry.macAddress.equals(macAddress)) {
                            // For a matching Wi-Fi Direct entry the new id's mode decides: a
                            // WiFiP2P id replaces the old entry unless the old id is
                            // localPrinterId, and a SimpleAP id is dropped unless it is itself
                            // localPrinterId. Neither case sets isBreak, so the scan continues and
                            // several matches can each trigger onPrinterReplaced.
                            switch (StringUtils.getNetworkMode(printerId)) {
                                case WiFiP2P:
                                    if (!entry.id.equals(localPrinterId)) {
                                        AppLog.logInfo("WiFiDirectPrinterListUtils", "Replace Duplicate Printer:" + entry.id + "->" + printerId);
                                        int n = printerList.indexOf(entry.printer);
                                        if (-1 != n) {
                                            callback.onPrinterReplaced(n, printerInfo, printerIndex);
                                            isAdd = false;
                                        } else {
                                            AppLog.logWarning("WiFiDirectPrinterListUtils",
                                                    "Illegal curPrinterList2 (Maybe replaced):" + printerId);
                                        }
                                    }
                                    break;
                                case SimpleAP:
                                    if (!printerId.equals(localPrinterId)) {
                                        AppLog.logInfo("WiFiDirectPrinterListUtils",
                                                "Found Duplicate Printer:" + entry.id + "(" + printerId + ")");
                                        isAdd = false;
                                    }
                                    break;
                                default:
                                    AppLog.logDebug("WiFiDirectPrinterListUtils", "Invalid Type");
                            }
                        }
                    } else {
                        // A LOCAL entry matches when its MAC, or the address
                        // StringUtils.toBaseAddress derives from it, equals the new MAC.
                        String altAddress = StringUtils.toBaseAddress(entry.macAddress);
                        if (entry.macAddress.equals(macAddress) ||
                                ((altAddress != null) && altAddress.equals(macAddress))) {
                            // LOCALで登録後、WifiDirect もしくは APの場合、このケースに該当
                            String entryLocalId = wifiHelper.resolveConnectedName(entry.macAddress);
                            // A non-null resolved name with a SimpleAP id leads to a replace when
                            // the name is localPrinterId and a drop otherwise; a non-SimpleAP id
                            // stops the scan and leaves isAdd unchanged. A null name drops the
                            // printer.
                            if (entryLocalId != null) {
                                switch (StringUtils.getNetworkMode(printerId)) {
                                    case SimpleAP:
                                        if (entryLocalId.equals(localPrinterId)) {
                                            // LOCALで登録後、APの場合、その登録情報が現在のLOCALIDのエントリは
                                            // 変更扱い
                                            AppLog.logInfo("WiFiDirectPrinterListUtils",
                                                    "Replace Duplicate Printer:" + entry.name + "->" + printerId);
                                            int n = printerList.indexOf(entry.printer);
                                            if (-1 != n) {
                                                callback.onPrinterReplaced(n, printerInfo, printerIndex);
                                                isAdd = false;
                                                isBreak = true;
                                            } else {
                                                AppLog.logWarning("WiFiDirectPrinterListUtils",
                                                        "Illegal curPrinterList3 (Maybe replaced):" + printerId);
                                            }
                                        } else {
                                            AppLog.logInfo("WiFiDirectPrinterListUtils",
                                                    "Found Duplicate Printer:" + entry.name + "(" + printerId + ")");
                                            isAdd = false;
                                            isBreak = true;
                                        }
                                        break;
                                    default:
                                        // SimpleAP以外はここで検索を打ち切る
                                        isBreak = true;
                                }
                            } else {
                                AppLog.logInfo("WiFiDirectPrinterListUtils",
                                        "Found Duplicate Printer:" + entry.name + "(" + printerId + ")");
                                isAdd = false;
                                isBreak = true;
                            }
                        }
                    }
                }

                // それまでで登録されてなければ、 追加とprinterInfo登録
                if (isAdd) {
                    callback.onPrinterAdded(printerInfo, printerIndex);
                }
                // Every Wi-Fi Direct call is recorded, whether it added, replaced or was dropped,
                // with printerId as its id.
                PrinterEntry pe = new PrinterEntry(ConnectionType.WIFIDIRECT, macAddress, null, printerId, printerInfo);
                printerEntries.add(pe);
                break;
            default:
                AppLog.logDebug("WiFiDirectPrinterListUtils", "Un known Type");
                break;
        }
    }

    /**
     * Empties the history and refreshes the P2P MAC used to exclude LOCAL printers.
     */
    public void clearPrinterList() {
        AppLog.logInfo("WiFiDirectPrinterListUtils", "clearPrinterInfoList()");
        printerEntries.clear();
        updateP2pMacAddress();
    }

    private String currentP2pMacAddr;

    /**
     * currentP2pMacAddr becomes null when there is no P2P connection or the device's infra address
     * is excluded by MacAddressFilter; a null value never equals a LOCAL printer's MAC, so no
     * printer is skipped.
     */
    public void updateP2pMacAddress() {
        AppLog.logInfo("WiFiDirectPrinterListUtils", "updateP2pPrinterMacAddr()");
        P2pConnectionManager.P2pConnectionInfo info = P2pConnectionManager.getInstance(appContext).getConnectionInfo();
        if (info == null) {
            currentP2pMacAddr = null;
        } else {
            // The group owner and client roles use different derivations from the same
            // deviceAddress and deviceName.
            if (info.isGroupOwner) {
                currentP2pMacAddr = StringUtils.deriveInfraAddress(info.deviceAddress, info.deviceName);
            } else {
                currentP2pMacAddr = StringUtils.deriveP2pAddress(info.deviceAddress, info.deviceName);
            }
            // 除外対象のMacAddressの場合は無視する
            String deviceMac = StringUtils.deriveInfraAddress(info.deviceAddress, info.deviceName);
            if (MacAddressFilter.getInstance(appContext).isExcluded(deviceMac)) {
                currentP2pMacAddr = null;
            }
        }
    }

    /**
     * Both methods are called synchronously on the thread that calls addPrinter; index is a
     * position in printerList, while printerIndex is passed through from addPrinter unchanged.
     */
    public interface PrinterListCallback {
        /**
         * 既存のprinterを置き換える
         *
         * @param index              printerList の中の置き換え対象のIndex
         * @param replacementPrinter 置き換え内容
         * @param printerIndex       そのプリンターのIndex
         */
        void onPrinterReplaced(int index, Object replacementPrinter, int printerIndex);

        /**
         * @param printer    追加するプリンター
         * @param printerIdx そのプリンターのIndex
         */
        void onPrinterAdded(Object printer, int printerIdx);
    }
}
