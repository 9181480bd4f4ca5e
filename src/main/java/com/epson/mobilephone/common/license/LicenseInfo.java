/*
 * The serializable contract that the license screens pass between activities as intent extras. It
 * covers stored document versions, a status code, document locations and summary text.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;

import java.io.Serializable;

public interface LicenseInfo extends Serializable {
    /**
     * A version pair; LicenseTopActivity fills it from a fetch, or with 1 and 1, and passes its
     * fields to saveVersions.
     */
    class Version {
        public Version(int major, int minor) {
            this.major = major;
            this.minor = minor;
        }
        int major;
        int minor;
    }

    void persist(Context context);
    void saveVersions(Context context, int privacy, int eula);
    int getStatus(Context context);
    String getDocumentUrl(Context context, int documentType);
    String getSummary(Context context);
}
