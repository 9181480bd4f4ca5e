/*
 * Stores one device id per SSID in a one-table SQLite database named after this class. saveInfo()
 * inserts or replaces the row for an SSID, and findInfo() reads it back. Each call opens its own
 * helper and closes the database before returning, so callers need no setup or shutdown step.
 */
package com.epson.mobilephone.common.wifidirect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SimpleApInfoDb extends SQLiteOpenHelper {

    /**
     * currentClassName() reads the top frame of a fresh stack trace, which is that method itself,
     * so the database takes this class's fully qualified name.
     */
    private static final String databaseName = currentClassName();

    private SimpleApInfoDb(Context context) {
        super(context, databaseName, null, 1);
    }

    // カレントクラス名の取得
    private static String currentClassName() {
        try {
            throw new Exception();
        } catch (Exception e) {
            //do nothing
        }
        StackTraceElement[] stack = new Exception().getStackTrace();
        if ( stack != null ){
            return stack[0].getClassName();
        }
        return "com.epson.iprint.wifidirect.SimpeAPInfoDB";
    }

    /**
     * 情報を保存する。
     */
    public static boolean saveInfo(Context context, SimpleApInfo info) {
        String TAG = "SimpeAPInfoDB";
        AppLog.logError( TAG, "updateSimpleAPInfoDB ssid = " + info.ssid );

        SQLiteDatabase db = new SimpleApInfoDb(context).getWritableDatabase();

        ContentValues values = new ContentValues();
        // The SSID is stored with surrounding quotes removed, so lookups must use the unquoted
        // form.
        values.put("ssid", WifiUtils.stripQuotes( info.ssid ));

        values.put("deviceid", info.deviceId);

        // replace() inserts a row or overwrites the one with the same ssid (the primary key), so
        // each SSID keeps a single device id; it returns -1 on failure.
        long rowId = db.replace("simleapinfo", null, values);
        db.close();

        return rowId != -1;
    }

    /**
     * SSIDから情報を取得する。該当するエントリが存在しない場合はnullを戻す。
     */
    public static SimpleApInfo findInfo(Context context, String ssid) {
        String TAG = "SimpeAPInfoDB";

        SQLiteDatabase db = new SimpleApInfoDb(context).getReadableDatabase();
        // Exact match on ssid. Only the first row is read, which is the only one since ssid is the
        // primary key.
        Cursor c = db.query("simleapinfo", new String[]{"ssid", "deviceid"},
                "ssid=?", new String[]{ssid}, null, null, null);

        SimpleApInfo info = null;

        if (c != null && c.getCount() > 0) {
            AppLog.logError(TAG, "getSimpleAPInfoDB found info.");

            int rowSsid = c.getColumnIndex("ssid");
            int rowDeviceId  = c.getColumnIndex("deviceid");

            c.moveToFirst();
            info = new SimpleApInfo();
            info.ssid = c.getString(rowSsid);
            info.deviceId = c.getString(rowDeviceId);
        }
        if (c != null) {
            c.close();
        }
        db.close();

        return info;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table simleapinfo ( " +
                "ssid text primary key not null, " +
                "deviceid text not null" +
                "  );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static class SimpleApInfo {
        String ssid;
        String deviceId;
    }

}
