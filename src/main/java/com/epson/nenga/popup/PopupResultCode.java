/*
 * Outcome codes; the loader reports NoError on success and ServerError on any fetch failure.
 */
package com.epson.nenga.popup;

// ポップアップを表示させるために実行した処理の結果を示す
public enum PopupResultCode {
    NoError,
    ApiKeyError,
    ServerError,
    ClientError
}
