/*
 * Holds four public static int values that are not final, so any code can reassign them and every
 * read sees the current value.
 */
package com.epson.mobilephone.common.wifidirect;

/**
 * リソースIDを保持するクラス
 */
public abstract class WifiDirectResourceIdsA {
    public static int resourceId1 = 2131296473;
    public static int resourceId2 = 2131296474;
    public static int resourceId3 = 2131296475;
    public static int resourceId4 = 2131296476;
}
