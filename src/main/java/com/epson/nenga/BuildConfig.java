package com.epson.nenga;

/**
 * Build constants (the Android build generates this class; the Maven build keeps it as a source).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.epson.nenga";
}
