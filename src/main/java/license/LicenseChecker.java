package license;

import android.content.Context;

import com.epson.mobilephone.common.license.LicenseInfo;

import support.AppLog;
import support.ExcludedPrinters;

/**
 * The app's entry to the legal-consent library: its LicenseInfo, and whether the user has agreed
 * to the current consent (what LicenseTopActivity stores on agreement and treats as accepted).
 */
public final class LicenseChecker {
    private LicenseChecker() {
    }

    public static LicenseInfo getLicenseInfo() {
        return new NengaLicenseInfo();
    }

    /** The same as getLicenseInfo; callers use both names. */
    public static LicenseInfo getInstance() {
        return getLicenseInfo();
    }

    public static boolean isLicensed(Context context) {
        return AppLog.getStoredVersion(context) == ExcludedPrinters.getCurrentVersion();
    }

    /** The same as isLicensed; callers use both names. */
    public static boolean isAgreed(Context context) {
        return isLicensed(context);
    }
}
