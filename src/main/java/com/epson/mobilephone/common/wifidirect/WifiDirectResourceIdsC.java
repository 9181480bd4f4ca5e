/*
 * Holds twenty-one public static int values. Because they are not final they are not compile-time
 * constants: each read fetches the field's current value, and any class may assign a new one.
 */
package com.epson.mobilephone.common.wifidirect;

/**
 * リソースIDを保持するクラス
 */
public abstract class WifiDirectResourceIdsC {
    public static int resourceId1 = 2131821599;
    public static int resourceId2 = 2131821600;
    public static int resourceId3 = 2131821601;
    public static int resourceId4 = 2131821602;

    /**
     * Each field has its own literal, so adding, removing or reordering fields never changes the
     * values of the others.
     */
    public static int resourceId5 = 2131821607;
    public static int resourceId6 = 2131821608;
    public static int resourceId7 = 2131821609;
    public static int resourceId8 = 2131821611;
    public static int resourceId9 = 2131821612;
    public static int resourceId10 = 2131821615;
    public static int resourceId11 = 2131821618;
    public static int resourceId12 = 2131821620;
    public static int resourceId13 = 2131821622;
    public static int resourceId14 = 2131821623;
    public static int resourceId15 = 2131821624;
    public static int resourceId16 = 2131821626;
    public static int resourceId17 = 2131821628;
    public static int resourceId18 = 2131821629;
    public static int resourceId19 = 2131821630;
    public static int resourceId20 = 2131821631;
    public static int resourceId21 = 2131821632;
}
