/*
 * Shows one legal document, either in a WebView or as plain text, depending on whether its content
 * string is a valid URL. createIntent stores a serialized LicenseInfo and a document type.
 * onCreate turns these extras into a DocumentSource through readDocument, which also accepts a
 * prebuilt DocumentSource stored under a second key. RestoreScrollView tracks the text view's
 * vertical offset, onSaveInstanceState saves it, and onCreate reapplies it when the activity is
 * recreated.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import support.DialogStringIds;

import java.io.Serializable;

public class InfoDisplayActivity extends AppCompatActivity {

    /**
     * Kept as a field so onSaveInstanceState can read its last vertical offset after onCreate has
     * looked it up.
     */
    private RestoreScrollView scrollView;

    /**
     * Type 2 gives the privacy title and 3 the other-document title. Any other value, including
     * the default 1 read from the intent, falls back to the EULA title.
     */
    private static int titleResIdFor(int documentType) {
        if (documentType == 2) {
            return DialogStringIds.privacyTitle;
        } else if (documentType == 3) {
            return DialogStringIds.otherDocumentTitle;
        }
        return DialogStringIds.eulaTitle;
    }

    /**
     * Adapts a LicenseInfo plus a document type to DocumentSource. Because DocumentSource extends
     * Serializable, the held LicenseInfo must serialize as well.
     */
    static class LicenseDocument implements DocumentSource {

        private final LicenseInfo licenseInfo;
        private final int documentType;

        LicenseDocument(int documentType, LicenseInfo licenseInfo) {
            this.documentType = documentType;
            this.licenseInfo = licenseInfo;
        }

        @Override
        public String getContent(Context context) {
            // The returned string is used as it is; onCreate later decides whether it is a URL or
            // literal text.
            return licenseInfo.getDocumentUrl(context, documentType);
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(titleResIdFor(documentType));
        }
    }

    private static LicenseInfo readLicenseInfo(Intent intent) {
        return (LicenseInfo)intent.getSerializableExtra("license_info");
    }

    private static DocumentSource readDocumentExtra(Intent intent) {
        return (DocumentSource)intent.getSerializableExtra("class_title_and_document");
    }

    /**
     * Returns null when there is no LicenseInfo extra, so readDocument can fall back to the
     * prebuilt DocumentSource extra. A missing document type defaults to 1, which is titled as the
     * EULA.
     */
    private static DocumentSource readLicenseExtra(Intent intent) {

        LicenseInfo licenseInfo = readLicenseInfo(intent);
        if (licenseInfo == null) {
            return null;
        }
        int documentType = intent.getIntExtra("document_type", 1);
        return new LicenseDocument(documentType, licenseInfo);
    }

    /**
     * Fills only the keys that readLicenseExtra reads back; the "class_title_and_document" key is
     * left for callers that pass their own DocumentSource.
     */
    public static Intent createIntent(Context context, LicenseInfo licenseInfo, int documentType) {
        Intent intent = new Intent(context, InfoDisplayActivity.class);
        intent.putExtra("license_info", licenseInfo);
        intent.putExtra("document_type", documentType);
        return intent;
    }

    /**
     * The LicenseInfo extras take precedence, so a prebuilt DocumentSource is ignored when both
     * are present. A null intent, or an intent with neither key, yields null, and onCreate then
     * finishes.
     */
    static DocumentSource readDocument(Intent intent) {
        if (intent == null) {
            return null;
        }
        DocumentSource result = readLicenseExtra(intent);
        if (result != null) {
            return result;
        }
        return readDocumentExtra(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before content is
        // added.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(support.LayoutIds.infoDisplay);
        Toolbar toolbar = findViewById(support.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        DocumentSource documentSource = readDocument(getIntent());
        if (documentSource == null) {
            finish();
            return;
        }

        final WebView webView = findViewById(support.ViewIds.webView);

        final TextView textView = findViewById(support.ViewIds.documentText);

        String content = documentSource.getContent(getApplicationContext());
        scrollView = findViewById(support.ViewIds.scrollView);

        if (URLUtil.isValidUrl(content)) {
            textView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(content);
        } else {
            webView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }

        setTitle(documentSource.getTitle(getApplicationContext()));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only the text branch uses the scroll view; in the WebView branch it is hidden, so the
        // restored offset has no visible effect.
        if (savedInstanceState != null) {
            int lastY = savedInstanceState.getInt("scroll_y", 0);
            scrollView.setScrollY(lastY);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate; it just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "scroll_y" key that onCreate reads back, with 0 as the fallback
        // there.
        outState.putInt("scroll_y", scrollView.getLastY());
    }

    /**
     * Both methods take a Context so an implementation can resolve strings when the document is
     * displayed rather than when the intent is built.
     */
    public interface DocumentSource extends Serializable {

        String getTitle(Context context);

        String getContent(Context context);

    }
}
