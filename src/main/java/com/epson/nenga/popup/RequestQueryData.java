/*
 * Gathers the query values for the popup request. These are a fixed app id and OS name and the
 * caller's device id, firmware and boot type. It also reads the app version, language, locale tag,
 * country and OS release at construction.
 */
package com.epson.nenga.popup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

/**
 * ポップアップ情報を取得するときに必要なデータを保持するクラス。
 */
public class RequestQueryData {
    final String appId;
    String appVersion;
    String language;
    String languageTag;
    String country;
    final String osName;
    String osVersion;
    final String deviceId;
    final String deviceFirmVersion;
    final String bootType;

    final String[] supportedLanguages;
    final String defaultLanguage;

    public RequestQueryData(Context context, String deviceId, String deviceFirmVersion,
                            String bootType) {
        this.appId = "ColorioNenga";
        this.osName = "Android";
        // Only Japanese is supported, so any other device language is sent as "ja".
        this.supportedLanguages = new String[]{"ja"};
        this.defaultLanguage = "ja";

        this.deviceId = deviceId;
        this.deviceFirmVersion = deviceFirmVersion;
        this.bootType = bootType;

        this.readDeviceInfo(context);
    }

    private void readDeviceInfo(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException nexc) {
            // ignore
        }
        // appVersion stays empty when the package lookup fails.
        this.appVersion = versionName;

        Locale locale = Locale.getDefault();
        String langStr = locale.getLanguage();
        // For example, locale en-US sends language "ja", language_tag "en-US" and destination
        // "US", because only language is normalized.
        String verifiedLanguage = this.normalizeLanguage(langStr);

        this.language = verifiedLanguage;
        this.languageTag = locale.toLanguageTag();

        this.country = locale.getCountry();

        this.osVersion = Build.VERSION.RELEASE;
    }

    /**
     * Returns the input when it is in supportedLanguages, and defaultLanguage otherwise. Both
     * fields must be set before readDeviceInfo runs, as the constructor does.
     */
    private String normalizeLanguage(String language) {
        boolean supported = Arrays.asList(this.supportedLanguages).contains(language);
        return supported ? language : this.defaultLanguage;
    }
}
