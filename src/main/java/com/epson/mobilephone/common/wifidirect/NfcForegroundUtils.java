/*
 * Turns NFC foreground dispatch on or off for an Activity. It does nothing when the device has no
 * NFC adapter or the NFC permission is not granted, and it swallows any exception. Enabling builds
 * a PendingIntent that relaunches the same Activity class, adding the given intent flags when they
 * are nonzero. enableNfcForegroundDispatch passes FLAG_ACTIVITY_SINGLE_TOP, so scanned tags reach
 * the running instance instead of starting a new one.
 */
package com.epson.mobilephone.common.wifidirect;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

/**
 * Activityからフォアグランドのインテントを有効化・無効化する
 */
public abstract class NfcForegroundUtils {
    /**
     * フォアグランドのインテントを無効化する
     */
    public static void disableNfcForegroundDispatch(Activity activity) {
        try {
            final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
            if (nfcAdapter != null) {
                if (activity.checkSelfPermission(Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
                    nfcAdapter.disableForegroundDispatch(activity);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * フォアグランドのインテントを設定する
     */
    public static void enableNfcForegroundDispatchWithFlags(Activity activity, int flags, IntentFilter[] filters, String[][] techLists) {
        try {
            final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
            if (nfcAdapter != null) {
                AppLog.logError("NULL NFC adapter", "NFC adapter OK.");
                // FLAG_MUTABLE lets the system fill the discovered tag's details into this intent
                // before delivering it. A zero flags value leaves the intent without added flags.
                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, flags == 0 ? new Intent(activity, activity.getClass()) : new Intent(activity, activity.getClass()).addFlags(flags), PendingIntent.FLAG_MUTABLE);
                if (activity.checkSelfPermission(Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
                    nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * フォアグランドのインテントをFLAG_ACTIVITY_SINGLE_TOPで設定する
     */
    public static void enableNfcForegroundDispatch(Activity activity, IntentFilter[] filters, String[][] techLists) {
        // Null filters and techLists are passed through unchanged to enableForegroundDispatch.
        enableNfcForegroundDispatchWithFlags(activity, Intent.FLAG_ACTIVITY_SINGLE_TOP, filters, techLists);
    }
}
