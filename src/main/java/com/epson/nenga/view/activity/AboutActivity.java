/*
 * Shows an about screen with the app's version name and the versions of the template, stamp and
 * postal code data. onCreate sets the layout, then bindVersionInfo fills the text views and wires
 * the close button. The data versions come from loadContentVersion, which puts this context into
 * the shared ContextHolder, asks a new ContentFetcher for an encoded body and parses it with Gson.
 * The close button and the system back action both end the screen through closeActivity.
 */
package com.epson.nenga.view.activity;

import base.BaseActivity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.download.ContextHolder;
import res.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;

import com.epson.nenga.sharedUtility.fetch.ContentFetcher;
import com.epson.nenga.sharedUtility.fetch.ContentVersion;
import com.google.gson.Gson;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private void bindVersionInfo() {
        try {
            // The lookup uses this app's own package name; if it throws NameNotFoundException,
            // control jumps past the version text and continues with the button setup below.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
            // The result is the version label, a space, the package versionName, then the two note
            // strings joined inside parentheses; for a versionName of 2.1 that is the label, " 2.1
            // (", the head and tail, then ")".
            String softVersion = getResources().getString(StringRes.app_version_label) + " "
                    + pInfo.versionName + " (" + getString(StringRes.version_note_head)
                    + getString(StringRes.version_note_tail) + ")";

            TextView txtVersion = findViewById(ResourceIdTable.version_text);
            txtVersion.setText(softVersion);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // the version text is simply left unset
        }

        // This sits outside the try block, so the close button is wired even when the package
        // lookup fails.
        TextView txtBtnClose = findViewById(ResourceIdTable.back_button);
        txtBtnClose.setOnClickListener(this);


        TextView templatesCountTv = (TextView) findViewById(ResourceIdTable.templates_version_text);
        TextView stampsCountTv = (TextView) findViewById(ResourceIdTable.stamps_version_text);
        TextView postalCountTv = (TextView) findViewById(ResourceIdTable.postal_code_version_text);
        ContentVersion contentVersion = loadContentVersion(this);
        // Each version value is passed as the single argument of its own format string, one per
        // text view.
        templatesCountTv.setText(String.format(getString(StringRes.templates_version_format),contentVersion.getTemplates()));
        stampsCountTv.setText(String.format(getString(StringRes.stamps_version_format),contentVersion.getStamps()));
        postalCountTv.setText(String.format(getString(StringRes.postal_code_version_format),contentVersion.getPostal_code()));
    }

    private ContentVersion loadContentVersion(Context context) {
        // The context is stored in the shared holder before the fetcher is created and asked for
        // data.
        ContextHolder.INSTANCE.setContext(context);
        ContentFetcher fetcher = new ContentFetcher();
        String encodedBody = fetcher.encodeVersion();
        // Gson maps the JSON fields of the encoded body onto ContentVersion by name.
        return new Gson().fromJson(encodedBody, ContentVersion.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdTable.back_button) {
            closeActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_about);

        bindVersionInfo();


        // Passing true makes the callback active from the start, so every back press goes to
        // handleBackPressed instead of the default handling.
        androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed(AboutActivity.this);
            }
        };
        this.getOnBackPressedDispatcher().addCallback(callback);
    }

    /**
     * Static, taking the activity explicitly, so the anonymous callback can close this screen
     * through it.
     */
    static void handleBackPressed(AboutActivity activity) {
        activity.closeActivity();
    }

    private void closeActivity() {
        finish();
    }
}
