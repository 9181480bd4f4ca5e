/*
 * Parses and normalizes MAC address text. parseMacSegment and parseMacQuery return the upper-cased
 * text after a '?'. normalizeMac turns twelve hex digits, with or without colons, into twelve
 * upper-case digits by going through a six-byte buffer.
 */
package com.epson.mobilephone.common.wifidirect;

import java.nio.ByteBuffer;
import java.util.Locale;

public abstract class MacAddressUtils {

    public static String parseMacSegment(String readText) {
        String ret = null;
        if (readText != null) {
            String[] temp = readText.split("#");
            // At least four '#' fields are needed, for example "a#b#c#x?0a1b" yields "0A1B";
            // otherwise the result is null.
            if (temp.length > 3) {
                String[] temp2 = temp[3].split("\\?");
                if (temp2.length > 1) {
                    ret = temp2[1].toUpperCase(Locale.US);
                }
            }
        }
        return ret;
    }

    public static String parseMacQuery(String readText) {
        String ret = null;
        if (readText != null) {
            String[] temp = readText.split("\\?");
            if (temp.length > 1) {
                ret = temp[1].toUpperCase(Locale.US);
            }
        }
        return ret;
    }

    static byte[] hexStringToBytes(String hexString) {
        ByteBuffer buffer = ByteBuffer.allocate(6);
        if (hexString.contains(":")) {
            hexString = hexString.replaceAll(":", "");
        }
        // Any other length leaves the buffer zeroed, which gives "000000000000". Non-hex digits
        // throw NumberFormatException, and "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
        if (hexString.length() == 12) {
            for (int i = 0; i < hexString.length(); i += 2) {
                byte bt = (byte) Integer.parseInt(hexString.substring(i, i + 2), 16);
                buffer.put(bt);
            }
        }
        return buffer.array();
    }

    static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // %02x prints each byte as two unsigned digits, so -1 becomes "FF".
            sb.append(String.format("%02x", bytes[i]).toUpperCase(Locale.US));
        }
        return sb.toString();
    }

    public static String normalizeMac(String mac) {
        byte[] bytes = MacAddressUtils.hexStringToBytes(mac);
        return MacAddressUtils.bytesToHexString(bytes);
    }
}
