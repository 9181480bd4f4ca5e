/*
 * Wraps the private shared-preferences file contents_fetch with string and int accessors. The
 * constructor opens the file and stores a version of 1 when none is present, so the first instance
 * creates the version entry. Writes go through apply, which updates memory at once and saves to
 * disk in the background.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    private SharedPreferences prefs;

    public int getVersion() {
        return this.getInt("version", 0);
    }

    public PrefsStore(Object context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Mode 0 is MODE_PRIVATE. The argument must be a Context, because it is cast without a
        // check.
        SharedPreferences sharedPreferences = ((Context)context).getSharedPreferences("contents_fetch", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
        if (this.getVersion() == 0) {
            this.initVersion();
        }

    }

    public void initVersion() {
        this.putInt2("version", 1);
    }

    public void putString2(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        this.prefs.edit().putString(key, value).apply();
    }

    public void putInt2(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Returns null when the key is absent; VersionManager replaces that null with its sentinel
        // date.
        return this.prefs.getString(key, (String)null);
    }

    public int getInt(String key, int defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getInt(key, defValue);
    }

    public void clear2() {
        this.prefs.edit().clear().apply();
    }
}
