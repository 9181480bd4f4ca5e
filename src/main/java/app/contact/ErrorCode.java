/*
 * Lists twelve outcome codes with NoError first at ordinal 0, and builds a private entries list
 * from values() at class load.
 */
package app.contact;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ErrorCode {
    NoError,           //エラーなし
    TypeFileError,
    CharCodeError,     //文字変換エラー
    NoFieldError,
    NoDataError,       //Dataが読めない
    BrokenFileError,
    NotReadError,
    OverStringsError,  //データ容量が多すぎる
    OverContactError,  //連絡先数が多すぎる
    ExceptionNullPoint, //nullPoinException
    ExceptionIndexOutOfBounce, //領域を超えたぞ
    ExceptionOtherError;  //なんか訳が解らない
    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
