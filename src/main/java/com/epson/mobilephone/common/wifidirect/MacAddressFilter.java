package com.epson.mobilephone.common.wifidirect;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * WifiDirectとの接続時に、特定のMacアドレスにマッチするものだけを対象外とするクラス
 */
public class MacAddressFilter {

    private static String excludeFileName = "exclude_macaddress.csv";
    private static String commentPrefix = "#";
    private static MacAddressFilter instance;
    private Context context = null;
    private ArrayList macAddressTable = null;

    private MacAddressFilter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MacAddressFilter getInstance(Context context) {
        if (instance != null) return instance;
        instance = new MacAddressFilter(context);
        return instance;
    }

    private ArrayList readMacAddressTable(String path) {
        long startTime = System.currentTimeMillis();
        AppLog.logInfo("MacAddrFilter", "Enter readMacAddressTable: path = " + path);

        ArrayList table = new ArrayList();
        int readlinecount = 0;
        InputStream is = null;
        BufferedReader br = null;
        String line;

        try {
            is = context.getAssets().open(path);
            if (is != null) {
                br = new BufferedReader(new InputStreamReader(is));

                while ((line = br.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    if (line.startsWith(commentPrefix)) {
                        continue;
                    }
                    readlinecount++;

                    String[] splited = line.split("[,\\u002C\t\\u0009]+");
                    if (splited.length < 2) {
                        AppLog.logDebug("MacAddrFilter", "Illegal Line = " + line);
                        continue;
                    }
                    for (int i = 1; i < splited.length; i++) {
                        String current = splited[i];
                        if (current.startsWith("\"")) {
                            current = current.substring(1);
                        }
                        if (current.endsWith("\"")) {
                            current = current.substring(0, current.length() - 1);
                        }
                        splited[i] = current.trim();
                    }

                    for (int i = 1; i < splited.length; i++) {
                        String current = splited[i];
                        current = current.replaceAll("[-–]", " ");
                        String[] range = current.split("[\\s]+");
                        if (range.length != 2) {
                            AppLog.logDebug("MacAddrFilter", "Illegal item = " + current);
                            continue;
                        }
                        String start = MacAddressUtils.normalizeMac(range[0]);
                        String end = MacAddressUtils.normalizeMac(range[1]);
                        if (start == null || start.length() != 12 ||
                                end == null || end.length() != 12) {
                            AppLog.logDebug("MacAddrFilter", "Illegal Line = " + line);
                            continue;
                        }
                        MacAddressEntry entry = new MacAddressEntry(start, end);
                        if (!table.contains(entry)) {
                            table.add(entry);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long stopTime = System.currentTimeMillis();
        AppLog.logInfo("MacAddrFilter", "Leave readMacAddressTable: readlinecount = " + readlinecount + " entry = " + table.size() + " time = " + (stopTime - startTime) + " msec");
        return table;
    }

    /**
     * 対象のMacAddressが対象外にあるかどうか調べる
     */
    public boolean isExcluded(String macAddress) {
        boolean ret = false;
        try {
            String address = MacAddressUtils.normalizeMac(macAddress);
            if (macAddressTable == null) {
                macAddressTable = readMacAddressTable(excludeFileName);
            }
            for (Iterator it = macAddressTable.iterator(); it.hasNext(); ) {
                MacAddressEntry entry = (MacAddressEntry) it.next();
                if (entry.startAddress.compareTo(address) <= 0 && entry.endAddress.compareTo(address) >= 0) {
                    ret = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    class MacAddressEntry {
        String startAddress;
        String endAddress;

        public MacAddressEntry(String start, String end) {
            startAddress = start;
            endAddress = end;
        }

        @Override
        public boolean equals(Object obj) {
            boolean ret = false;
            if (obj instanceof MacAddressEntry) {
                MacAddressEntry entry = (MacAddressEntry) obj;
                if (startAddress.equals(entry.startAddress) && endAddress.equals(entry.endAddress)) {
                    ret = true;
                }
            }
            return ret;
        }
    }
}
