package license;

import android.content.Context;
import android.content.SharedPreferences;

import com.epson.mobilephone.common.license.LicenseInfo;

import support.DialogStringIds;

/**
 * The app's legal documents: EULA (1), privacy statement (2) and the other document (3).
 * saveVersions records the versions now in force (fetched, seeded or 0 on decline); persist
 * records them as the versions the user has seen; getStatus compares the two.
 */
public class NengaLicenseInfo implements LicenseInfo {
    private static final long serialVersionUID = 1L;
    private static final String PREFS_NAME = "license_info";
    private static final String KEY_EULA = "eula_version";
    private static final String KEY_PRIVACY = "privacy_version";
    private static final String KEY_ACCEPTED_EULA = "accepted_eula_version";
    private static final String KEY_ACCEPTED_PRIVACY = "accepted_privacy_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void persist(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit()
                .putInt(KEY_ACCEPTED_EULA, sp.getInt(KEY_EULA, 0))
                .putInt(KEY_ACCEPTED_PRIVACY, sp.getInt(KEY_PRIVACY, 0))
                .apply();
    }

    @Override
    public void saveVersions(Context context, int privacy, int eula) {
        prefs(context).edit().putInt(KEY_PRIVACY, privacy).putInt(KEY_EULA, eula).apply();
    }

    /**
     * -1 nothing recorded yet, 0 both documents changed, 1 the EULA changed, 2 the privacy
     * statement changed, 3 both as seen.
     */
    @Override
    public int getStatus(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(KEY_ACCEPTED_EULA) || !sp.contains(KEY_EULA)) {
            return -1;
        }
        boolean eulaChanged = sp.getInt(KEY_EULA, 0) != sp.getInt(KEY_ACCEPTED_EULA, 0);
        boolean privacyChanged = sp.getInt(KEY_PRIVACY, 0) != sp.getInt(KEY_ACCEPTED_PRIVACY, 0);
        if (eulaChanged && privacyChanged) {
            return 0;
        }
        if (eulaChanged) {
            return 1;
        }
        if (privacyChanged) {
            return 2;
        }
        return 3;
    }

    @Override
    public String getDocumentUrl(Context context, int documentType) {
        switch (documentType) {
            case 2:
                return context.getString(DialogStringIds.license_privacy_url);
            case 3:
                return context.getString(DialogStringIds.license_other_document);
            default:
                return context.getString(DialogStringIds.license_eula_url);
        }
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(DialogStringIds.license_summary);
    }
}
