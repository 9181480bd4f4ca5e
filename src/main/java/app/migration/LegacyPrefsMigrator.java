/*
 * One-time cleanup of leftover preferences, guarded by a flag whose key is the current year text
 * plus "fix", so it runs again when that text changes. migrate() checks the flag in the
 * preferences file named by the maintenance key constant, removes two stale entries, prepares card
 * storage, then sets the flag.
 */
package app.migration;

import android.content.Context;
import android.content.SharedPreferences;

import app.card.CardFileUtils;
import app.util.AppConstants;

import com.epson.nenga.view.activity.TemplateListActivity;

public final class LegacyPrefsMigrator {

    private final String prefsFlagKey;

    private Context context;

    public LegacyPrefsMigrator(Context context) {
        this.context = context;
        this.prefsFlagKey = AppConstants.getCurrentYearText() + "fix";
    }

    /**
     * Opens the file in private mode (0) and uses apply(), so the write happens asynchronously;
     * removing a key that is absent changes nothing.
     */
    private final void removePreference(String str, String str2) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(str, 0);
        sharedPreferences.edit().remove(str2).apply();
    }

    // Runs once per flag key: clears obsolete preferences and prepares storage.
    public final void migrate() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(AppConstants.maintenanceCodeKey, 0);
        if (sharedPreferences.getBoolean(this.prefsFlagKey, false)) {
            return;
        }
        String canonicalName = TemplateListActivity.class.getCanonicalName();
        // getCanonicalName can return null, for example for anonymous classes; in that case the
        // removal is skipped.
        String str2 = canonicalName != null ? canonicalName + ".KEY_SELECT_MODE" : null;
        if (str2 != null) {
            // The default preferences file is named after the package plus "_preferences".
            removePreference(this.context.getPackageName() + "_preferences", str2);
        }
        removePreference("dialogState", "templateDownloadDialogDisplayed");
        CardFileUtils.prepareStorage(this.context);
        // The flag is written last, so if storage preparation throws, the next call repeats the
        // whole migration.
        sharedPreferences.edit().putBoolean(this.prefsFlagKey, true).apply();
    }
}
