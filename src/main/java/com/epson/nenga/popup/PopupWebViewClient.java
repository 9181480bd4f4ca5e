/*
 * Logs every in-page navigation with the URL under the web view's hit test, then lets the web view
 * load the page itself.
 */
package com.epson.nenga.popup;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.epson.nenga.NewsActivity;

import app.history.AnalyticsEvent;
import app.history.TapEvent;

public class PopupWebViewClient extends WebViewClient {
    public Activity activity;
    @Override
    public boolean shouldOverrideUrlLoading(
            WebView view,
            WebResourceRequest request
    ) {
        String hitUrl = NewsActivity.getHitTestUrl(view);

        // Log Analytics
        TapEvent tapEvent = new TapEvent(AnalyticsEvent.contentsURL, hitUrl);
        tapEvent.logTap();
        // Returning false lets WebView continue loading the requested URL in place.
        return false;
    }
}
