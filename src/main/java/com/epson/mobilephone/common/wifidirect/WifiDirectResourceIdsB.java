/*
 * Holds two public static int values that are not final, so any code may reassign them.
 */
package com.epson.mobilephone.common.wifidirect;

/**
 * リソースIDを保持するクラス
 */
public abstract class WifiDirectResourceIdsB {
    public static int resourceId1 = 2131492960;
    public static int resourceId2 = 2131493078;
}
