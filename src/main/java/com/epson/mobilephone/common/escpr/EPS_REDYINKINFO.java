package com.epson.mobilephone.common.escpr;

/** ESC/P-R プロトコル REDY 情報
 **/
public class EPS_REDYINKINFO {
    /**
     * Holds raw int values only; this class applies no checks or defaults.
     */
    public int subscriptionMode;       // REDY 対応可否
    public int subscriptionStatus;     // REDY サブスクリプションの状態
    public int subscriptionError;      // REDY エラー発生有無
    public int subscriptionErrorCode;  // REDY 発生エラーコード
    public int emaStatus;              // EMA or REDY 選択状態
}
