/*
 * A Volley string GET request for popup information whose only header is the x-api-key, read from
 * resources through the fetcher.
 */
package com.epson.nenga.popup;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

// ポップアップ情報の取得に使用するクラス。
public final class PopupInfoRequest extends StringRequest {
    final PopupInfoFetcher fetcher;
    final Context context;

    PopupInfoRequest(String url, Response.Listener listener, Response.ErrorListener errorListener,
                            PopupInfoFetcher fetcher, Context context) {
        // Method code 0 is Volley's GET.
        super(0, url, listener, errorListener);
        this.fetcher = fetcher;
        this.context = context;
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        super.getHeaders();
        // The returned map replaces the base headers instead of extending them, so x-api-key is
        // the only header sent.
        Map headers = MapsKt.mapOf(TuplesKt.to("x-api-key",
            PopupInfoFetcher.getApiKey(fetcher, context)));
        StringBuilder headerBuilder = new StringBuilder("★getPopupInfo: getHeaders: ").append(headers);
        return headers;
    }
}
