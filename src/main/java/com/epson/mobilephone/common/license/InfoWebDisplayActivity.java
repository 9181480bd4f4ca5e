/*
 * Forwards a legal document URL to an external viewer instead of rendering it here. onCreate
 * builds a UrlSource from the intent's LicenseInfo and document type. When online, it sends an
 * ACTION_VIEW intent and finishes at once. When offline, it shows a LicenseDialogFragment whose
 * tag records which document could not be shown. The dialog's accept and decline callbacks then
 * either close the screen or open the URL anyway through ExcludedPrinters.openUrl, which is why
 * the resolved uri is kept in a field.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import support.ExcludedPrinters;

import java.io.Serializable;

public class InfoWebDisplayActivity extends AppCompatActivity implements LicenseDialogFragment.LicenseCallback {

    /**
     * Assigned in onCreate and read by onDecline, so the dialog callbacks depend on onCreate
     * having resolved it first.
     */
    private Uri uri;

    public interface UrlSource extends Serializable {
        Uri getUri(Context context);
        int getDocumentType(Context context);
    }

    /**
     * Resolves the URI from LicenseInfo only when asked, and keeps the raw document type, which
     * onCreate uses to pick the offline dialog tag.
     */
    static class LicenseUrl implements UrlSource {

        private final LicenseInfo licenseInfo;
        private final int documentType;

        LicenseUrl(LicenseInfo licenseInfo, int documentType) {
            this.licenseInfo = licenseInfo;
            this.documentType = documentType;
        }

        @Override
        public Uri getUri(Context context) {
            return Uri.parse(licenseInfo.getDocumentUrl(context, documentType));
        }

        @Override
        public int getDocumentType(Context context) {
            return documentType;
        }

    }

    private static LicenseInfo readLicenseInfo(Intent intent) {
        return (LicenseInfo) intent.getSerializableExtra("license_info");
    }

    /**
     * A null intent or a missing LicenseInfo returns null, and onCreate then finishes; a missing
     * document type defaults to 1.
     */
    static UrlSource readLicenseUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        LicenseInfo licenseInfo = readLicenseInfo(intent);
        if (licenseInfo == null) {
            return null;
        }
        int documentType = intent.getIntExtra("document_type", 1);
        return new LicenseUrl(licenseInfo, documentType);
    }


    /**
     * The staging id and password are stored as extras and are read in onCreate only for URIs
     * outside the fixed production prefix.
     */
    public static Intent createIntentWithStaging(Context context, LicenseInfo licenseInfo, int documentType, String stagingServerId, String stagingServerPwd) {
        Intent intent = new Intent(context, InfoWebDisplayActivity.class);
        intent.putExtra("license_info", licenseInfo);
        intent.putExtra("document_type", documentType);
        intent.putExtra("staging_server_id", stagingServerId);
        intent.putExtra("staging_server_pwd", stagingServerPwd);
        return intent;
    }

    /**
     * Delegates with null staging credentials.
     */
    public static Intent createIntent(Context context, LicenseInfo licenseInfo, int documentType) {
        return createIntentWithStaging(context, licenseInfo, documentType, null, null);
    }

    @Override
    public void onAccept(LicenseDialogFragment licenseDialogFragment, String tag) {
        // Only the two offline-dialog tags are handled; any other tag leaves the activity open.
        switch (tag) {
            case "unable_privacy_display":
            case "unable_eula_display":
                this.finish();
                break;
        }
    }

    @Override
    public void onDecline(LicenseDialogFragment licenseDialogFragment, String tag) {
        switch (tag) {
            case "unable_privacy_display":
            case "unable_eula_display":
                ExcludedPrinters.openUrl(this, uri.toString());
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UrlSource urlSource = readLicenseUrl(getIntent());
        if (urlSource == null) {
            finish();
            return;
        }
        uri = urlSource.getUri(this);
        if (ExcludedPrinters.isOnline(this)) {
            // URIs that start with the fixed production prefix open unchanged; every other URI
            // takes the staging branch.
            if (uri.toString().startsWith("https://support.vendor.example/appinfo")) {
                Intent i2 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i2);
            } else {
                // 検証用URIの場合は、Basic認証アカウントとパスワードで補完する。
                String stagingServerId = (String) getIntent().getSerializableExtra("staging_server_id");
                String stagingServerPwd = (String) getIntent().getSerializableExtra("staging_server_pwd");

                Uri.Builder builder = uri.buildUpon();
                // Basic 認証に追従し、userInfoとしてセットする。
                builder.encodedAuthority(stagingServerId + ":" + stagingServerPwd + "@" + uri.getEncodedAuthority());
                Uri stagingUri = builder.build();
                Intent i2 = new Intent(Intent.ACTION_VIEW, stagingUri);
                startActivity(i2);
            }
            // This activity only forwards to the viewer, so it closes once the intent has been
            // sent.
            this.finish();
        } else {
            // Type 1 uses the EULA tag and 2 the privacy tag; any other type shows no dialog, and
            // the activity stays open with no content.
            switch (urlSource.getDocumentType(this)) {
                case 1:
                    LicenseDialogFragment.showLicenseDialog(this, "unable_eula_display", uri.toString());
                    break;
                case 2:
                    LicenseDialogFragment.showLicenseDialog(this, "unable_privacy_display", uri.toString());
                    break;
            }
        }
    }
}
