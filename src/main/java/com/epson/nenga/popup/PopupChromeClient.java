/*
 * When a page asks for a new window, opens the link under the web view's hit test in an external
 * viewer and logs the tap for analytics.
 */
package com.epson.nenga.popup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.epson.nenga.NewsActivity;

import app.history.AnalyticsEvent;
import app.history.TapEvent;

public class PopupChromeClient extends WebChromeClient {

    @Override
    public boolean onCreateWindow(
            WebView view,
            boolean isDialog,
            boolean isUserGesture,
            Message resultMsg
    ) {
        String hitUrl = NewsActivity.getHitTestUrl(view);
        // If no link is under the hit test, the window is declined.
        if (hitUrl == null) {
            return false;
        }
        Uri parseHitUrl = Uri.parse(hitUrl);
        Context context = view.getContext();

        Intent intent = new Intent(Intent.ACTION_VIEW, parseHitUrl);
        // If no app can show the URL, the method returns without logging.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }

        // Log Analytics
        TapEvent tapEvent = new TapEvent(AnalyticsEvent.contentsURL, hitUrl);
        tapEvent.logTap();
        // Returning false tells WebView that no new window was created, because the link opens
        // outside the web view.
        return false;
    }
}
