package com.epson.nenga;

import android.app.Application;
import android.content.Context;

import app.data.PreferenceUtils;

/**
 * The app's Application: keeps the running instance for the code that has no Context at hand.
 */
public class EpsonApplication extends Application {
    private static EpsonApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The running application, or null before it is created. */
    public static EpsonApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    /** The same as getAppContext; callers use both names. */
    public static Context getContext() {
        return getAppContext();
    }

    /** The user's consent to analytics, as the info screen and the survey store it. */
    public boolean isAnalyticsEnabled() {
        return PreferenceUtils.getBoolean(this, "GA_ENABLE", false);
    }
}
