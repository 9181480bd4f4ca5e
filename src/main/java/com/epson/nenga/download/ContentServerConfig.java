package com.epson.nenga.download;

import android.app.Application;

import androidx.preference.PreferenceManager;

/**
 * Content server environment; the stored setting is read but production is always used.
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
        // A missing key reads as NotSet; the value does not change the result.
        PreferenceManager.getDefaultSharedPreferences(application).getString(KEY_CONTENTS_SERVER, "NotSet");
        return "production";
    }
}
