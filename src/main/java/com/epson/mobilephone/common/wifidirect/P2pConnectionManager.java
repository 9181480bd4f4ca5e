/*
 * Finds the printer or scanner in the current Wi-Fi Direct group. getConnectionInfo asks the
 * platform for group info and blocks up to five seconds for the answer. It then picks the peer
 * whose WPS primary device type parses as a printer or scanner. A single shared instance owns a
 * HandlerThread whose looper receives the platform callbacks. A caller that runs on that looper
 * would keep the callback from running until the wait times out.
 */
package com.epson.mobilephone.common.wifidirect;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.HandlerThread;

import java.util.Locale;

public class P2pConnectionManager {
    public static class WpsDeviceTypeParser {
        private int categoryId = 0;
        private int subCategoryId = 0;

        /**
         * Category 3 with subcategory 1 or 5 is treated as a printer, and category 3 with
         * subcategory 2 as a scanner.
         */
        public static boolean isPrinterDevice(String type) {
            WpsDeviceTypeParser parser = parseDeviceType(type);
            if (parser == null) {
                return false;
            }
            if (3 != parser.categoryId) {
                return false;
            }
            return (1 == parser.subCategoryId || 5 == parser.subCategoryId);
        }

        public static boolean isScannerDevice(String type) {
            WpsDeviceTypeParser parser = parseDeviceType(type);
            if (parser == null) {
                return false;
            }
            if (3 != parser.categoryId) {
                return false;
            }
            return (2 == parser.subCategoryId);
        }

        private static WpsDeviceTypeParser parseDeviceType(String type) {
            WpsDeviceTypeParser parser = new WpsDeviceTypeParser();
            parser.categoryId = 0;
            parser.subCategoryId = 0;
            // Null or empty input leaves both ids at 0, so neither check matches.
            if (type != null && !type.isEmpty()) {
                type = type.toUpperCase(Locale.ENGLISH);
                // Uppercases the text, then keeps only digits, uppercase letters, parentheses and
                // ^. For "3-0050F204-1" this gives "30050F2041".
                String str = type.replaceAll("[^(0-9)^(A-Z)]", "");
                int wscIdHead = str.indexOf("0050F204");
                if (wscIdHead < 0) {
                    return parser;
                }
                // The hex text before the marker is the category and the text after it the
                // subcategory, so the example yields 3 and 1, a printer. A marker at position 0
                // leaves an empty category: parseInt throws and categoryId stays 0.
                String category = str.substring(0, wscIdHead);
                String subCategory = str.substring(wscIdHead + 8);
                try {
                    parser.categoryId = Integer.parseInt(category, 16);
                    parser.subCategoryId = Integer.parseInt(subCategory, 16);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return parser;
        }
    }

    enum SearchState {
        IDLE,           // 初期状態
        REQUEST_GROUPINFO,       // コールバックからのリクエスト接続応答待ち
    }

    private Context mContext = null;
    private WifiP2pManager mWifiP2pManager = null;
    private WifiP2pManager.Channel mChannel = null;

    private HandlerThread mHandlerThread = null;

    /**
     * Monitor shared by the wait in fetchGroupInfo and by notifyWaiters. The volatile fields are
     * written by the callback thread and read by the caller.
     */
    private volatile Object mLock = new Object();
    private volatile SearchState mState = SearchState.IDLE;
    private volatile WifiP2pGroup mGroup = null;

    /**
     * Created on the first getInstance call; context arguments passed to later calls are ignored.
     */
    private static P2pConnectionManager sInstance = null;

    private P2pConnectionManager(Context context) {
        mContext = context.getApplicationContext();

        mHandlerThread = new HandlerThread("Thread for WiFip2p");
        mHandlerThread.start();

        // WifiP2pManagerを取得
        mWifiP2pManager = (WifiP2pManager) this.mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        // Callbacks are delivered on the HandlerThread's looper. A null channel also clears the
        // manager, which makes every public method a no-op or a null result.
        if (mWifiP2pManager != null) {
            // ChannelをmWifiP2pManagerに関連付け
            mChannel = mWifiP2pManager.initialize(this.mContext,
                    mHandlerThread.getLooper(), null);
            if (mChannel == null) {
                mWifiP2pManager = null;
            }
        }
    }

    public static P2pConnectionManager getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new P2pConnectionManager(context);
        return sInstance;
    }

    private WifiP2pGroup fetchGroupInfo() {
        if (mWifiP2pManager == null) {
            return null;
        }
        // Cleared first, so a timeout with no callback returns null rather than a stale group.
        mGroup = null;
        // The request is issued while the lock is held. The callback's notifyWaiters then blocks
        // until wait releases the lock, so the notification cannot be lost.
        synchronized (mLock) {
            mState = SearchState.REQUEST_GROUPINFO;
            mWifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    mGroup = group;
                    if (mGroup != null) {
                        AppLog.logInfo("WifiP2pUtils", "Received EXTRA_WIFI_P2P_GROUP = " + mGroup.toString());
                    } else {
                        AppLog.logInfo("WifiP2pUtils", "Received EXTRA_WIFI_P2P_GROUP = null");
                    }
                    notifyWaiters();
                }
            });
            try {
                // Returns when notified or after 5000 ms; a timeout normally leaves mGroup null.
                mLock.wait(5 * 1000);  // 5秒待つ
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mState = SearchState.IDLE;
        }
        return mGroup;
    }

    public void removeGroup() {
        if (mWifiP2pManager == null) {
            return;
        }
        mWifiP2pManager.removeGroup(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onFailure(int reason) {
                AppLog.logInfo("WifiP2pUtils", "Failed removeGroup");
            }

            @Override
            public void onSuccess() {
                AppLog.logInfo("WifiP2pUtils", "Success removeGroup");
            }
        });
    }

    /**
     * Blocks the caller for up to five seconds. Returns null when there is no group, or no printer
     * or scanner in it.
     */
    public P2pConnectionInfo getConnectionInfo() {
        WifiP2pGroup group = fetchGroupInfo();
        if (group == null) {
            return null;
        }

        WifiP2pDevice targetDevice = getTargetDevice((group));
        if (targetDevice == null) {
            return null;
        }

        P2pConnectionInfo connectionInfo = new P2pConnectionInfo();
        connectionInfo.isGroupOwner = group.isGroupOwner();
        connectionInfo.deviceAddress = targetDevice.deviceAddress;
        connectionInfo.deviceName = targetDevice.deviceName;

        return connectionInfo;
    }

    public WifiP2pDevice getTargetDevice(WifiP2pGroup group) {
        if (group == null) {
            return null;
        }

        // When this device is a client, the owner is checked first. Otherwise, or if the owner is
        // neither type, the first printer or scanner in the client list is returned.
        if (!group.isGroupOwner() && group.getOwner() != null) {
            if (WpsDeviceTypeParser.isPrinterDevice(group.getOwner().primaryDeviceType) ||
                WpsDeviceTypeParser.isScannerDevice(group.getOwner().primaryDeviceType)) {
                return group.getOwner();
            }
        }

        for (WifiP2pDevice device : group.getClientList()) {
            if (WpsDeviceTypeParser.isPrinterDevice(device.primaryDeviceType)) {
                return device;
            } else if (WpsDeviceTypeParser.isScannerDevice(device.primaryDeviceType)) {
                return device;
            }
        }

        return null;
    }

    void notifyWaiters() {
        synchronized (mLock) {
            try {
                mLock.notifyAll();
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs a full group query, so it blocks just as getConnectionInfo does.
     */
    public boolean isConnected() {
        return getConnectionInfo() != null;
    }

    public class P2pConnectionInfo {
        public String deviceAddress;
        public String deviceName;
        boolean isGroupOwner;
    }
}
