/*
 * Helpers for the name and address forms used in printer search. Names given to callers carry "#S
 * " for SimpleAP (infrastructure) or "#P " for Wi-Fi P2P; addPrefix, stripPrefix, getNetworkMode
 * and hasPrefix add, remove and read these prefixes. Static helpers map between a device's P2P and
 * infrastructure MAC addresses and reduce SSIDs to a device id. The instance methods, reached
 * through a singleton that holds the application context, compare a name or address with the
 * current P2P and Wi-Fi connection.
 */
package com.epson.mobilephone.common.wifidirect;

import android.content.Context;

public class StringUtils {
    public enum NetworkMode {SimpleAP, WiFiP2P, NONE};

    private Context context = null;

    public static StringUtils instance;

    public static StringUtils getInstance(Context context) {
        if (instance == null) {
            instance = new StringUtils(context);
        }
        return instance;
    }

    private StringUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static String addPrefix(String ssid, NetworkMode mode) {
        // Names that already carry either prefix are returned unchanged, so prefixes never stack;
        // NONE returns the name as given.
        if (hasPrefix(ssid)) {
            return ssid;
        }
        switch (mode) {
            case SimpleAP:
                return "#S " + ssid;
            case WiFiP2P:
                return "#P " + ssid;
            default:
                AppLog.logDebug("WiFiControl", "Unknown Type");
                break;
        }
        return ssid;
    }

    public static String stripPrefix(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("#S ")) {
            return name.replaceFirst("#S ", "");
        }
        if (name.startsWith("#P ")) {
            return name.replaceFirst("#P ", "");
        }
        return name;
    }

    public static NetworkMode getNetworkMode(String ssid) {
        if (ssid == null || ssid.isEmpty()) {
            return NetworkMode.NONE;
        }
        if (ssid.startsWith("#S ")) {
            return NetworkMode.SimpleAP;
        }
        if (ssid.startsWith("#P ")) {
            return NetworkMode.WiFiP2P;
        }
        return NetworkMode.NONE;
    }

    public static boolean hasPrefix(String ssid) {
        if (ssid == null) {
            return false;
        }
        // True exactly when the name begins with "#S " or "#P ", since only then does stripping
        // change it.
        return !ssid.equals(stripPrefix(ssid));
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isDirectSsid(String ssid) {
        if (ssid == null) {
            return false;
        }
        // The prefix is ignored, e.g. "#S DIRECT-AB-Lobby" gives true.
        return stripPrefix(ssid).startsWith("DIRECT-");
    }

    public static boolean isDirectEpsonSsid(String ssid) {
        if (ssid == null) {
            return false;
        }
        // The whole name must be DIRECT-, two characters, EPSON and two more characters, e.g.
        // "DIRECT-ABEPSONCD".
        return stripPrefix(ssid).matches("^DIRECT-..EPSON..$");
    }

    public static String normalizeName(String ssid) {
        // SSIDから#P #Sを取り除く。
        // 先頭がEPSONの場合
        //   EPSON 以降。
        // 先頭がDIRECTの場合
        //   EPSON 以降、
        String stripped = stripPrefix(ssid);

        // Examples: "#P EPSON123456 Office" becomes "Office", and "DIRECT-AB-EPSON-Lobby" becomes
        // "Lobby". "DIRECT-AB-EPSON-1A2B3C" (six upper-case hex digits) and names of any other
        // form are returned with only the prefix removed.
        if (isDirectEpsonSsid(stripped)) {
            return stripped;
        }
        String deviceId = null;
        if (stripped.matches("^EPSON...... .*")) {
            // EPSON XXXXXX 以降
            deviceId = stripped.replaceFirst("^EPSON...... ", "");
        } else if (stripped.matches("^DIRECT-..-EPSON-.*")) {
            // DIRECT-..-EPSON-XXXXXX (16進6桁) 以外は EPSON- 以降
            if (!stripped.matches("^DIRECT-..-EPSON-[0-9A-F]{6}$")) {
                deviceId = stripped.replaceFirst("^DIRECT-..-EPSON-", "");
            }
        }
        return deviceId == null ? stripped : deviceId;
    }

    public static String deriveInfraAddress(String p2pAddress, String name) {
        byte [] mac = MacAddressUtils.hexStringToBytes(p2pAddress);

        // Clears the locally administered bit (0x02) of the first byte. When the name is null or
        // has the DIRECT-xx- form, bit 0x80 of the fifth byte is also flipped. For example, bytes
        // 12 34 56 78 9A BC with "DIRECT-AB-Lobby" give 10 34 56 78 1A BC; with "Lobby", only the
        // first byte changes.
        mac[0] &= ~0x2;

        if (name != null && !stripPrefix(name).matches("^DIRECT-..-.*")) {
            return MacAddressUtils.bytesToHexString(mac);
        }

        mac[4] ^= 0x0080;
        return MacAddressUtils.bytesToHexString(mac);
    }

    public static String deriveP2pAddress(String infraAddress, String name) {
        byte [] mac = MacAddressUtils.hexStringToBytes(infraAddress);

        // The first byte is left as is. The address is unchanged when the name is null or has the
        // DIRECT-xx- form; otherwise bit 0x80 of the fifth byte is flipped, e.g. 10 34 56 78 1A BC
        // with "Lobby" gives 10 34 56 78 9A BC.
        if (name == null || stripPrefix(name).matches("^DIRECT-..-.*")) {
            return MacAddressUtils.bytesToHexString(mac);
        }

        mac[4] ^= 0x0080;
        return MacAddressUtils.bytesToHexString(mac);
    }
    public static String toBaseAddress(String infraAddress) {
        byte [] mac = MacAddressUtils.hexStringToBytes(infraAddress);

        if ((mac[0] & 2) == 0) {
            // ローカル管理ビットが立っていなければそのまま返す。
            return MacAddressUtils.bytesToHexString(mac);
        }

        // Both changes apply only when the locally administered bit was set, e.g. first byte 12
        // and fifth byte 9A become 10 and 1A.
        mac[0] &= ~2;
        mac[4] ^= 0x80;
        return MacAddressUtils.bytesToHexString(mac);
    }

    public static String ensureSimpleApPrefix(String ssid) {
        // Names without a prefix are treated as SimpleAP.
        if (StringUtils.hasPrefix(ssid)) {
            return ssid;
        }
        return StringUtils.addPrefix(ssid, StringUtils.NetworkMode.SimpleAP);
    }

    /**
     * 接続中の機器のアドレスに一致すれば、接続中のSSIDをプレフィックス付きで返す。
     */

    public String resolveConnectedName(String ssid) {
        // The argument is compared with MAC addresses. The P2P connection is checked first: a
        // group owner matches on the peer's derived infra address and a client on its derived P2P
        // address, and a match returns the "#P " device name. An excluded peer whose address
        // equals the argument gives null. The Wi-Fi connection is checked next.
        WifiUtils wifiUtils = WifiUtils.getInstance(context);

        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        do {
            P2pConnectionManager.P2pConnectionInfo info =
                    P2pConnectionManager.getInstance(context).getConnectionInfo();
            if (info != null) {
                String addrBase = StringUtils.deriveInfraAddress(info.deviceAddress, info.deviceName);

                if (MacAddressFilter.getInstance(context).isExcluded(addrBase)) {
                    if (addrBase.equals(ssid)) {
                        return null;
                    }
                }
                if (info.isGroupOwner) {

                    if (ssid.equals(StringUtils.deriveInfraAddress(info.deviceAddress, info.deviceName))) {
                        return StringUtils.addPrefix(info.deviceName, StringUtils.NetworkMode.WiFiP2P);
                    }
                } else {

                    if (ssid.equals(StringUtils.deriveP2pAddress(info.deviceAddress, info.deviceName))) {
                        return StringUtils.addPrefix(info.deviceName, StringUtils.NetworkMode.WiFiP2P);
                    }
                }
            }
            String currentSsid = wifiUtils.getCurrentSsid();
            String bssid = wifiUtils.getBssid();

            if (bssid != null) {
                // With a real BSSID, a match against the normalized BSSID returns the current SSID
                // with "#S ". When the BSSID is exactly 02:00:00:00:00:00, no address is compared,
                // and any current DIRECT- SSID is returned whatever the argument holds.
                if (!"02:00:00:00:00:00".equals(bssid)) {
                    if (ssid.equals(MacAddressUtils.normalizeMac(bssid)))  {
                        return StringUtils.addPrefix(currentSsid, StringUtils.NetworkMode.SimpleAP);
                    }
                } else {
                    if (isDirectSsid(currentSsid)) {
                        return StringUtils.addPrefix(currentSsid, StringUtils.NetworkMode.SimpleAP);
                    }
                }
            }

        } while (false);

        return null;
    }


    public String normalizeForMode(String ssid, String connectedName) {
        // Removes the prefix. A P2P name of the form "EPSON", six characters, then a space is
        // replaced by "DIRECT-" followed by connectedName without its first four characters. Names
        // without a prefix pass through unchanged.
        StringUtils.NetworkMode mode = StringUtils.getNetworkMode(ssid);
        switch (mode) {
            case WiFiP2P:
                ssid = StringUtils.stripPrefix(ssid);
                if (ssid.matches("^EPSON...... .*")) {
                    // EPSON形式の名前の場合は接続名から作る。
                    ssid = "DIRECT-" + connectedName.substring(4);
                }
                break;
            case SimpleAP:
                ssid = StringUtils.stripPrefix(ssid);
                break;
        }
        return ssid;
    }

    public boolean needsConnecting(String ssid) {
        // Returns false for an empty name, or when already connected to it: the P2P device name
        // for "#P " names, the current SSID for "#S " names. In the connected case, the default
        // network is adjusted first. It returns true otherwise, including for names without a
        // prefix.
        if (ssid == null || ssid.isEmpty()) {
            return false;
        }
        StringUtils.NetworkMode mode = StringUtils.getNetworkMode(ssid);
        ssid = StringUtils.stripPrefix(ssid);
        switch (mode) {
            case WiFiP2P:
                P2pConnectionManager.P2pConnectionInfo info = P2pConnectionManager.getInstance(context).getConnectionInfo();
                if (info != null) {
                    if (ssid.equals(info.deviceName)) {
                        AppLog.logDebug("WiFiControl", "Already connected : P2P");

                        // すでにP2P接続済
                        DefaultNetworkManager.getInstance(context).resetDefaultNetwork();
                        return false;
                    }
                }
                break;
            case SimpleAP:
                if (ssid.equals(WifiUtils.getInstance(context).getCurrentSsid())) {
                    AppLog.logDebug("WiFiControl", "Already connected : SimpleAP");
                    DefaultNetworkManager.getInstance(context).requestWifiNetwork();
                    return false;
                }
                break;
            default:
                AppLog.logDebug("WiFiControl", "Unknown Type");
                break;
        }
        return true;
    }

}
