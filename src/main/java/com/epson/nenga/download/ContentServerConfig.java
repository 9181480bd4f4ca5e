package com.epson.nenga.download;

import android.app.Application;

import androidx.preference.PreferenceManager;

/**
 * Content server environment: the stored setting (a base URL or a flavor name) when set, else
 * production.
 */
final public class ContentServerConfig
{
    /**
     * Single shared instance; the private constructor prevents others.
     */
    public static final ContentServerConfig INSTANCE = new ContentServerConfig();

    private ContentServerConfig() {

    }

    public final String getContentServerEnvironment(Application application) {
        String KEY_CONTENTS_SERVER = "ContentServerUrlKey";
        // A missing key reads as NotSet, which means production.
        String value = PreferenceManager.getDefaultSharedPreferences(application).getString(KEY_CONTENTS_SERVER, "NotSet");
        return value == null || value.isEmpty() || "NotSet".equals(value) ? "production" : value;
    }
}
